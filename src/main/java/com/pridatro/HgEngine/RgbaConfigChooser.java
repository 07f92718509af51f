package com.pridatro.HgEngine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The EGL query always uses the fixed configSpec; the constructor sizes only filter the returned
 * list.
 */
class RgbaConfigChooser implements GLSurfaceView.EGLConfigChooser {
  /**
   * Value 4 is EGL_OPENGL_ES2_BIT, which requires ES 2.0-capable configs.
   */
  private static int glesVersionBit = 4;
  private static int[] configSpec = new int[] {
    EGL10.EGL_RED_SIZE, 4,
    EGL10.EGL_GREEN_SIZE, 4,
    EGL10.EGL_BLUE_SIZE, 4,  
    EGL10.EGL_RENDERABLE_TYPE, glesVersionBit,
    EGL10.EGL_NONE
  };

  private int[] attribValue = new int[1];
	
  /** The number of bits requested for the red channel */
  protected int redSize;
  
  /** The number of bits requested for the green channel */
  protected int greenSize;
  
  /** The number of bits requested for the blue channel */
  protected int blueSize;
  
  /** The number of bits requested for the alpha channel */
  protected int alphaSize;
  
  /** The number of bits requested for the depth channel */
  protected int depthSize;
  
  /** The number of bits requested for the stencil channel */
  protected int stencilSize;

  public RgbaConfigChooser(int r, int g, int b,
                           int a, int depth, int stencil) {
    redSize = r;
    greenSize = g;
    blueSize = b;
    alphaSize = a;
    depthSize = depth;
    stencilSize = stencil;
  }
  
  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {    
    int[] num_config = new int[1];
    // The first call passes a null array only to learn how many configs match.
    egl.eglChooseConfig(display, configSpec, null, 0, num_config);
    int numConfigs = num_config[0];
    
    if (numConfigs <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }
    
    /* Now fetch the configs matching the spec */
    EGLConfig[] configs = new EGLConfig[numConfigs];
    // The second call fills an array of exactly that size.
    egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
		
    /* Find a matching config */
    return this.chooseMatchingConfig(egl, display, configs);
  }
  
  /** Find a matching config */
  public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
    
    /* Iterate over all the given configurations */
    for(EGLConfig config : configs) {
      
      /* Get the depth */
      int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
      
      /* Get the stencil depth */
      int s = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
      
      /* Check if the depth matches */
      if((d >= this.depthSize) && (s >= this.stencilSize)) {
        
        /* Get the red configuration */
        int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
        
        /* Get the green configuration */
        int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
        
        /* Get the blue configuration */
        int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
        
        /* Get the alpha configuration */
        int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
        
        /* Check if the RGBA definition matches */
        if((r == this.redSize) && (g == this.greenSize) && (b == this.blueSize) && (a == this.alphaSize)) {
          
          /* The configurations match so return */
          return config;
        }
      }
    }
    
    /* No match found so return null */
    return null;
  }
	
  /**
   * attribValue is a reused scratch array, so this object is not safe to share between threads.
   */
  private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
    if(egl.eglGetConfigAttrib(display, config, attribute, this.attribValue)) {
      return this.attribValue[0];
    }
    
    return defaultValue;
  }	
}
