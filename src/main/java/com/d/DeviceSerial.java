/*
 * Returns the device's hardware serial string, read from Build.SERIAL on each call.
 */
package com.d;

import android.os.Build;

public class DeviceSerial
{
    public DeviceSerial()
    {
    }
    
    public String getSerial()
    {
        return Build.SERIAL;
    }
}
