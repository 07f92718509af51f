/*
 * Calls HgGLSurfaceView.OnBGMPreloadCompleteCB, with no arguments, on whatever thread executes
 * this Runnable.
 */
package com.pridatro.HgEngine;

class BgmPreloadCompleteRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  BgmPreloadCompleteRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    HgGLSurfaceView.OnBGMPreloadCompleteCB();
  }
}
