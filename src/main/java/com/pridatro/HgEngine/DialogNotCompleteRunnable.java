/*
 * Takes no payload; running it just invokes the static HgGLSurfaceView.dialogDidNotComplete.
 */
package com.pridatro.HgEngine;

class DialogNotCompleteRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    DialogNotCompleteRunnable(HgGLSurfaceView view)
    {
        surfaceView = view;
    }

    public final void run()
    {
        HgGLSurfaceView.dialogDidNotComplete();
    }
}
