/*
 * Creates and destroys the window surface for HgGLSurfaceView and keeps the view's flags in step
 * with it. While the engine runs, a new surface is made current with the stored eglContext, and
 * the native side saves its GL state before the surface is destroyed. Destruction then clears
 * active and jniResumed, so GameRenderer queues a native reset once a surface exists again.
 */
package com.pridatro.HgEngine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
  final HgGLSurfaceView view;
  
  WindowSurfaceFactory(HgGLSurfaceView view) {
    this.view = view;
  }
  
  public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
    DebugLog.log(HgGLSurfaceView.logTag, "createWindowSurface 1");
    this.view.eglSurface = egl.eglCreateWindowSurface(display, config, window, null); 
    DebugLog.log(HgGLSurfaceView.logTag, "createWindowSurface 2");
    
    if (this.view.mJNIRunning) {
      // A recreated surface is bound at once, so the running engine's context is current on it.
      egl.eglMakeCurrent(display, this.view.eglSurface, this.view.eglSurface, this.view.eglContext);
      DebugLog.log(HgGLSurfaceView.logTag, "createWindowSurface 3");

      DebugLog.log(HgGLSurfaceView.logTag, "createWindowSurface 4");

      DebugLog.log(HgGLSurfaceView.logTag, "createWindowSurface 5");
    }

    // pendingFlag is set here and in onSurfaceCreated, and cleared only in destroySurface.
    this.view.pendingFlag = true;

    return this.view.eglSurface;
  }
  
  public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
    DebugLog.log(HgGLSurfaceView.logTag, "destroySurface");

    // let the native side save its GL state before the surface goes away
    if (this.view.mJNIRunning) {
      egl.eglMakeCurrent(display, this.view.eglSurface, this.view.eglSurface, this.view.eglContext);
      HgGLSurfaceView.SaveContext();
      // Unbinding first means the surface is no longer current when eglDestroySurface runs.
      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }
    
    egl.eglDestroySurface(display, surface);

    this.view.pendingFlag = false;
    this.view.active = false;
    this.view.jniResumed = false;
    DebugLog.log(HgGLSurfaceView.logTag, "m_jniResumed = false");
    this.view.eglSurface = null;
  }
}
