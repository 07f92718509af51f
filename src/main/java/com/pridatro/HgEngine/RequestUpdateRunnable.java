package com.pridatro.HgEngine;

/**
 * Passes a float update value for a request id to the engine.
 */
class RequestUpdateRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestUpdateRunnable(HgGLSurfaceView view,int request,float arg)
    {
        surfaceView = view;
        this.request =  request;
        this.arg =  arg;
    }

    private final int request;
    private final float arg;
    final public void run (
        )
    {
        HgGLSurfaceView.requestUpdate( request, arg);
    }
}
