/*
 * Hides the ad through the AdController singleton for the view's activity when run. ShowAdRunnable
 * makes the same call with true.
 */
package com.pridatro.HgEngine;

import com.a.a.feedback.AdController;

class HideAdRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  HideAdRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    AdController.getInstance().setAdVisible(this.surfaceView.activity, false);
  }
}
