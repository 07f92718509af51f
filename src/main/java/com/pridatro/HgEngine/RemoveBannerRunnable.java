/*
 * Detaches the banner that AddBannerRunnable attached and clears surfaceView.banner, so a later
 * add starts from no banner.
 */
package com.pridatro.HgEngine;

class RemoveBannerRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  RemoveBannerRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    this.surfaceView.activity.rootLayout.removeView(this.surfaceView.banner);
    this.surfaceView.banner = null;
  }
}
