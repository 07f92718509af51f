/*
 * Captures a key code so that a later run() can forward it to the static HgGLSurfaceView.keyDown.
 */
package com.pridatro.HgEngine;

class KeyDownRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    KeyDownRunnable(HgGLSurfaceView view,int keyCode)
    {
        surfaceView = view;
        this.keyCode =  keyCode;
    }

    private final int keyCode;
    public final void run()
    {
        HgGLSurfaceView.keyDown(keyCode);
    }
}
