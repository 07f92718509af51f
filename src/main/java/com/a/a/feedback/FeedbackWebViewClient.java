package com.a.a.feedback;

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
        // handler for that scheme.
        if (url != null && url.startsWith("market://")) {
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else
            return false;
    }
}
