/*
 * Background task that uploads pending analytics events in one form POST. It combines rows
 * persisted in EventDatabase with an in-memory EventQueue and serializes them as a JSON array,
 * sent with the device id and SDK token. Both sources are cleared only when the server replies
 * exactly "ACK". execute must be given the queue first and the token second; doInBackground
 * forwards those params to sendEvents.
 */
package com.a.a.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSender extends AsyncTask
{
    Context context;

    @Override
    protected Object doInBackground(Object[] params)
    {
        return sendEvents(params);
    }

    public EventSender(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Sends the stored events and the queue to the SDK API.
     *
     * @param params an array containing the queue to send as its first element, and the sdk token as its second element.
     * @return always null.
     */
    protected Void sendEvents(Object... params)
    {
        EventQueue queue = (EventQueue)params[0];
        String sdktoken = (String)params[1];

        List<StoredEvent> storedEvents = EventDatabase.getInstance(context).getEvents();

        // With nothing pending in either source, no request is made, so the trailing "5" record is
        // never sent on its own.
        if(storedEvents.size() == 0 && queue.isEmpty())
            return null;

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("deviceid", NetworkUtils.getDeviceId(context)));
        pairs.add(new BasicNameValuePair("sdktoken", sdktoken));

        JSONArray arr = new JSONArray();
        try
        {
            // Event times are sent as ages in seconds measured from this one instant. For example,
            // an event stored at 1000 with referenceTime 1060 goes out as t=60.
            long referenceTime = System.currentTimeMillis() / 1000L;
            for(StoredEvent ee : storedEvents) {
                JSONObject o = new JSONObject();
                o.put("id", ee.notificationId);
                o.put("e", ee.event);
                o.put("t", referenceTime - ee.creationDate);
                if (ee.targetAppId != null)
                    o.put("ta", ee.targetAppId);
                arr.put(o);
            }

            for(QueuedEvent qe : (Iterable<QueuedEvent>) queue)
            {
                JSONObject o = new JSONObject();
                o.put("id", qe.notificationId);
                o.put("e", qe.event);
                o.put("t", referenceTime - qe.timestamp);
                arr.put(o);
            }

            // Every upload ends with an extra event of type "5" carrying the absolute current time
            // instead of an age; putting a null id leaves the "id" key out of this object.
            JSONObject o = new JSONObject();
            o.put("id", null);
            o.put("e", "5");
            o.put("t", referenceTime);
            arr.put(o);
        }
        catch (JSONException e)
        {
            // After a JSON error the partly built array is still sent below.
            Log.e("com.vendor.sdk.jar.tools.af_Network", "Failed to send Event");
        }

        pairs.add(new BasicNameValuePair("events", arr.toString()));
        String response = NetworkUtils.post("https://sdk.vendor.example/ws/sdk/generic/v1/setevents.php", pairs);
        // Any other reply, or null from a failed request, keeps both sources, so the same events
        // go out again on a later run.
        if(response != null && response.equals("ACK"))
        {
            EventDatabase.getInstance(context).clearEvents();
            queue.clear();
        }
        return null;
    }
}
