/*
 * Handles a tap on one notification row. For non-test notifications it reports event "1" through
 * SendEventTask, passing true only on the tap that first marks it read. It then lets the action
 * string override the type, rebuilds the URL with NetworkUtils.buildUrl, and uses the type to
 * choose how to open it: a background redirect lookup, the in-app web view, the external browser,
 * the feedback form or a list refresh. Finally it updates badges through AdController.
 */
package com.a.a.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.feedback.AdController;
import com.a.a.feedback.FeedbackMode;

class ItemClickListener implements View.OnClickListener {
	final NotificationAdapter adapter;
	private final NotificationData notification;
	ItemClickListener(NotificationAdapter adapter, NotificationData notification) {
		this.adapter = adapter;
		this.notification = notification;
	}
	
	@Override
	public void onClick(View view) {
		if (!notification.test) {
			// read is set in memory before the event is sent, so a second tap takes the else
			// branch and sends false.
			if (!notification.read) {
				notification.read = true;
				new SendEventTask().execute(adapter.context, notification, "1", true);
			} else {
				new SendEventTask().execute(adapter.context, notification, "1", false);
			}
		}

		// An unknown action leaves type unchanged; for example, "url" forces type 3, the external
		// browser. Types with no case below open nothing.
		if (notification.action != null) {
			if (notification.action.equals("url")) {
				notification.type = 3;
			}
			if (notification.action.equals("webview")) {
				notification.type = 2;
			}
			if (notification.action.equals("getapps")) {
				notification.type = 1;
			}
		}

		notification.url = NetworkUtils.buildUrl(adapter.context, notification.url, notification.id, notification.type);

		switch (notification.type) {
			case 1:	// resolve the URL in the background, then open it in a browser
			case 4:
			case 6:
			case 7:
				new LoadUrlTask(adapter).execute(notification.url);
			break;
			case 2:	// open in web view with the notification title
			case 5:
			case 9:
			    if (notification.url != null) adapter.listener.switchView(FeedbackMode.WEBVIEW, notification.url, notification.title);
			break;
			case 3: // open external browser
			    if (notification.url != null) {
    	            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.url));
    	            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(browserIntent);
                    adapter.notifyDataSetChanged();
                }
			break;
			case 8: // open feedback
                adapter.listener.switchView(FeedbackMode.FEEDBACK, NetworkUtils.buildUrl(adapter.context, "https://sdk.adserver.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]", null, 0), Localizer.getInstance(adapter.context).getString("SENDFEEDBACK"));
            break;
			case 10: // refresh the list
            	adapter.notifyDataSetChanged();
			break;

		}

		// Badges are updated with false only for type 2, the web view case.
		AdController.getInstance().updateBadges(notification.type == 2 ? false : true);
	}
	
}
