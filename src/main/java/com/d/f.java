package com.d;

import android.os.Build;

public class f
{
    public f()
    {
    }
    
    public String a()
    {
        // Reads the platform serial field directly on each call; no value is cached.
        return Build.SERIAL;
    }
}
