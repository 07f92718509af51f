/*
 * Queued on the GL thread after a cancelled sign-in; it reports no login, passing true, unlike the
 * error tasks.
 */
package com.pridatro.BigMoneySlots;

import com.pridatro.HgEngine.HgGLSurfaceView;

class LoginCancelTask implements Runnable
{
 	final BigMoneySlotsActivity activity;
	
	LoginCancelTask( BigMoneySlotsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		HgGLSurfaceView.fbDidNotLogin( true );	        	
	}
}
