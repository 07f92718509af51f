/*
 * Static wrappers that pass each tag and message unchanged to the matching android.util.Log level,
 * so engine code logs through one place.
 */
package com.pridatro.HgEngine;

import android.util.Log;

/**
 * The engine's logging calls, written to android.util.Log.
 */
public class DebugLog {
  public static void log(String tag, String message) {
    Log.v(tag, message);
  }

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void info(String tag, String message) {
    Log.i(tag, message);
  }

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void warn(String tag, String message, Throwable error) {
    Log.w(tag, message, error);
  }

  public static void error(String tag, String message) {
    Log.e(tag, message);
  }
}
