package com.crittercism.app;

import org.json.JSONObject;

/**
 * Stand-in for the Crittercism crash reporter, which can't be had here: it only keeps what the
 * app hands it.
 */
public class Crittercism {
  static String appId;
  static JSONObject metadata;

  public static void a(android.content.Context context, String id) {
    appId = id;
  }

  public static void a(JSONObject data) {
    metadata = data;
  }
}
