/*
 * Background task whose first parameter must be a Context. It inserts one event row with event
 * value 2 into af_events, marks each notification from getNotifications(ctx, true) as read, and
 * then releases the EventDatabase.
 */
package com.a.a.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MarkAllReadTask extends AsyncTask
{
	@Override
	protected Object doInBackground(Object... params) {
		return markAllRead(params);
	}
	
	protected Void markAllRead(Object... params)
	{
		Context ctxGet = (Context)params[0];
		
		EventDatabase db = EventDatabase.getInstance(ctxGet);

		// The notification list is fetched before the event row is inserted.
		List eventsToAllRead = db.getNotifications(ctxGet, true);
		
		long lTime = System.currentTimeMillis() / 1000;
		
		ContentValues cvUpdate2Event = new ContentValues();
		cvUpdate2Event.put("af_id", (String)null);
		cvUpdate2Event.put("event", 2);
		cvUpdate2Event.put("target_appid", (String)null);
		// creation_date is in seconds since the epoch (milliseconds divided by 1000).
		cvUpdate2Event.put("creation_date", lTime);
		long lIdCreated = db.database.insert("af_events", "id", cvUpdate2Event);
		Log.i("af_ArrayList", "Added allRead Event :" + lIdCreated);
		
		Iterator it = eventsToAllRead.iterator();
		while( it.hasNext() )
		{
			NotificationData data = (NotificationData) it.next();
			db.markRead(data);
		}
		
		// Released only after every write, matching the getInstance call above.
		EventDatabase.release();
		return null;
	}

}
