/*
 * Shows JavaScript confirm() calls from the overlay's web view as native alert dialogs titled with
 * the app's label. The page's JsResult is resolved by the user's choice: OK confirms it, and
 * Cancel, Back or a tap outside cancels it.
 */
package com.pridatro.HgEngine;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsDialogClient extends WebChromeClient {

    final WebOverlay overlay;

    public JsDialogClient(WebOverlay o) {
        overlay = o;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        // Looks up the application label for the dialog title; the title stays "(unknown)" if
        // appInfo is null.
        PackageManager pManager = overlay.context.getPackageManager();
        String pName = overlay.context.getPackageName();
        String appLabel = "(unknown)";

        ApplicationInfo appInfo = null;
        try {
            appInfo = pManager.getApplicationInfo(pName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app cannot find its own package, it aborts with a RuntimeException instead of
            // showing the dialog.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        if (appInfo != null) {
            appLabel = (String) pManager.getApplicationLabel(appInfo);
        }

        // Back or a tap outside the dialog cancels it, as the Cancel button does.
        CancelClickListener cancelListener = new CancelClickListener(this, result);
        new AlertDialog.Builder(overlay.context).setTitle(appLabel).setMessage(message)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, result))
                .setNegativeButton(android.R.string.cancel, cancelListener).setOnCancelListener(cancelListener).create().show();

        // Returning true tells the WebView that this client shows the dialog, so the WebView shows
        // none of its own and waits for the JsResult.
        return true;
    }
}
