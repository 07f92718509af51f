package com.pridatro.HgEngine;

/**
 * Reports a dialog error string to the engine through dialogDidFailWithError.
 */
class DialogFailRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    DialogFailRunnable(HgGLSurfaceView view,String error)
    {
        surfaceView = view;
        this.error =  error;
    }

    private final java.lang.String error;
    final public void run (
        )
    {
        HgGLSurfaceView.dialogDidFailWithError(error);
    }
}
