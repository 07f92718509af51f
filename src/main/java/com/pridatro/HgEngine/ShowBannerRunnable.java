package com.pridatro.HgEngine;

/**
 * Posted with runOnUiThread, since the banner view may only be touched on the UI thread.
 */
class ShowBannerRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final String url;

  ShowBannerRunnable(HgGLSurfaceView surfaceView, String url) {
    this.surfaceView = surfaceView;
    this.url = url;
  }

  @Override
  public void run() {
    // Requires a banner from AddBannerRunnable; banner is null after RemoveBannerRunnable.
    this.surfaceView.banner.loadUrl(url);
  }
}
