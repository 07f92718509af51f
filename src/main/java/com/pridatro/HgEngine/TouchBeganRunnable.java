/*
 * Snapshots one touch's id, current x/y and starting x/y so that run() can forward them to the
 * static HgGLSurfaceView.touchBegan.
 */
package com.pridatro.HgEngine;

class TouchBeganRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    TouchBeganRunnable(HgGLSurfaceView view, int touchId, float x, float y, float startx, float starty)
    {
        surfaceView = view;
        this.touchId =  touchId;
        this.x =  x;
        this.y =  y;
        this.startx =  startx;
        this.starty =  starty;
    }

    private final int touchId;
    private final float x;
    private final float y;
    private final float startx;
    private final float starty;
    public final void run()
    {
        HgGLSurfaceView.touchBegan( touchId, x, y, startx, startx, starty);
    }
}
