/*
 * Restores the native GL context and resumes the engine. It then sets jniResumed, which moves
 * GameRenderer from its reset branch to stepping frames.
 */
package com.pridatro.HgEngine;

class ResumeRunnable implements Runnable {
  final HgGLSurfaceView surfaceView;

  ResumeRunnable(HgGLSurfaceView surfaceView) {
    this.surfaceView = surfaceView;
  }

  @Override
  public void run() {
    HgGLSurfaceView.RestoreContext();

    HgGLSurfaceView.Resume();

    this.surfaceView.jniResumed = true;
    DebugLog.log(HgGLSurfaceView.logTag, "m_jniResumed = true");
  }
}
