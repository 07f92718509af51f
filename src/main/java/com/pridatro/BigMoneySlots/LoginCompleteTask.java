/*
 * Queued on the GL thread after authorization completes and the token is saved; it reports a
 * successful login.
 */
package com.pridatro.BigMoneySlots;

import com.pridatro.HgEngine.HgGLSurfaceView;

class LoginCompleteTask implements Runnable
{
	final BigMoneySlotsActivity activity;
	
	LoginCompleteTask( BigMoneySlotsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		HgGLSurfaceView.fbDidLogin();	    	
	}
}
