package com.a.a.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * WebViewClient - Handles market intents
 */
class FeedbackWebViewClient extends WebViewClient {
    final FeedbackHost host;

    FeedbackWebViewClient(FeedbackHost feedbackHost) {
        super();
        host = feedbackHost;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(host.context, "error: " + description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the market URL itself, since it has no
        // handler for that scheme. A link to another host opens outside too: pages in this view
        // reach the app through its script interface.
        if (url != null && (url.startsWith("market://")
                || !String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
            try {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app on the device opens it
            }
            return true;
        } else
            return false;
    }
}
