/*
 * Holds one af_events row as read by EventDatabase.getEvents, together with the store that loaded
 * it.
 */
package com.a.a.sdk;

class StoredEvent {
	final EventDatabase store;
	String notificationId;
	int event;
	long creationDate;
	String targetAppId;

	public StoredEvent(EventDatabase store, String notificationId, int event, long creationDate, String targetAppId) {
		this.store = store;
		this.notificationId = notificationId;
		this.event = event;
		this.creationDate = creationDate;
		this.targetAppId = targetAppId;
	}
}
