/*
 * Receives billing results and turns failures into purchaseFailed reports queued on the GL view. A
 * successful result is only logged. A user cancel queues PurchaseUserCanceledRunnable, and any
 * other result queues PurchaseFailedNotifyRunnable, both keyed by the product id from the purchase
 * request.
 */
package com.pridatro.HgEngine;

import android.os.Handler;

import com.pridatro.Billing.PurchaseVerifyRequest;
import com.pridatro.Billing.ResponseCode;

class PurchaseObserver extends com.pridatro.Billing.PurchaseObserver {
  final HgGLSurfaceView glView;
  
  public PurchaseObserver(HgGLSurfaceView glView, Handler handler) {
    super(glView.activity, handler);
    this.glView = glView;
  }

  @Override
  public void onBillingSupported(boolean supported, String developerPayload) {
    DebugLog.debug(HgGLSurfaceView.logTag, "supported: " + supported);
  }
  
  @Override
  public void onPurchaseResult(final PurchaseVerifyRequest purchase, ResponseCode result, String productId) {
    // The product id used throughout comes from purchase, not from the productId parameter.
    DebugLog.info(HgGLSurfaceView.logTag, purchase.productId + ": " + result);
    if (result == ResponseCode.RESULT_OK) {
      DebugLog.debug(HgGLSurfaceView.logTag, "purchase was successfully sent to server");
      DebugLog.debug(HgGLSurfaceView.logTag, "sending purchase request: " + purchase.productId);
    } else if (result == ResponseCode.RESULT_USER_CANCELED) {
      DebugLog.debug(HgGLSurfaceView.logTag, "user canceled purchase");
      DebugLog.debug(HgGLSurfaceView.logTag, "dismissed purchase dialog: " + purchase.productId);

      // queueEvent hands the report to the view's event queue instead of calling purchaseFailed on
      // this callback's thread.
      this.glView.queueEvent(
        new PurchaseUserCanceledRunnable(this, purchase.productId)); 

    } else {
      DebugLog.debug(HgGLSurfaceView.logTag, "purchase failed");
      DebugLog.debug(HgGLSurfaceView.logTag, "request purchase returned: " + purchase.productId + ", " + result);

      this.glView.queueEvent(
        new PurchaseFailedNotifyRunnable(this, purchase.productId)); 
    }
  }
}
