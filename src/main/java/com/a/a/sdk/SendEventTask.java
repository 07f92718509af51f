/*
 * Background task taking a Context, a NotificationData, an event string and a Boolean, in that
 * order. It optionally marks the notification read, records the event through EventDatabase, then
 * releases the database.
 */
package com.a.a.sdk;

import android.content.Context;
import android.os.AsyncTask;

public class SendEventTask extends AsyncTask
{
	@Override
	protected Object doInBackground(Object... params) {
		return sendEvent(params);
	}
	
	protected Void sendEvent(Object... params)
	{
		Context ctxGet = (Context)params[0];
		NotificationData data = (NotificationData)params[1];
		String event = (String)params[2];
		Boolean allRead = (Boolean)params[3];
		
		EventDatabase db = EventDatabase.getInstance(ctxGet);
		// markRead runs only with non-null data and a true flag, while insertEvent below runs even
		// when data is null.
		if ((data != null) && allRead)
		{
			db.markRead(data);
		}
		
		db.insertEvent(data, event);
		
		EventDatabase.release();
		return null;
	}

}
