/*
 * Creates a WebOverlay banner at the given position and size and adds it to the activity's root
 * layout when run. It keeps the overlay in surfaceView.banner, where RemoveBannerRunnable later
 * finds it to detach it and clear the field.
 */
package com.pridatro.HgEngine;

class AddBannerRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final int bannerX;
  private final int bannerY;
  private final int bannerWidth;
  private final int bannerHeight;
  private final HgGLSurfaceView view;

  AddBannerRunnable(HgGLSurfaceView surfaceView, HgGLSurfaceView view, int bannerX, int bannerY, int bannerWidth, int bannerHeight) {
    this.surfaceView = surfaceView;
    this.view = view;
    this.bannerX = bannerX;
    this.bannerY = bannerY;
    this.bannerWidth = bannerWidth;
    this.bannerHeight = bannerHeight;
  }

  @Override
  public void run() {
    this.surfaceView.banner = new WebOverlay(this.surfaceView.activity, view, bannerX, bannerY, bannerWidth, bannerHeight);
    // This changes the view hierarchy, which Android allows only on the UI thread.
    this.surfaceView.activity.rootLayout.addView(surfaceView.banner);
  }
}
