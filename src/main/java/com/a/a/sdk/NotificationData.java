/*
 * Mutable record for one notification, filled from server JSON by NotificationResponse and read
 * through public fields by the adapter and list code. Ordering is by priority ascending, then by
 * release date with the newest first. Equality compares only the id. copyFrom is what
 * NotificationList uses to merge a refreshed entry into an existing one.
 */
package com.a.a.sdk;

import java.util.Objects;

public class NotificationData implements Comparable
{
    public Integer id;
    public String title;
    public String content;

    public int type;

    public String packageName;
    public String iconUrl;
    public String smallIconUrl;

    public boolean highlighted = false;
    public boolean read = false;

    public String url;
    public String action;

    public int priority;
    public String targetAppId;
    public boolean dropToBottom;

    public int count;
    public Integer backgroundColor;
    public boolean sponsored;
    public String sponsoredLabel;
    public boolean showMore;
    public String typeLabel;
    public String typeImage;

    public int maxRepeatCount;
    public long repeatInterval;
    public int repeatCount;

    public boolean test;

    public String rawJson;

    public Long releaseDate = null;
    public Long expirationDate = null;
    public long lastShown;

    /**
     * Lower priority numbers sort first, and on a tie the later releaseDate sorts first. Example:
     * priorities 1 and 2 give -1; equal priorities with release dates 200 and 100 also give -1.
     * Both releaseDate values must be non-null, because they are unboxed.
     */
    public int comparePriority(NotificationData rhs)
    {
        if (priority < rhs.priority)
            return -1;
        if (priority > rhs.priority)
            return 1;

        if (releaseDate > rhs.releaseDate)
            return -1;
        if (releaseDate < rhs.releaseDate)
            return 1;
        return 0;
    }

    @Override
    public int compareTo(Object o)
    {
        return comparePriority((NotificationData) o);
    }

    @Override
    public boolean equals(Object o)
    {
        // The argument must be a NotificationData, since it is cast without a check; two null ids
        // count as equal.
        return Objects.equals(id, ((NotificationData) o).id);
    }

    /**
     * Copies the server-supplied fields and rawJson. highlighted, read, priority, repeatCount and
     * lastShown keep this object's own values.
     */
    void copyFrom(NotificationData n)
    {
        this.id = n.id;
        this.title = n.title;
        this.content = n.content;
        this.type = n.type;
        this.packageName = n.packageName;
        this.iconUrl = n.iconUrl;
        this.smallIconUrl = n.smallIconUrl;
        this.url = n.url;
        this.action = n.action;
        this.releaseDate = n.releaseDate;
        this.expirationDate = n.expirationDate;
        this.targetAppId = n.targetAppId;
        this.dropToBottom = n.dropToBottom;
        this.count = n.count;
        this.backgroundColor = n.backgroundColor;
        this.sponsored = n.sponsored;
        this.showMore = n.showMore;
        this.typeLabel = n.typeLabel;
        this.typeImage = n.typeImage;
        this.sponsoredLabel = n.sponsoredLabel;
        this.test = n.test;
        this.maxRepeatCount = n.maxRepeatCount;
        this.repeatInterval = n.repeatInterval;

        this.rawJson = n.rawJson;
    }
}
