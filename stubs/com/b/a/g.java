package com.b.a;

import android.content.Context;

/**
 * Stand-in for the offers SDK, which can't be had here: one instance that keeps its key and
 * secret; starting it does nothing more.
 */
public class g {
  private static g instance;
  String key;
  String secret;
  boolean started;

  public static synchronized g a(Context context) {
    if (instance == null) {
      instance = new g();
    }
    return instance;
  }

  public void a(String key) {
    this.key = key;
  }

  public void b(String secret) {
    this.secret = secret;
  }

  public void a() {
    started = true;
  }
}
