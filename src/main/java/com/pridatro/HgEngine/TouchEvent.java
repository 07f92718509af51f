/*
 * Holds an integer touch position and its pressure, together with the view it came from.
 */
package com.pridatro.HgEngine;

class TouchEvent {
final HgGLSurfaceView view;
  int touchX;
  int touchY;
  float pressure;

  public TouchEvent(HgGLSurfaceView view, int touchX, int touchY, float pressure) {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
    this.pressure = pressure;
  }
}
