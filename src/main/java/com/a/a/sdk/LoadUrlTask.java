package com.a.a.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Resolves a URL off the main thread behind a cancelable progress dialog, then opens the result in
 * a browser.
 */
class LoadUrlTask extends AsyncTask<String, Void, String> {
	final NotificationAdapter adapter;
	ProgressDialog progressDialog = null;
	
	@Override
	protected String doInBackground(String... urls) {
		return resolveUrl(urls);
	}

	@Override
	protected void onPostExecute(String url) {
		openResult(url);
	}

	LoadUrlTask(NotificationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(adapter.context, "", Localizer.getInstance(adapter.context).getString("LOADING"), true);
		progressDialog.setCancelable(true);
	}

	protected String resolveUrl(String... urls) {
		return NetworkUtils.resolveRedirect(adapter.context, urls[0]);
	}

	/**
	 * The browser opens only if a URL came back and the dialog is still showing. Cancelling the
	 * dialog first stops the launch. Without a URL the dialog just closes.
	 */
	protected void openResult(String finalUrl) {
		if (finalUrl != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.context.startActivity(browserIntent);
			adapter.notifyDataSetChanged();
		} else {
			progressDialog.dismiss();
		}
	}
}
