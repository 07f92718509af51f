package com.d;

import android.content.Context;
import android.net.Uri;

public class Connect
{
    /**
     * Builds the connect query from the app id and the device info and runs ConnectRunnable off
     * the UI thread.
     * The secret is not sent: the query travels in the URL.
     */
    public static void start(Context context, String appId, String secret)
    {
        DisplayInfo display = new DisplayInfo(context);
        // Only appId and the serial go through Uri.encode. Density and layout size are ints and
        // need no encoding.
        String query = "app_id=" + Uri.encode(appId)
                + "&screen_density=" + display.densityDpi()
                + "&screen_layout_size=" + display.screenLayoutSize()
                + "&device_serial=" + Uri.encode(new DeviceSerial().getSerial());
        // A new thread per call keeps the blocking request off the UI thread.
        new Thread(new ConnectRunnable(new ConnectCallback(), query)).start();
    }
}
