/*
 * Runnable that the close button queues on the GL thread; it calls the static
 * HgGLSurfaceView.CloseView there.
 */
package com.pridatro.HgEngine;

class CloseTask implements Runnable {
    final CloseClickListener listener;

    CloseTask(CloseClickListener c) {
        listener = c;
    }

    public void run() {
        HgGLSurfaceView.CloseView();
    }
}
