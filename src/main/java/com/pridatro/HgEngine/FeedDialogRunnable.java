/*
 * Stores a context, parameter bundle and listener and, when run, passes them with the action
 * string "feed" to facebook.a on the held view, as AppRequestsDialogRunnable does with
 * "apprequests".
 */
package com.pridatro.HgEngine;

import android.content.Context;
import android.os.Bundle;

class FeedDialogRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    FeedDialogRunnable(HgGLSurfaceView view,Context context,Bundle params,com.c.a.i listener)
    {
        surfaceView = view;
        this.context =  context;
        this.params =  params;
        this.listener =  listener;
    }

    private final Context context;
    private final Bundle params;
    private final com.c.a.i listener;
    public final void run()
    {
        surfaceView.facebook.a( context,"feed", params, listener);
    }
}
