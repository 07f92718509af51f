/*
 * Calls HgGLSurfaceView.OnBGMCompleteCB when run, exactly as BgmCompleteNotifyRunnable does.
 */
package com.pridatro.HgEngine;

class BgmCompleteRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  BgmCompleteRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    HgGLSurfaceView.OnBGMCompleteCB();
  }
}
