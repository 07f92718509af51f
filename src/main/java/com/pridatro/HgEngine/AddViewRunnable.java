package com.pridatro.HgEngine;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds the console view and adds it to the activity's root layout; must run on the UI thread.
 */
class AddViewRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final Context context;
  private final int posX;
  private final int posY;
  private final HgGLSurfaceView view;
  private final ViewGroup container;

  AddViewRunnable(final HgGLSurfaceView surfaceView, Context context, HgGLSurfaceView view, ViewGroup container, int posX, int posY) {
    this.surfaceView = surfaceView;
    this.context = context;
    this.view = view;
    this.container = container;
    this.posX = posX;
    this.posY = posY;
  }

  @Override
  public void run() {
    this.surfaceView.consoleView = new ConsoleView(this.context, this.view, this.container, this.posX, this.posY);
    this.surfaceView.activity.rootLayout.addView(surfaceView.consoleView);
  }
}
