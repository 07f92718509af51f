package com.a.a.sdk;

import java.util.ArrayList;
import java.util.List;

public class EventQueue extends ArrayList {
	List seenIds = new ArrayList();
    
	/**
	 * Adds one event per notification id. Repeat ids are ignored, whatever their order.
	 */
	public void addUnique(Integer notificationId, Integer order) {
        Boolean found = false;
		for (Integer value : (List<Integer>)seenIds) {
			if (value.equals(notificationId)) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			QueuedEvent event = new QueuedEvent(notificationId, order);
			super.add(event);
			seenIds.add(notificationId);
		}
	}
}
