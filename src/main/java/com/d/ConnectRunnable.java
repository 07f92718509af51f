/*
 * Sends the connect query with a GET to a fixed endpoint on whatever thread runs it, and passes
 * any non-null reply to the callback.
 */
package com.d;

public class ConnectRunnable implements Runnable
{
    private String query;
    final ConnectCallback callback;
    
    public ConnectRunnable(ConnectCallback callback, String query)
    {
        this.callback = callback;
        this.query = query;
    }
    
    @Override
    public void run()
    {
        String response = ConnectCallback.client.get("https://ws.tapjoyads.com/connect?", query);
        
        if(response != null)
        {
            this.callback.onConnect(response);
        }
    }
}
