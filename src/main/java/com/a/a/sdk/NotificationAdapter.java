/*
 * List adapter that renders NotificationData items as NotificationViewHolder rows, starts
 * asynchronous icon loads through ImageLoader and attaches an ItemClickListener to each row. Each
 * row build records an event in the adapter's own EventQueue, which getTracker exposes so the
 * queue can be passed to EventSender. A null item list shows as empty.
 */
package com.a.a.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import com.a.a.feedback.FeedbackHost;
import com.a.a.a.panel.NotificationViewHolder;

public class NotificationAdapter extends BaseAdapter
{
    private final List items;
    private final EventQueue tracker;
    FeedbackHost listener = null;

    public NotificationAdapter(Context ctx, List items)
    {
        super();
        this.items = items;
        tracker = new EventQueue();
        this.context = ctx;
    }

    Context context;

    public void setContext(Context ctx)
    {
        this.context = ctx;
    }

    public void setListener(FeedbackHost listener) {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public EventQueue getTracker()
    {
        return tracker;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NotificationViewHolder h = new NotificationViewHolder(context, ((NotificationData)items.get(position)));
        // Queues an event for the notification id with code 14 when it is highlighted and 3
        // otherwise; this runs on every getView call for the row.
        tracker.addUnique(((NotificationData) items.get(position)).id, ((NotificationData) items.get(position)).highlighted ? 14 : 3);
        // The large icon takes precedence. The small icon is used only when iconUrl is null and is
        // drawn in the title at drawable position 0, sized at 20dp in pixels, e.g. 20 * 1.5 + 0.5
        // = 30.5, truncated to 30.
        if(((NotificationData)items.get(position)).iconUrl != null)
            ImageLoader.loadImage(((NotificationData)items.get(position)).iconUrl, h.icon,false, ((NotificationData)items.get(position)).highlighted);
        else if(((NotificationData)items.get(position)).smallIconUrl != null)
            ImageLoader.loadTextIcon((int)(20*context.getResources().getDisplayMetrics().density+0.5f), ((NotificationData)items.get(position)).smallIconUrl, h.title,0, ((NotificationData)items.get(position)).highlighted);
        // Sponsored rows show only the sponsored label. Otherwise showMore adds a type icon at
        // drawable position 2 next to the type label, sized at 14dp, e.g. 14 * 2.0 + 0.5 = 28.5,
        // which becomes 28.
        if(((NotificationData)items.get(position)).sponsored)
            h.badge.setText(((NotificationData) items.get(position)).sponsoredLabel);
        else if(((NotificationData)items.get(position)).showMore)
        {
            ImageLoader.loadTextIcon((int)(14*context.getResources().getDisplayMetrics().density+0.5f), ((NotificationData)items.get(position)).typeImage, h.badge, 2, ((NotificationData)items.get(position)).highlighted);
            h.badge.setText(((NotificationData) items.get(position)).typeLabel);
        }
        h.title.setText(((NotificationData)items.get(position)).title);
        h.subtitle.setText(((NotificationData) items.get(position)).content);
        bindClick(h, (NotificationData) items.get(position));

        return h;
    }

    void bindClick(View v, NotificationData n)
    {
        v.setOnClickListener(new ItemClickListener(this, n));
    }

}
