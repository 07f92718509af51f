/*
 * Queued when the session was already valid, so no authorization ran; it reports a successful
 * login.
 */
package com.pridatro.BigMoneySlots;

import com.pridatro.HgEngine.HgGLSurfaceView;

class LoginSuccessTask implements Runnable
{
	final FacebookLoginTask loginTask;
	
	LoginSuccessTask( FacebookLoginTask loginTask )
	{
		this.loginTask = loginTask;
	}

	@Override
	public void run() 
	{
		HgGLSurfaceView.fbDidLogin();		
	}
}
