/*
 * Defers a call to the static HgGLSurfaceView.dialogDidComplete, passing the message captured at
 * construction to whichever thread runs it.
 */
package com.pridatro.HgEngine;

class DialogCompleteRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    DialogCompleteRunnable(HgGLSurfaceView view,String msg)
    {
        surfaceView = view;
        this.msg =  msg;
    }

    private final String msg;
    public final void run()
    {
        HgGLSurfaceView.dialogDidComplete(msg);
    }
}
