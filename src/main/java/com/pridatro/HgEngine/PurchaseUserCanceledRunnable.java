/*
 * Reports productId to HgGLSurfaceView.purchaseFailed with userCanceled set to true.
 * PurchaseObserver queues it when the billing result is a user cancel.
 */
package com.pridatro.HgEngine;

class PurchaseUserCanceledRunnable implements Runnable {
  final PurchaseObserver observer;
  private final String productId;

  PurchaseUserCanceledRunnable(final PurchaseObserver observer, final String productId) {
    this.observer = observer;
    this.productId = productId;
  }

  @Override
  public void run() {
    HgGLSurfaceView.purchaseFailed(productId, 0 /*errorcode*/, true /*userCanceled*/);
  }
}
