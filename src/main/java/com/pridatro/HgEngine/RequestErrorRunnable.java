/*
 * Defers reporting a failure: run() hands the stored key and error object to the static
 * HgGLSurfaceView.requestDidFailWithError.
 */
package com.pridatro.HgEngine;

class RequestErrorRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestErrorRunnable(HgGLSurfaceView view,String key,Object error)
    {
        surfaceView = view;
        this.key =  key;
        this.error =  error;
    }

    private final String key;
    private final Object error;
    public final void run()
    {
        HgGLSurfaceView.requestDidFailWithError(key, error);
    }
}
