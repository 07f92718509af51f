/*
 * Defines a version 1 SQLite schema with a notifications table and an events table, and creates
 * both tables when the database file is first made. EventDatabase builds one of these helpers and
 * opens its writable database through it.
 */
package com.a.a.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    final EventDatabase store;
    private final String createNotificationsTable;
    private final String createEventsTable;

	public DatabaseHelper(EventDatabase store, Context ctx) {
		super(ctx, "appbooster.db", null, 1);

        this.store = store;
		// af_id is the integer primary key here, so inserting an id that is already present fails.
		// EventDatabase.insertNotifications relies on that failure to switch to an update.
		this.createNotificationsTable = "create table af_notifications ("+
										" af_id integer primary key, "+
										" read int,"+
										"type int,"+
										" metadata text,"+
										" creation_date long,"+
                                        " release_date long, "+
										" expiration_date long,"+
										" priority int,"+
										" printCount int,"+
										" lastPrinted long"+
										");";
		// In the events table af_id is plain text and not unique, so one notification can log many
		// events; SQLite assigns each row its id.
		this.createEventsTable = "create table af_events ("+
										" id integer primary key autoincrement,"+
										" af_id text,"+
										" event text,"+
                                        " creation_date long,"+
										" target_appid text"+
										");";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createNotificationsTable);
		db.execSQL(createEventsTable);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
