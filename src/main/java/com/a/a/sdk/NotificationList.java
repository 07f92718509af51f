/*
 * ArrayList of notifications whose addAll merges by id instead of only appending. An incoming item
 * whose id is already present overwrites the existing entry's fields through copyFrom, and any
 * other item is appended.
 */
package com.a.a.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

//Notification list whose addAll merges entries that share the same id.
public class NotificationList extends ArrayList<NotificationData>
{

    @Override
    public boolean addAll(Collection c)
    {
        if(c == null)
            return false;

        // The argument must be an ArrayList of NotificationData. Each incoming item is compared
        // with the whole list, including items appended earlier in this same call, so n incoming
        // items against m existing ones cost up to n*m id comparisons.
        for (NotificationData incoming: (ArrayList<NotificationData>) c)
        {
            boolean merged = false;
            for (NotificationData existing : this)
            {

                if (Objects.equals(existing.id, incoming.id))
                {
                    //Conflict
                    Log.i("af_List", incoming.id + " was found, merging");
                    existing.copyFrom(incoming);
                    merged = true;
                }
            }
            if (!merged)
            {
                Log.i("af_List", incoming.id + " was found, adding");
                this.add(incoming);
            }
        }
        return true;
    }
}
