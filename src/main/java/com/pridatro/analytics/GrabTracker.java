package com.pridatro.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.device.DeviceIdentity;
import org.json.JSONObject;

/**
 * Shared state and device details for the analytics runnables, and the POST they send with.
 */
public class GrabTracker
{
	static String secret = "";
	static String postInstallId = "";
	static String refCode = "";
	public static String url = "https://YOUR_TRACKER_HOST/api";
	static Context context;
	static IInAppBillingService billingService;

	// The priority that log() writes at, given to AnalyticsTracker.init.
	static int logLevel = Log.DEBUG;

	static JSONObject tags() {
		JSONObject tags = new JSONObject();
		// On failure the tags added so far are kept, so a partial object comes back and never
		// null.
		try {
			tags.put("os", Build.VERSION.RELEASE);
			tags.put("appVersion", appVersion());
			tags.put("locale", locale());
			tags.put("language", language());
		} catch (Exception err) {
		}
		return tags;
	}

	static String androidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// The device's id (IMEI or MEID), or "" where the device gives none.
	static String meid() {
		// getDeviceId needs the READ_PHONE_STATE permission; without it the call throws
		// SecurityException.
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return id == null ? "" : id;
	}

	// The open device id, which AdController.init starts at app start.
	static String oudid() {
		return DeviceIdentity.getId();
	}

	// The install referrer that GenericReceiver saved.
	static String refId() {
		return context.getSharedPreferences("referrer", Context.MODE_PRIVATE).getString("referrer", "");
	}

	static String device() {
		return Build.MODEL;
	}

	static String locale() {
		return Locale.getDefault().toString();
	}

	static String language() {
		return Locale.getDefault().getLanguage();
	}

	static String appVersion() {
		try {
			// versionName is null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException err) {
			return "";
		}
	}

	static void log(String msg) {
		// Log.println takes the priority as an argument, so logLevel picks it at run time.
		Log.println(logLevel, "GrabTracker", msg);
	}

	/**
	 * POSTs the form body and returns the JSON reply, or null when the request fails.
	 */
	static JSONObject request(String url, String data) {
		try {
			// No timeouts are set, so a stalled server blocks the calling thread. The callers run
			// on their own threads.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses, and those requests end up as null
			// here.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1; ) {
				body.write(buf, 0, n);
			}
			in.close();
			// A reply that is not a JSON object also returns null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception err) {
			log("request failed: " + err.toString());
			return null;
		}
	}

	static void save(String key, String value) {
		// commit writes to disk before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
