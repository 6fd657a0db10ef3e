/*
 * Binds a list of CleanItem2 music files to rows showing title, formatted size and date, plus a
 * check box per row in selection mode. The selection is a position-to-item map that the caller
 * creates and keeps. The adapter reads it to set each box and writes to it when the user ticks or
 * clears one, then notifies the optional listener. setSelectionMode redraws all rows so the boxes
 * appear or disappear.
 */
package com.zenretec.ui.filebrowser.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytaro.CleanItem2;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the music manager. In selection mode each row has a check box; the selection lives in
 * the map the activity hands in (key = row position).
 */
public class MusicAdapter extends BaseAdapter {

    public interface OnCheckChangedListener {
        void checkChanged();
    }

    private final Activity activity;
    private final ArrayList<CleanItem2> files;
    /**
     * Keys are row positions, so an entry matches its row only while the files list keeps the same
     * order and length.
     */
    private final Map<Integer, CleanItem2> selected;
    private boolean selectionMode;
    private OnCheckChangedListener onCheckChangedListener;

    public MusicAdapter(Activity activity, ArrayList<CleanItem2> files, Map<Integer, CleanItem2> selected) {
        this.activity = activity;
        this.files = files;
        this.selected = selected;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.onCheckChangedListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public CleanItem2 getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view still carries the previous row's check state and
        // listener until both are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.file_management_music_item, parent, false);
        }
        CleanItem2 item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(SizeFormatter.formatSize(item.size)
                + "  " + DateFormat.format("yyyy-MM-dd", item.time));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
        check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The old listener is detached first because setChecked on a recycled row would otherwise
        // fire it and add or remove the previous row's position in the selection.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.containsKey(position));
        // The final position is captured for this binding, so the box always updates the entry of
        // the row it currently shows.
        check.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                selected.put(position, getItem(position));
            } else {
                selected.remove(position);
            }
            if (onCheckChangedListener != null) {
                onCheckChangedListener.checkChanged();
            }
        });
        return convertView;
    }
}
