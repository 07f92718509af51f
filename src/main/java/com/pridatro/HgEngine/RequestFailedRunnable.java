package com.pridatro.HgEngine;

/**
 * Reports a failed request to the engine by id, with its message.
 */
class RequestFailedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestFailedRunnable(HgGLSurfaceView view,int request,String message)
    {
        surfaceView = view;
        this.request =  request;
        this.message =  message;
    }

    private final int request;
    private final String message;
    public final void run()
    {
        HgGLSurfaceView.requestFailed( request, message);
    }
}
