package com.pridatro.HgEngine;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OverlayWebViewClient extends WebViewClient {

    final WebOverlay overlay;

    public OverlayWebViewClient(WebOverlay o) {
        overlay = o;
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        DebugLog.log("HgWebView", "onScaleChanged: " + oldScale + ", " + newScale);
        super.onScaleChanged(view, oldScale, newScale);
        // try to force the webview to always load at 100% zoom
        if (newScale != 1.0f) {
            view.setInitialScale(100);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.log("HgWebView", "webview did start load: " + url);
        overlay.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clears loading when the page finishes, so later links take handleUrl's deep-link path.
        if (overlay.loading) overlay.loading = false;
        DebugLog.log("HgWebView", "webview did finish load: " + url);
        overlay.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.log("HgWebView", "webview onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
        overlay.progressBar.setVisibility(View.GONE);
        // Load errors are reported to the engine on the GL thread.
        overlay.glView.queueEvent(new ViewLoadErrorTask(this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log("HgWebView", "shouldOverrideUrlLoading: " + url);
        // Returning true stops the WebView from loading the URL itself.
        return handleUrl(url);
    }

    public boolean handleUrl(String url) {
        boolean handledUrl = false;
        // Only the first navigation after loadUrl can pass: it clears the flag, and an http or
        // https URL is left for the WebView to load.
        if (overlay.loading) {
            overlay.loading = false;
            if (url.startsWith("http")) return handledUrl;
        }
        int separatorIndex = url.indexOf("://");
        if (separatorIndex != -1) {
            String scheme = url.substring(0, separatorIndex);
            int startOfPath = separatorIndex + 3;
            int pathEndIndex = url.indexOf("?", startOfPath);
            int startOfQuery;
            String path;

            if (pathEndIndex == -1) {
                path = url.substring(startOfPath, url.length());
                startOfQuery = -1;
            } else {
                path = url.substring(startOfPath, pathEndIndex);
                startOfQuery = pathEndIndex + 1;
            }
            String query = "";
            if (startOfQuery != -1) {
                query = url.substring(startOfQuery);
            }
            // The path goes into DeepLinkTask's host slot and is handled on the GL thread.
            overlay.glView.queueEvent(new DeepLinkTask(this, scheme, path, query));
            handledUrl = true;
        }
        // URLs without "://" return false and are left for the WebView to load.
        return handledUrl;
    }
}
