/*
 * Holds one pointer's cancelled touch, its id and its current and starting coordinates, as final
 * values. It forwards them to HgGLSurfaceView.touchCancelled on whichever thread runs it.
 */
package com.pridatro.HgEngine;

class TouchCancelledRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final int pointerId;
  private final float touchX;
  private final float touchY;
  /**
   * Where this pointer's touch began, kept alongside the current touchX and touchY.
   */
  private final float startX;
  private final float startY;

  TouchCancelledRunnable(HgGLSurfaceView surfaceView, int pointerId, float touchX, float touchY, float startX, float startY) {
    this.surfaceView = surfaceView;
    this.pointerId = pointerId;
    this.touchX = touchX;
    this.touchY = touchY;
    this.startX = startX;
    this.startY = startY;
  }

  @Override
  public void run() {
    // startX is passed twice, matching touchCancelled's six-argument signature, like the move and
    // end runnables.
    HgGLSurfaceView.touchCancelled(pointerId, touchX, touchY, startX, startX, startY);
  }
}
