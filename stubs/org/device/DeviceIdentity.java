package org.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Replacement for the device identity library: makes a random device id once and keeps it in
 * preferences.
 */
public class DeviceIdentity {
  private static String id;

  public static synchronized void init(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
    id = prefs.getString("id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("id", id).commit();
    }
  }

  public static synchronized String getId() {
    return id;
  }
}
