/*
 * Resolves a JavaScript dialog's result as cancelled, whether the user taps the negative button or
 * dismisses the dialog some other way, so the page's call always gets an answer.
 */
package com.pridatro.HgEngine;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final JsDialogClient client;
    private final JsResult result;

    CancelClickListener(JsDialogClient jdc, JsResult r) {
        client = jdc;
        result = r;
    }

    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }

    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
