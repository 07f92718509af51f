/*
 * Drives the frame loop for HgGLSurfaceView. Each onDrawFrame first paces frames to about 33 ms,
 * then uses the view's flags to pick one of three steps: start the engine, queue a native reset
 * after a surface loss, or advance the engine one step. onSurfaceChanged sets active and the size
 * that initEngine uses. WindowSurfaceFactory.destroySurface clears active and jniResumed, which
 * routes later frames to the reset branch.
 */
package com.pridatro.HgEngine;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
  final HgGLSurfaceView view;
  
  public GameRenderer(HgGLSurfaceView view) {
    this.view = view;
    DebugLog.log(HgGLSurfaceView.logTag, "Renderer constructor");
  }

  public void onDrawFrame(GL10 gl) {
    // This is the time since the previous frame started. For example, 20 ms elapsed gives a 13 ms
    // sleep, while 40 ms gives none.
    long currentTime = SystemClock.uptimeMillis() - this.view.startTime;
    final int FRAME_PERIOD = 33;

    // throttle to roughly 30 frames per second
    if(currentTime < FRAME_PERIOD) {
      try {
        Thread.sleep(FRAME_PERIOD - currentTime);
      } catch(InterruptedException e) {
      }
    }

    // The start time is taken after sleeping, so the next interval is measured from this frame's
    // actual start.
    this.view.startTime = SystemClock.uptimeMillis();

    if(this.view.mJNIRunning == false && this.view.windowFocused == true && this.view.active == true) {
      DebugLog.log(HgGLSurfaceView.logTag, "initialGLSetup");
      this.view.initEngine(gl, this.view.surfaceWidth, this.view.surfaceHeight);
    }
    else if(this.view.jniResumed == false && this.view.mJNIRunning == true && this.view.windowFocused == true && this.view.active == true) {
      DebugLog.log(HgGLSurfaceView.logTag, "resumeJNI");
      this.view.queueNativeReset();
    }
    else if(this.view.callbacksPaused == false && this.view.mJNIRunning == true && this.view.jniResumed == true) {
      // A false return from step ends the game. Clearing mJNIRunning and setting callbacksPaused
      // keep later frames out of this branch before billing closes, the activity finishes and
      // Destroy runs.
      if(HgGLSurfaceView.step(this.view) == false) {
        DebugLog.log(HgGLSurfaceView.logTag, "exiting java code");
        this.view.callbacksPaused = true;
        this.view.mJNIRunning = false;

  	this.view.closeInAppBilling();

        this.view.activity.finish();

        DebugLog.log(HgGLSurfaceView.logTag, "destroy jni code");
        HgGLSurfaceView.Destroy();
      }
    }
  }

  /**
   * Stores the new size for initEngine, which runs on a later frame once focus is present.
   */
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    DebugLog.log(HgGLSurfaceView.logTag, "onSurfaceChanged: " + width + ", " + height + "; run: " + this.view.mJNIRunning + ", focus: " + this.view.windowFocused);
    this.view.active = true;
    this.view.surfaceWidth = width;
    this.view.surfaceHeight = height;
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
    DebugLog.log(HgGLSurfaceView.logTag, "onSurfaceCreated");
    this.view.pendingFlag = true;
  } 
}
