/*
 * On each click, builds and shows a new yes/no AlertDialog with a localized message. Both buttons
 * go to the one result listener, which tells them apart by the button code.
 */
package com.a.a.a.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.a.a.sdk.Localizer;

class PromptClickListener implements View.OnClickListener {

	private final Context context;
	private final DialogInterface.OnClickListener resultListener;
	final NotificationPanel panel;

	PromptClickListener(NotificationPanel panel, Context context, DialogInterface.OnClickListener resultListener) {
		this.panel = panel;
		this.context = context;
		this.resultListener = resultListener;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Localizer.getInstance(context).getString("PROMPT_GO_TO_APPSFIRE"));
		builder.setPositiveButton(android.R.string.yes, resultListener);
		builder.setNegativeButton(android.R.string.no, resultListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

}
