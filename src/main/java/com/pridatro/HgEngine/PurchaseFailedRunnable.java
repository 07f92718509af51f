package com.pridatro.HgEngine;

/**
 * Reports a failed purchase to native code with error code 0, not user-cancelled.
 */
class PurchaseFailedRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final String message;

  PurchaseFailedRunnable(final HgGLSurfaceView surfaceView, final String message) {
    this.surfaceView = surfaceView;
    this.message = message;
  }

  @Override
  public void run() {
    HgGLSurfaceView.purchaseFailed(message, 0, false);
  }
}
