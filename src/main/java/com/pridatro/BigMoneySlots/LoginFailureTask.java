/*
 * Queued on the GL thread after an authorization error; it reports no login, passing false, unlike
 * a cancel.
 */
package com.pridatro.BigMoneySlots;

import com.pridatro.HgEngine.HgGLSurfaceView;

class LoginFailureTask implements Runnable
{
	final BigMoneySlotsActivity activity;
	
	LoginFailureTask( BigMoneySlotsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
    	HgGLSurfaceView.fbDidNotLogin( false );	    	
	}
}
