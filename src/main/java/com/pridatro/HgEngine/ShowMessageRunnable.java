package com.pridatro.HgEngine;

class ShowMessageRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final String message;

  ShowMessageRunnable(HgGLSurfaceView surfaceView, String message) {
    this.surfaceView = surfaceView;
    this.message = message;
  }

  @Override
  public void run() {
    // Requires a banner from AddBannerRunnable; helper is null after RemoveBannerRunnable.
    this.surfaceView.helper.loadUrl(message);
  }
}
