/*
 * Pairs a notification id with an event code, stamped with its creation time in seconds.
 */
package com.a.a.sdk;

public class QueuedEvent {
	public Integer notificationId;
	public Integer event;
	public Long timestamp;
	public QueuedEvent(Integer notificationId, Integer event) {
		this.notificationId = notificationId;
		this.event = event;
		this.timestamp = System.currentTimeMillis() / 1000;
	}
	
}
