/*
 * On a tap, queues a CloseTask on the GL view's thread instead of closing from the UI thread.
 */
package com.pridatro.HgEngine;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebOverlay overlay;

    CloseClickListener(WebOverlay o) {
        overlay = o;
    }

    public void onClick(View v) {
        overlay.glView.queueEvent(new CloseTask(this));
    }
}
