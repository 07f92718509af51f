/*
 * On the UI thread, if the session is not valid, it splits the comma-separated permissions and
 * starts authorization with the activity as listener; otherwise it queues LoginSuccessTask on the
 * GL thread.
 */
package com.pridatro.BigMoneySlots;

class FacebookLoginTask implements Runnable
{
	final BigMoneySlotsActivity activity;
	private final String permissions;
	
	FacebookLoginTask( BigMoneySlotsActivity activity, String permissions )
	{
		this.activity = activity;
		this.permissions = permissions;
	}
	
	@Override
	public void run()
	{
		if( activity.facebook.b() == false )
		{
			String[] permissionsArray = permissions.split( "," );
			
			activity.facebook.a( activity, permissionsArray, activity );	
		}
		else
		{
			activity.glView.queueEvent( new LoginSuccessTask( this ) );
		}	
	}
}
