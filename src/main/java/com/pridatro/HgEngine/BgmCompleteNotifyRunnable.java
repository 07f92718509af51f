/*
 * Runs HgGLSurfaceView.OnBGMCompleteCB on whatever thread executes this Runnable.
 * BgmCompleteRunnable makes the same call.
 */
package com.pridatro.HgEngine;

class BgmCompleteNotifyRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  BgmCompleteNotifyRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    HgGLSurfaceView.OnBGMCompleteCB();
  }
}
