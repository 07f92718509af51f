/*
 * Captures a request id so that run() can notify the static HgGLSurfaceView.requestStarted.
 */
package com.pridatro.HgEngine;

class RequestStartedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestStartedRunnable(HgGLSurfaceView view,int request)
    {
        surfaceView = view;
        this.request =  request;
    }

    private final int request;
    public final void run()
    {
        HgGLSurfaceView.requestStarted(request);
    }
}
