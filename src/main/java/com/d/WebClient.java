package com.d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WebClient
{
    /**
     * Makes the HTTP GET of url + query and returns the body, or null when it fails.
     */
    public String get(String url, String query)
    {
        try
        {
            // URLConnection's default timeouts are zero, meaning no limit, so a stalled server
            // blocks this thread for as long as it stalls.
            InputStream in = new URL(url + query).openStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; )
            {
                body.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        }
        catch (Exception err)
        {
            return null;
        }
    }
}
