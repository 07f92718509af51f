/*
 * Handles two broadcasts: a bonus alarm that posts a notification, and an install-referrer
 * broadcast whose referrer is saved to shared preferences. Any other action is only logged. The
 * saved entry also holds a sent flag that starts at false and the save time in milliseconds.
 */
package com.pridatro.HgEngine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.pridatro.BigMoneySlots.R;

public class GenericReceiver extends BroadcastReceiver {
  private static String logTag = GenericReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    Log.w(logTag, "onReceive: " + action);

    if ("com.pridatro.BonusAlarm".equals(action)) {
      showNotification(context, intent);
    } else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
      saveReferrer(context, intent);
    }
  }

  private void saveReferrer(Context context, Intent intent) {
    final String referrer = intent.getStringExtra("referrer");

    Log.w(logTag, "App installed");

    if (referrer != null) {
      SharedPreferences prefs = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);

      // Only the first referrer is kept: a later broadcast leaves an existing entry untouched, and
      // a null referrer is ignored.
      if (! prefs.contains("referrer")) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("referrer", referrer);
        edit.putBoolean("sent", false);
        edit.putLong("ts", System.currentTimeMillis());
        // commit writes synchronously, so the entry is stored before onReceive returns.
        edit.commit();
      }
    }
  }

  private void showNotification(Context context, Intent intent) {
    NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    String title = intent.getStringExtra("title");
    String sfx = intent.getStringExtra("sfx");
    String packageName = context.getPackageName();
    PackageManager pkgManager = context.getPackageManager();
    ApplicationInfo appInfo = null;

    try {
      appInfo = pkgManager.getApplicationInfo(packageName, 0);
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // A missing package becomes an unchecked exception, so appInfo is non-null past this point.
      throw new RuntimeException("Unable to locate assets, aborting...");
    }
    final String appName = (String) (appInfo != null ? pkgManager.getApplicationLabel(appInfo) : "(unknown)");
    long when = System.currentTimeMillis();
    Notification notification = new Notification(R.drawable.notification_img, title, when);

    if (sfx != null) {
      // Android resource names are lowercase, so lowercasing lets an sfx of "Coin" resolve to
      // raw/coin in this package.
      notification.sound = Uri.parse("android.resource://" + packageName + "/raw/" + sfx.toLowerCase());
    }

    DebugLog.log(logTag, "Scheduling notifcation " + title + ", " + when);

    Intent ni = new Intent(context, BigMoneySlotsActivity.class);
    PendingIntent pi = PendingIntent.getActivity(context, 0, ni, 0);

    // The notification shows the app name as its title and the intent's title as its text.
    notification.extras.putCharSequence(Notification.EXTRA_TITLE, appName);
    notification.extras.putCharSequence(Notification.EXTRA_TEXT, title);
    notification.contentIntent = pi;

    // Id 1 is fixed, so each new bonus notification replaces one that is still shown.
    notificationMgr.notify(1, notification);
  }
}
