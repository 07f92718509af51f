/*
 * Behaves like MusicUnloadRunnable: each run() calls the static
 * HgGLSurfaceView.BackgroundMusicUnload with no arguments.
 */
package com.pridatro.HgEngine;

class MusicUnloadTask implements Runnable
{

    public void run()
    {
        HgGLSurfaceView.BackgroundMusicUnload();
    }

    final HgGLSurfaceView surfaceView;

    MusicUnloadTask(HgGLSurfaceView view)
    {
        surfaceView = view;
    }
}
