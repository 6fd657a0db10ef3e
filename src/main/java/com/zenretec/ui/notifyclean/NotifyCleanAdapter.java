/*
 * Feeds an AdapterView from its own copy of the collected notifications, replaced as a whole by
 * setItems. A tap on a row sends the notification's PendingIntent, reports it to
 * NotificationCleanManager, removes the row, stores it as pending and asks
 * NotificationCleanService to refresh. The pending item outlives its row until clearPending or
 * setPending replaces it.
 */
package com.zenretec.ui.notifyclean;

import android.app.PendingIntent;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

import java.util.ArrayList;

/**
 * Rows of the collected notifications. Tapping a row fires the notification's own intent, drops
 * the row and keeps it as the pending item that the detail page offers to block on return.
 */
public class NotifyCleanAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned copy: setItems copies into it, so removing rows never changes the caller's list.
     */
    private final ArrayList<NotificationInfo> items = new ArrayList<>();
    /**
     * Last opened notification, set by a tap or setPending; null before any tap and after
     * clearPending.
     */
    private NotificationInfo pending;

    public NotifyCleanAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<NotificationInfo> list) {
        items.clear();
        // A null list just empties the adapter.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public NotificationInfo getPending() {
        return pending;
    }

    public void setPending(NotificationInfo info) {
        pending = info;
    }

    public void clearPending() {
        pending = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notify_clean_list_item, parent, false);
        }
        final NotificationInfo info = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
        if (info.icon != null) {
            icon.setImageBitmap(info.icon);
        } else {
            icon.setImageResource(R.drawable.ic_launcher);
        }
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(info.appName);
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(info.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(info.time > 0
                ? DateUtils.formatDateTime(context, info.time, DateUtils.FORMAT_SHOW_TIME) : "");
        // A new listener on each bind, so a recycled row opens the notification it shows now, not
        // the one it was inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(info);
            }
        });
        return view;
    }

    private void open(NotificationInfo info) {
        if (info.intent != null) {
            try {
                // A cancelled intent is ignored; the row is still removed and kept as pending.
                info.intent.send();
            } catch (PendingIntent.CanceledException ignore) {
            }
        }
        NotificationCleanManager.getInstance().markOpened(info);
        // Removes by equals, which NotificationInfo does not override, so only this exact instance
        // goes.
        items.remove(info);
        notifyDataSetChanged();
        pending = info;
        NotificationCleanService.postNotificationUpdate(context);
    }
}
