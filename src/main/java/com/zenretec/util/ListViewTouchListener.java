package com.zenretec.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * Keeps a scrollable list's drag for the list: while a finger is down on a list that has more
 * rows than it shows, its parents may not take over the gesture. The touch itself is left to the
 * list.
 */
public class ListViewTouchListener implements View.OnTouchListener {

    private final ListView listView;

    public ListViewTouchListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = listView == null ? null : listView.getParent();
        if (parent == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                parent.requestDisallowInterceptTouchEvent(canScroll());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }

    private boolean canScroll() {
        int count = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
        return listView.getChildCount() < count
                || listView.getFirstVisiblePosition() > 0
                || (listView.getChildCount() > 0
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() > listView.getHeight());
    }
}
