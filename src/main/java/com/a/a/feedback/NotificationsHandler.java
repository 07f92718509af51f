package com.a.a.feedback;

import android.os.Handler;
import android.os.Message;

class NotificationsHandler extends Handler {
	final FeedbackHost dialog ;

	NotificationsHandler(FeedbackHost dialog) {
		this.dialog = dialog ;
	}

	public void handleMessage(Message msg) {
		// Actions other than "close" and "refresh", or a missing action, are ignored.
		String action = msg.getData().getString("action");
		if (action != null && action.equals("close")) {							
			dialog.dismissDialog(false) ;
		} else if (action != null && action.equals("refresh")) {
			AdController.refreshWebView(dialog.views.webView);
		}
	}
}
