/*
 * Handles the answer to the prompt dialog. The positive button opens a fixed web address with an
 * ACTION_VIEW intent, and any other button dismisses the dialog. Both paths then start a new
 * SendEventTask, each with a different event code.
 */
package com.a.a.a.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.a.a.sdk.SendEventTask;

class PromptResultListener implements DialogInterface.OnClickListener {

	private final Context context;
	final NotificationPanel panel;

	PromptResultListener(NotificationPanel panel, Context context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which==DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdk-vendor.example/fromsdk"));
			context.startActivity(intent);
			SendEventTask task = new SendEventTask();
			task.execute(context,null,"16",Boolean.FALSE);
		} else {
			dialog.dismiss();
			SendEventTask task = new SendEventTask();
			task.execute(context,null,"17",Boolean.FALSE);
		}		
	}

}
