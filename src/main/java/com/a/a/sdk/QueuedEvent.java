package com.a.a.sdk;

public class QueuedEvent {
	public Integer notificationId;
	public Integer order;
	public Long timestamp;
	public QueuedEvent(Integer notificationId, Integer order) {
		this.notificationId = notificationId;
		this.order = order;
		// Stored in whole seconds: 5123 ms becomes 5.
		this.timestamp = System.currentTimeMillis() / 1000;
	}
	
}
