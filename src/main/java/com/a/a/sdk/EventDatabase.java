/*
 * Stores notifications and events in a SQLite database opened through DatabaseHelper and shared as
 * one reference-counted instance. Callers pair each getInstance with a release, and the database
 * closes when the count returns to zero. Notifications are upserted from an EventTypeMap, marked
 * read, and loaded back by rebuilding each one from its stored JSON, with expired rows purged
 * before each load. Events are appended one per call, read back as StoredEvent objects and cleared
 * in a single delete.
 */
package com.a.a.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class EventDatabase {
	
	/**
	 * Counts getInstance calls not yet matched by release.
	 */
	static int refCount = 0;
	private static EventDatabase instance = null;
	
	final Context context;
	final DatabaseHelper helper;
	final SQLiteDatabase database;

	
	private EventDatabase(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this, context);
		database = helper.getWritableDatabase();
	}

	/**
	 * Only the first call creates the instance, so later callers' Context is ignored; every call
	 * increments refCount.
	 */
	public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context);
        }
        refCount++;
        
        return instance;
    }
	
	/**
	 * Example: two getInstance calls and then two releases take refCount 1, 2, 1, 0. Only the last
	 * release closes the database and clears instance, so the next getInstance reopens it.
	 */
	public static synchronized void release() {
		refCount--;
		if (refCount == 0) {
			if (instance != null) {
				instance.database.close();
				instance = null;
			}
		}
	}

	public void insertNotifications(EventTypeMap map) {
		// Seconds since the epoch, like the other date columns; every row in this batch gets the
		// same creation_date.
		long timeStamp = System.currentTimeMillis()/1000;

		final Iterator<Integer> it = map.keySet().iterator();
		while (it.hasNext()) {
			int key = it.next();
			NotificationList notifications = map.get(key);
			
			for (NotificationData notification : notifications) {
				ContentValues values = new ContentValues();
				values.put("af_id", notification.id);
				values.put("metadata", notification.rawJson);
				values.put("release_date", notification.releaseDate);
				values.put("creation_date", timeStamp);
				values.put("read", Boolean.valueOf(notification.read));
				values.put("priority", Integer.valueOf(notification.priority));
				values.put("type", Integer.valueOf(notification.type));
				// repeatCount goes into printCount and lastShown into lastPrinted. readNotification
				// reads them back the same way.
				values.put("printCount", Integer.valueOf(notification.repeatCount));
				values.put("lastPrinted", Long.valueOf(notification.lastShown));
				values.put("expiration_date", notification.expirationDate);

				try {
					// When insertOrThrow throws, for example on a duplicate af_id, the catch
					// updates the existing row instead. A repeated id therefore replaces its
					// stored fields rather than adding a row.
					long res = database.insertOrThrow("af_notifications", null, values);
					Log.i("af_ArrayList", "Added notification " + notification.id + ":" + res);
				} catch (SQLException ex) {
					int res = database.update("af_notifications", values, "af_id = " + notification.id, null); 
					Log.i("af_ArrayList", "Updated notification " + notification.id + ":" + res);
				}
			}
		}
	}
	
	public void markRead(NotificationData notification) {
        ContentValues cv = new ContentValues();
	    // Priority changes only when dropToBottom is set; otherwise the stored priority stays.
	    if (notification.dropToBottom) cv.put("priority",999);
        cv.put("read", 1);

        int res = database.update("af_notifications", cv, "af_id=?", new String[]{ notification.id.toString() });
        Log.i("af_ArrayList", "Updated notification " + notification.id + ":" + res);
	}

	public NotificationList getNotifications(Context context, boolean unreadOnly) {
        String sql;
        // An expiration_date of 0 never expires. Any other value below the current time in seconds
        // is deleted first; for example, 1000 is removed when the time is 2000.
        int cnt = database.delete("af_notifications", "expiration_date != 0 AND expiration_date < "+(System.currentTimeMillis()/1000), null);
        Log.i("af_ArrayList", "[sql] DELETE from af_notifications WHERE expiration_date != 0 AND expiration_date < "+(System.currentTimeMillis()/1000));
        Log.i("af_ArrayList", "[" + cnt + "] rows was removed");

        // The unread query has no ORDER BY, so its rows come in SQLite's order; the full list is
        // sorted newest release_date first.
        if (unreadOnly) {
	        sql = "select * from af_notifications "+
                    "WHERE read = 0";
        } else {
            sql = "select * from af_notifications "+
                    "ORDER BY release_date DESC";
	    }

        return queryNotifications(context, sql);
	}
    /**
     * Walks the cursor from the first row to past the last one, converting each row through
     * readNotification. An empty result gives an empty list.
     */
    private NotificationList queryNotifications(Context context, String sql) {
        Cursor cursor = database.rawQuery(sql, null);
        Log.i("af_ArrayList", "[sql] " + sql);
        NotificationList array = null;

        if (cursor != null) {
            array = new NotificationList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotificationData data = readNotification(context, cursor);
                // rows whose metadata could not be restored are skipped
                if (data != null) {
                    Log.i("af_ArrayList", "Found "+ data.id + " <" +data.type+ ">");
                    array.add(data);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        Log.i("af_ArrayList", "[" + array.size() + "] rows was found");
        return array;
    }
	/**
	 * Rebuilds the object from the metadata JSON, then overwrites read, priority, lastShown and
	 * repeatCount from their columns, so the stored local state wins over the JSON. A
	 * JSONException gives null.
	 */
	private NotificationData readNotification(Context context, Cursor cursor) {
		NotificationData data = null;
        try {
            int column = cursor.getColumnIndex("metadata");
            String jsonData = cursor.getString(column);

            NotificationResponse response = new NotificationResponse(jsonData);
            data = response.toNotifications(context);
            data.rawJson = jsonData;

            column = cursor.getColumnIndex("read");
            data.read = cursor.getInt(column) != 0 ? true : false;

            column = cursor.getColumnIndex("priority");
            data.priority = cursor.getInt(column);

            column = cursor.getColumnIndex("lastPrinted");
            data.lastShown = cursor.getLong(column);

            column = cursor.getColumnIndex("printCount");
            data.repeatCount = cursor.getInt(column);
        } catch (JSONException e) {
            Log.e("af_ArrayList", "Failed to restore notification");
            data = null;
        }

		return data;
	}
	
	public void insertEvent(NotificationData notification, String event) {
		ContentValues values = new ContentValues();
		// A null notification still records the event, with null af_id and target_appid.
		values.put("af_id", notification != null ? notification.id : null);
		values.put("event", event);
		values.put("target_appid", notification != null && notification.targetAppId != null ? notification.targetAppId : null);
		values.put("creation_date", System.currentTimeMillis()/1000);
	
		// Unlike insertOrThrow, insert returns -1 on failure instead of throwing.
		long res = database.insert("af_events", "id", values);
		Log.i("af_ArrayList", "Added Event " + (notification != null ? notification.id : "null") + ":" + res);
	}

	public List getEvents() {
		String sql = "select * from af_events";
		Cursor cursor = database.rawQuery(sql, null);
		Log.i("af_ArrayList", "[sql] " + sql);
		List<StoredEvent> array = null;

		if (cursor != null) {
			array = new ArrayList<StoredEvent>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// Each row maps column by column to a StoredEvent that keeps a reference to this
				// database.
				StoredEvent event = new StoredEvent(this, 
						cursor.getString(cursor.getColumnIndex("af_id")),
						cursor.getInt(cursor.getColumnIndex("event")),
						cursor.getLong(cursor.getColumnIndex("creation_date")),
                        cursor.getString(cursor.getColumnIndex("target_appid")));

                array.add(event);
				cursor.moveToNext();
			}

            cursor.close();
		}

		Log.i("af_ArrayList", "[" + array.size() + "] rows was found");
		return array;
	}
	

	public void clearEvents() {
		// The where clause "1" matches every row and makes delete return the number of rows
		// removed.
		int cnt = database.delete("af_events", "1", null);
		Log.i("af_ArrayList", "[sql] DELETE FROM \"af_events\"");
		Log.i("af_ArrayList", "[" + cnt + "] rows was removed");
	}
}
