/*
 * Carries an error string to the static HgGLSurfaceView.dialogDidFailWithError when run, the same
 * call DialogErrorRunnable makes.
 */
package com.pridatro.HgEngine;

class DialogFailRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    DialogFailRunnable(HgGLSurfaceView view,String error)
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
