package com.pridatro.HgEngine;

/**
 * Tells the engine that the request with this id has started.
 */
class RequestStartedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestStartedRunnable(HgGLSurfaceView view,int request)
    {
        surfaceView = view;
        this.request =  request;
    }

    private final int request;
    final public void run (
        )
    {
        HgGLSurfaceView.requestStarted(request);
    }
}
