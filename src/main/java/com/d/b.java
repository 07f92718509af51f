package com.d;

import android.util.Log;

public class b
{
    public static c c = new c();

    /**
     * Records the connect result in the log.
     */
    public void f(String response)
    {
        Log.i("Connect", "connect result: " + response);
    }
}
