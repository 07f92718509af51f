/*
 * Creates and destroys the EGL context for HgGLSurfaceView and mirrors it in owner.eglContext.
 * WindowSurfaceFactory passes that field to eglMakeCurrent when it binds surfaces.
 */
package com.pridatro.HgEngine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory {
  final HgGLSurfaceView owner;
  
  ContextFactory(HgGLSurfaceView owner) {
    this.owner = owner;
  }
  
  public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    DebugLog.log(HgGLSurfaceView.logTag, "creating OpenGL ES 2.0 context");
    // Errors are logged both before and after creation, so an error already pending can be told
    // apart from one raised by eglCreateContext.
    HgGLSurfaceView.logEglErrors("Before eglCreateContext", egl);

    int[] attrib_list = {12440, 2, EGL10.EGL_NONE }; // EGL_CONTEXT_CLIENT_VERSION 2
    EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    HgGLSurfaceView.logEglErrors("After eglCreateContext", egl);
    owner.eglContext = context;
    return context;
  }
  
  public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    DebugLog.log(HgGLSurfaceView.logTag, "destroying OpenGL ES 2.0 context");
    egl.eglDestroyContext(display, context);
    // Clearing the field keeps the view from holding a destroyed context.
    owner.eglContext = null;
  }
}
