package com.pridatro.HgEngine;

import com.a.a.feedback.AdController;

class ShowAdRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  ShowAdRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    // Shows the ad for the owning activity; mirror of HideAdRunnable.
    AdController.getInstance().setAdVisible(this.surfaceView.activity, true);
  }
}
