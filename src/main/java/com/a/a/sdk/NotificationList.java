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

        for (NotificationData notif_a: (ArrayList<NotificationData>) c)
        {
            boolean merged = false;
            for (NotificationData notif_b : this)
            {

                if (Objects.equals(notif_b.id, notif_a.id))
                {
                    //Conflict
                    Log.i("af_List", notif_a.id + " was found, merging");
                    notif_b.copyFrom(notif_a);
                    merged = true;
                }
            }
            if (!merged)
            {
                Log.i("af_List", notif_a.id + " was found, adding");
                this.add(notif_a);
            }
        }
        return true;
    }
}
