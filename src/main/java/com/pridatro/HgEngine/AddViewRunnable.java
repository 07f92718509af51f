/*
 * Builds a ConsoleView with the given context, container and size, and adds it to the activity's
 * root layout when run, keeping it in surfaceView.consoleView.
 */
package com.pridatro.HgEngine;

import android.content.Context;
import android.view.ViewGroup;

class AddViewRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;
  private final Context context;
  private final int width;
  private final int height;
  private final HgGLSurfaceView view;
  private final ViewGroup container;

  AddViewRunnable(final HgGLSurfaceView surfaceView, Context context, HgGLSurfaceView view, ViewGroup container, int width, int height) {
    this.surfaceView = surfaceView;
    this.context = context;
    this.view = view;
    this.container = container;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    this.surfaceView.consoleView = new ConsoleView(this.context, this.view, this.container, this.width, this.height);
    // The field is set before addView, so surfaceView.consoleView already points at the view being
    // attached. The call changes the view hierarchy, which Android permits only on the UI thread.
    this.surfaceView.activity.rootLayout.addView(surfaceView.consoleView);
  }
}
