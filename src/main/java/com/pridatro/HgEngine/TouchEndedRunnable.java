package com.pridatro.HgEngine;

class TouchEndedRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final int pointerId;
  private final float touchX;
  private final float touchY;
  private final float deltaX;
  private final float deltaY;

  TouchEndedRunnable(HgGLSurfaceView surfaceView, int pointerId, float touchX, float touchY, float deltaX, float deltaY) {
    this.surfaceView = surfaceView;
    this.pointerId = pointerId;
    this.touchX = touchX;
    this.touchY = touchY;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
  }

  @Override
  public void run() {
    // deltaX is passed twice, matching touchEnded's six-argument signature.
    HgGLSurfaceView.touchEnded(pointerId, touchX, touchY, deltaX, deltaX, deltaY);
  }
}
