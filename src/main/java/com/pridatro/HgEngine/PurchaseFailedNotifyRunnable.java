/*
 * Reports productId to HgGLSurfaceView.purchaseFailed as a failure not cancelled by the user.
 * PurchaseObserver queues it for results other than OK or cancel.
 */
package com.pridatro.HgEngine;

class PurchaseFailedNotifyRunnable implements Runnable {
  final PurchaseObserver observer;
  private final String productId;

  PurchaseFailedNotifyRunnable(final PurchaseObserver observer, final String productId) {
    this.observer = observer;
    this.productId = productId;
  }

  @Override
  public void run() { 
    HgGLSurfaceView.purchaseFailed(productId, 0 /*errorcode*/, false /*userCanceled*/);
  }
}
