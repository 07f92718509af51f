/*
 * Queued on the GL thread after a dialog error; it reports no login, passing false, as failure
 * does.
 */
package com.pridatro.BigMoneySlots;

import com.pridatro.HgEngine.HgGLSurfaceView;

class LoginErrorTask implements Runnable
{
	final BigMoneySlotsActivity activity;
	
	LoginErrorTask( BigMoneySlotsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
    	HgGLSurfaceView.fbDidNotLogin( false );	        	
	}
}
