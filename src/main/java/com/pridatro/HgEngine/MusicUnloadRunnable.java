/*
 * Running it invokes the static HgGLSurfaceView.BackgroundMusicUnload, with no arguments or state
 * of its own.
 */
package com.pridatro.HgEngine;

class MusicUnloadRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    MusicUnloadRunnable(HgGLSurfaceView view)
    {
        surfaceView = view;
    }

    public final void run()
    {
        HgGLSurfaceView.BackgroundMusicUnload();
    }
}
