/*
 * Carries a URL's scheme, the part after "://" up to '?', and the query from the web view client
 * to the GL thread, where it passes them to the static HandleDeepLink.
 */
package com.pridatro.HgEngine;

class DeepLinkTask implements Runnable {
    private final String scheme;
    private final String host;
    private final String query;
    final OverlayWebViewClient client;

    DeepLinkTask(OverlayWebViewClient o, String s, String h, String q) {
        client = o;
        scheme = s;
        host = h;
        query = q;
    }

    public void run() {
        HgGLSurfaceView.HandleDeepLink(scheme, host, query);
    }
}
