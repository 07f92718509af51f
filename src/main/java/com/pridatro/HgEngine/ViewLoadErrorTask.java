/*
 * Runnable queued on the GL thread after a page load error; it calls the static OnViewLoadError.
 */
package com.pridatro.HgEngine;

class ViewLoadErrorTask implements Runnable {
    final OverlayWebViewClient client;

    ViewLoadErrorTask(OverlayWebViewClient o) {
        client = o;
    }

    public void run() {
        HgGLSurfaceView.OnViewLoadError();
    }
}
