/*
 * Holds an error string and, when run, reports it through the static
 * HgGLSurfaceView.dialogDidFailWithError.
 */
package com.pridatro.HgEngine;

class DialogErrorRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    DialogErrorRunnable(HgGLSurfaceView view,String error)
    {
        surfaceView = view;
        this.error =  error;
    }

    private final String error;
    public final void run()
    {
        HgGLSurfaceView.dialogDidFailWithError(error);
    }
}
