/*
 * WebView used inside WebOverlay. It logs each loadUrl and postUrl after passing the call to
 * WebView, and it ignores NullPointerExceptions thrown while handling window focus changes.
 */
package com.pridatro.HgEngine;

import android.content.Context;
import android.webkit.WebView;

public class OverlayWebView extends WebView {

    final WebOverlay overlay;

    public OverlayWebView(WebOverlay o, Context context) {
        super(context);
        overlay = o;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        DebugLog.log("HgWebView", "loadUrl: " + url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
        DebugLog.log("HgWebView", "postUrl: " + url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException e) {
            // eat it
        }
    }
}
