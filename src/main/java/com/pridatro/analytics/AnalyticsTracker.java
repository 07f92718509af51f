/*
 * init copies the app context, log level and key into GrabTracker's static fields and loads the
 * saved install id and referral code, so it must run before any lifecycle method. Each lifecycle
 * method and send start a new thread per event, running AnalyticsRunnable with the single shared
 * tracker.
 */
package com.pridatro.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * Starts the tracker and sends one event for each activity lifecycle call.
 */
public class AnalyticsTracker
{
	private static final GrabTracker tracker = new GrabTracker();

	/**
	 * @param logLevel the android.util.Log priority the tracker logs at
	 */
	public static void init(Activity activity, String key, int logLevel) {
		GrabTracker.context = activity.getApplicationContext();
		GrabTracker.logLevel = logLevel;
		GrabTracker.secret = key;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GrabTracker.context);
		GrabTracker.postInstallId = prefs.getString("gaPostInstallId", "");
		GrabTracker.refCode = prefs.getString("grabRefCode", "");
		// An empty id, the default when none is saved, starts PostInstallRunnable on its own
		// thread.
		if (GrabTracker.postInstallId.equals("")) {
			new Thread(new PostInstallRunnable()).start();
		}

		// Bound only where a store offers the in-app billing v3 service.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Binding is skipped when no installed service answers the intent, so bindService is only
		// asked for a service that exists.
		if (!GrabTracker.context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			GrabTracker.context.bindService(intent, new BillingConnection(), Context.BIND_AUTO_CREATE);
		}
	}

	public static void onActivityStart() {
		send("start", null, null);
	}

	public static void onActivityStop() {
		send("stop", null, null);
	}

	public static void onActivityPause() {
		send("pause", null, null);
	}

	public static void onActivityResume() {
		send("resume", null, null);
	}

	static void send(String type, JSONObject data, JSONObject extra) {
		new Thread(new AnalyticsRunnable(tracker, type, data, extra)).start();
	}
}
