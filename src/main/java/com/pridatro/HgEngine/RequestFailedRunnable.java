package com.pridatro.HgEngine;

/**
 * Reports a failed request to the engine by id, with the message in arg.
 */
class RequestFailedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestFailedRunnable(HgGLSurfaceView view,int request,String arg)
    {
        surfaceView = view;
        this.request =  request;
        this.arg =  arg;
    }

    private final int request;
    private final String arg;
    final public void run (
        )
    {
        HgGLSurfaceView.requestFailed( request, arg);
    }
}
