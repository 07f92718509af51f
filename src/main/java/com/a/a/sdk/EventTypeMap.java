/*
 * Groups notifications by type, each type key holding a NotificationList. Adding a list merges by
 * id. An entry whose id already exists under its type updates the existing object through
 * copyFrom. Otherwise it is appended, and the type's list is created on first use.
 */
package com.a.a.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class EventTypeMap extends HashMap<Integer, NotificationList>
{
	public EventTypeMap(NotificationList list)
	{
		super();
		addEvents(list );
	}
	
	public void addEvents(NotificationList list)
	{
		Iterator it = list.iterator();
		while( it.hasNext() )
		{
			NotificationData data = (NotificationData) it.next();
			boolean previousDataReplaced = false;
		
			if (get(data.type) != null)
			{
				// Linear scan of this type's list; the first entry with an equal id is the one
				// merged into.
				Iterator innerIt = get(data.type).iterator();
				while (innerIt.hasNext())
				{
					NotificationData existing = (NotificationData) innerIt.next();
			
					if (existing.id.equals(data.id))
					{
						Log.i("af_ArrayList", "<" + data.type + "> " + data.id + " was found, merging");
						existing.copyFrom(data);
				
						previousDataReplaced = true;
						break;
					}
				}
			}
			
			if ( !previousDataReplaced )
			{
				Log.i("af_ArrayList", "<" + data.type + "> " + data.id + " was not found, adding");
				if ( get(data.type) == null )
				{
					Log.i("af_ArrayList", "<" + data.type + "> building new type");
					put(data.type, new NotificationList() );
				}
				get(data.type).add(data);
			}
		}
	}
	
	/**
	 * Returns the map's live key view, so later additions show through it.
	 */
	public Set getEventTypes()
	{
		return keySet();
	}
}
