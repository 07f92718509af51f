package com.a.a.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Extension of JSONObject, dedicated to JSON responses.
public class NotificationResponse extends JSONObject
{
    public NotificationResponse(String data) throws JSONException
    {
        super(data);
    }

    /**
     * Convert the current object into a notification.
     *
     * @param ctx the context, used to localize the default labels.
     * @return the notification info.
     */
    public NotificationData toNotifications(Context ctx) throws JSONException
    {
        return parseNotification(ctx, this);
    }

    public long getLastPoll() {
        return optLong("lastpoll", -1);
    }

    /**
     * Retrieves an actual list of notifications.
     *
     * @param ctx the application context, required to process and clean the input.
     * @param tracker the event database, used to log notifications whose application is already installed.
     * @return the notifications array.
     * @throws JSONException if the notifications array is missing or malformed.
     */
    public NotificationList getNotifications(Context ctx, EventDatabase tracker) throws JSONException
    {
        NotificationList notifications = new NotificationList();
        // A missing "notifications" array throws JSONException.
        JSONArray notifications_raw = getJSONArray("notifications");
        for(int i = 0; i < notifications_raw.length(); i++)
        {
            NotificationData n = parseNotification(ctx, notifications_raw.getJSONObject(i));
            Log.e("af_ArrayList", " from network<" + n.type + "> " + n.id);
            if(n.packageName != null)
            {
                //Skip notifications whose application is already installed
                ApplicationInfo ai = null;
                try
                {
                    // A successful lookup means the package is installed. That notification is
                    // logged as event "7" and left out of the list; NameNotFoundException keeps
                    // it.
                    ai = ctx.getPackageManager().getApplicationInfo(n.packageName, 0);
                    tracker.insertEvent(n, "7");
                }
                catch(PackageManager.NameNotFoundException x)
                {
                }
                if(ai != null)
                    continue;
            }
            // rawJson is the source element as received.
            n.rawJson = notifications_raw.getJSONObject(i).toString();
            notifications.add(n);
        }
        return notifications;
    }

    /**
     * Parse the json map into frequency limits definitions.
     *
     * @param ctx the context, required to load the previous defaults from preferences.
     * @return the frequency limits
     */
    public TypeLimitList getTypeLimits(Context ctx) throws JSONException
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Returns an empty list only when neither the response nor the stored preference has
        // limits.
        if(optJSONArray("setTypeLimits") == null && prefs.getString("TypeLimits", null) == null)
            return new TypeLimitList();

        JSONArray limits_raw = optJSONArray("setTypeLimits");
        if(limits_raw == null && prefs.getString("TypeLimits", null) != null)
            limits_raw = new JSONArray(prefs.getString("TypeLimits", null));
        // Server limits replace the stored copy. A copy loaded from preferences is written back
        // unchanged.
        if (limits_raw != null)
        {
            SharedPreferences.Editor pEdit = prefs.edit();
            pEdit.putString("TypeLimits", limits_raw.toString());
            pEdit.commit();
        }

        TypeLimitList limits = new TypeLimitList();
        // limits_raw is non-null here because of the early return above.
        for(int i = 0; i < limits_raw.length(); i++)
        {
            JSONObject elt = limits_raw.getJSONObject(i);
            limits.add(
                    new TypeLimit(
                            limits,
                            elt.getInt("id"),
                            elt.optInt("min", 0),
                            elt.optInt("max", -1)
                    )
            );
        }

        return limits;
    }

    /**
     * Parse the json notification into fields.
     *
     * @param ctx the context, required to localize the default "SPONSORED" and "MORE" labels.
     * @param j the notification parsed with a JSON parser.
     * @return the notification, as a NotificationData.
     */
    private NotificationData parseNotification(Context ctx, JSONObject j) throws JSONException
    {
        NotificationData notification = new NotificationData();
        notification.priority = j.optInt("priority", 2);
        notification.type = j.getInt("type");

        notification.id = j.getInt("id");

        notification.title = j.getString("title");
        // An absent dropToBottom counts as 1, meaning true.
        notification.dropToBottom = j.optInt("dropToBottom", 1) == 1;
        notification.content = j.getString("content");
        notification.packageName = j.optString("packageName", null);
        notification.iconUrl = j.optString("icon_url", null);
        notification.smallIconUrl = j.optString("small_icon_url", null);

        notification.action = j.optString("action", null);
        notification.url = j.optString("url", null);

        if(notification.url != null)
            notification.url = notification.url;

        // Absent dates become 0, never null.
        notification.releaseDate = j.optLong("release_date");
        notification.expirationDate = j.optLong("expiration_date");
        notification.targetAppId = j.optString("target_appid", null);

        // An invalid hex bgcolor throws IllegalArgumentException, not JSONException. An absent one
        // is parsed as white and then reset to null.
        notification.backgroundColor = Color.parseColor("#" + j.optString("bgcolor", "FFFFFF"));
        if(j.optString("bgcolor", null) == null)
            notification.backgroundColor = null;

        notification.highlighted = false;

        int sponsored = j.optInt("sponsored", -1);
        if(sponsored == -1)
        {
            // Without an explicit flag, only types 6 and 7 are sponsored. With a flag, only values
            // above 1 count, so 1 yields false.
            notification.sponsored = notification.type == 6 || notification.type == 7;
        }
        else
        {
            notification.sponsored = sponsored > 1;
        }
        if(j.optString("sponsoredLabel", null) != null)
            notification.sponsoredLabel = j.optString("sponsoredLabel");
        else
            notification.sponsoredLabel = Localizer.getInstance(ctx).getString("SPONSORED");

        int more = j.optInt("more", -1);
        if(more == -1)
        {
            // Without an explicit flag, types below 10 or any item with an action show "more".
            notification.showMore = notification.type < 0x0a || (notification.action != null );
        }
        else
        {
            notification.showMore = more > 1;
        }
        if(j.optString("typeLabel", null) != null)
            notification.typeLabel = j.optString("typeLabel");
        else
            notification.typeLabel = Localizer.getInstance(ctx).getString("MORE");
        if(j.optString("typeImage", null) != null)
            notification.typeImage = j.getString("typeImage");
        else
        {
            // Falls back to a fixed arrow image.
            notification.typeImage = "http://static-vendor.example/sdk/android/moreArrow.png";
        }

        notification.test = j.optBoolean("test", false);

        notification.count = j.optInt("count", 1);
        notification.maxRepeatCount = j.optInt("maxRepeatCount", 0);
        notification.repeatInterval = j.optLong("repeatInterval", 0);

        return notification;
    }
}
