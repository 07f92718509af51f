package com.d;

import android.util.Log;

public class ConnectCallback
{
    /**
     * One static client, shared by every ConnectRunnable.
     */
    public static WebClient client = new WebClient();

    /**
     * Records the connect result in the log.
     */
    public void onConnect(String response)
    {
        Log.i("Connect", "connect result: " + response);
    }
}
