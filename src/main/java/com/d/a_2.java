package com.d;

import android.content.Context;
import android.net.Uri;

public class a_2
{
    /**
     * Builds the connect query from the app id and the device info and runs d off the UI thread.
     * The secret is not sent: the query travels in the URL.
     */
    public static void a(Context context, String appId, String secret)
    {
        e display = new e(context);
        String query = "app_id=" + Uri.encode(appId)
                + "&screen_density=" + display.a()
                + "&screen_layout_size=" + display.b()
                + "&device_serial=" + Uri.encode(new f().a());
        new Thread(new d(new b(), query)).start();
    }
}
