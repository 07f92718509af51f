package com.d;

public class d implements Runnable
{
    private String b_3;
    final b a;
    
    public d(b callback, String query)
    {
        this.a = callback;
        this.b_3 = query;
    }
    
    @Override
    public void run()
    {
        // The URL is built from the fixed connect endpoint and the query; the callback runs only
        // when the result is non-null.
        String url = b.c.b("https://ws.tapjoyads.com/connect?", b_3);
        
        if(url != null)
        {
            this.a.f(url);
        }
    }
}
