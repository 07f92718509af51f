package com.a.a.sdk;

import java.util.ArrayList;
import java.util.List;

public class EventQueue extends ArrayList {
	List seenIds = new ArrayList();
    
	/**
	 * Adds one event per notification id. Repeat ids are ignored, whatever their event.
	 */
	public void addUnique(Integer notificationId, Integer event) {
        Boolean found = false;
		for (Integer value : (List<Integer>)seenIds) {
			if (value.equals(notificationId)) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			QueuedEvent queued = new QueuedEvent(notificationId, event);
			super.add(queued);
			seenIds.add(notificationId);
		}
	}
}
