/*
 * Makes the same purchaseFailed call as PurchaseFailedNotifyRunnable, with error code 0 and not
 * user-cancelled, but is built from the view instead of an observer.
 */
package com.pridatro.HgEngine;

class PurchaseFailedRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final String productId;

  PurchaseFailedRunnable(final HgGLSurfaceView surfaceView, final String productId) {
    this.surfaceView = surfaceView;
    this.productId = productId;
  }

  @Override
  public void run() {
    HgGLSurfaceView.purchaseFailed(productId, 0, false);
  }
}
