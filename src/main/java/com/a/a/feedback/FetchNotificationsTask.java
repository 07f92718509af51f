package com.a.a.feedback;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.a.a.sdk.DeviceInfo;
import com.a.a.sdk.EventDatabase;
import com.a.a.sdk.EventTypeMap;
import com.a.a.sdk.ImageLoader;
import com.a.a.sdk.Localizer;
import com.a.a.sdk.NetworkUtils;
import com.a.a.sdk.NotificationAdapter;
import com.a.a.sdk.NotificationData;
import com.a.a.sdk.NotificationList;
import com.a.a.sdk.NotificationResponse;
import com.a.a.sdk.TypeLimitList;

import java.util.Collections;
import java.util.Set;

import org.json.JSONException;

/**
 * onPreExecute replaces the list and adapter before the background work starts.
 */
class FetchNotificationsTask extends
		AsyncTask<Void, Void, Void> {
	final AdController manager;
	private boolean forceRefresh = false;
	private WebView webView = null;

	public FetchNotificationsTask(AdController manager,
			boolean forceRefresh, WebView webView) {
		this.manager = manager;
		this.forceRefresh = forceRefresh;
		this.webView = webView;
	}

	protected Void doInBackground(Void... unused) {
		Localizer.init(manager.context);
		ImageLoader.init(manager.context);

		EventDatabase db = EventDatabase
				.getInstance(manager.context);
		EventTypeMap pending = new EventTypeMap(
				db.getNotifications(manager.context, false));
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(manager.context);
		// -1 when never polled.
		long lastPoll = prefs.getLong("lastpoll", -1);

		String deviceJson = DeviceInfo
				.buildDeviceJson(manager.context);
		if (deviceJson == null) {
			deviceJson = DeviceInfo.getSavedConfig(manager.context);
		}

		// device info is only sent when it differs from the saved config
		String serviceResponse = NetworkUtils.fetchNotifications(
				manager.context, manager.appToken,
				DeviceInfo.isConfigChanged(manager.context, deviceJson) ? deviceJson : null,
				forceRefresh, lastPoll);
		TypeLimitList limits = null;
		if (serviceResponse != null) {
			NotificationList fetched = null;
			int deviceInfoOK = 0;
			try {
				NotificationResponse response = new NotificationResponse(
						serviceResponse);
				fetched = response.getNotifications(
						manager.context, db);
				lastPoll = response.getLastPoll();

				if (response.optString("forceUpdateDictionary", null) != null) {
					Localizer.getInstance(manager.context)
							.onLanguageChanged(
									response.optString("forceUpdateDictionary"));
				}

				deviceInfoOK = response.optInt("deviceInfoOK", 0);

				limits = response.getTypeLimits(manager.context);
			} catch (JSONException e) {
				// a malformed reply is dropped; the stored notifications are still listed
				e.printStackTrace();
			}

			SharedPreferences.Editor editor = prefs.edit();
			// Without a positive value from the reply, the stored value is kept, or the current
			// time in seconds if none is stored. This value serves as "now" when choosing.
			if (lastPoll > 0) {
				editor.putLong("lastpoll", lastPoll);
			} else {
				lastPoll = prefs.getLong("lastpoll",
						System.currentTimeMillis() / 1000);
			}
			editor.commit();

			// Saved only once the server confirms, so unconfirmed device info is sent again next
			// time.
			if (deviceInfoOK == 1) {
				DeviceInfo.saveConfig(manager.context, deviceJson);
			}

			if (fetched != null) {
				pending.addEvents(fetched);
			}
		}

		collectNotifications(pending, db, limits, lastPoll);

		Collections.sort(manager.notifications);

		return null;
	}

	// first pass takes eligible notifications up to the per-type maximum,
	// second pass tops up to the per-type minimum ignoring the repeat count
	private void collectNotifications(EventTypeMap pending,
			EventDatabase db, TypeLimitList limits, long lastPoll) {
		// A limit of -1 means unbounded. Missing limits fall back to TypeLimitList defaults.
		Set<Integer> types = pending.getEventTypes();
		if (limits == null) {
			limits = new TypeLimitList();
		}
		for (int type : types) {
			int minPerType = limits.getMinForType(type);
			int maxPerType = limits.getMaxForType(type);
			int count = 0;
			for (NotificationData notif : pending.get(type)) {
				if (maxPerType == -1 || count < maxPerType) {
					// Expiry null or 0 never expires, and maxRepeatCount 0 is unlimited. With
					// lastShown 1000 and interval 600, the item returns only once lastPoll exceeds
					// 1600.
					if (notif.releaseDate <= lastPoll) {
						if (notif.expirationDate == null
								|| notif.expirationDate == 0
								|| notif.expirationDate > lastPoll) {
							if (notif.maxRepeatCount == 0
									|| notif.repeatCount < notif.maxRepeatCount) {
								if (notif.repeatInterval == 0
										|| notif.lastShown
												+ notif.repeatInterval < lastPoll) {
									// Updated counters reach the database through
									// insertNotifications.
									notif.lastShown = lastPoll;
									notif.repeatCount++;
									manager.notifications.add(notif);
									count++;
								}
							}
						}
					}
				} else {
					break;
				}
			}
			for (NotificationData notif : pending.get(type)) {
				if (minPerType != -1 && count < minPerType) {
					// one the first pass took is not taken again
					if (notif.releaseDate <= lastPoll && !manager.notifications.contains(notif)) {
						if (notif.expirationDate == null
								|| notif.expirationDate == 0
								|| notif.expirationDate > lastPoll) {
							if (notif.repeatInterval == 0
									|| notif.lastShown
											+ notif.repeatInterval < lastPoll) {
								notif.lastShown = lastPoll;
								notif.repeatCount++;
								manager.notifications.add(notif);
								count++;
							}
						}
					}
				} else {
					break;
				}
			}
		}
		// Every pending item is written back, shown or not.
		db.insertNotifications(pending);
		EventDatabase.release();
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread, so counts read during the fetch see an empty list.
		manager.notifications = new NotificationList();
		manager.adapter = new NotificationAdapter(
				manager.context, manager.notifications);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		manager.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Void result) {
		// Every completed fetch builds a new dialog bound to the new adapter.
		manager.dialog = new FeedbackHost(manager.context);
		if (manager.notifications != null) {
			manager.notifyCountChanged(
					manager.countUnread(true),
					manager.countUnread(false));
		}
		manager.adapter.notifyDataSetChanged();

		if (webView != null) {
			// Lets the page know the refresh has finished.
			webView.loadUrl("javascript:forceAlert()");
		}
	}
}
