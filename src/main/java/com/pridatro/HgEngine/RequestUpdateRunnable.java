/*
 * Carries a request id with a float progress value and, when run, forwards the pair to the static
 * HgGLSurfaceView.requestUpdate.
 */
package com.pridatro.HgEngine;

class RequestUpdateRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestUpdateRunnable(HgGLSurfaceView view,int request,float progress)
    {
        surfaceView = view;
        this.request =  request;
        this.progress =  progress;
    }

    private final int request;
    private final float progress;
    public final void run()
    {
        HgGLSurfaceView.requestUpdate( request, progress);
    }
}
