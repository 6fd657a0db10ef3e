/*
 * Ordered tab list that numbers items by insertion position.
 */
package com.cytaro;

import android.support.v4.app.Fragment;

import com.zenretec.library.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class TabList<T extends TabItem> {
    private List<T> items = new ArrayList<>();

    public TabList add(T item) {
        if (ObjectUtils.isNotNull(item)) {
            // The index is the size before adding, so the first item gets 0 and the second gets 1.
            int index = items.size();
            items.add(item);
            item.setIndex(index);
        }

        return this;
    }

    public T get(int index) {
        if (items == null || index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    public Fragment getFragment(int index) {
        return items.get(index).createFragment();
    }

    public int size() {
        return items.size();
    }

    /**
     * Removed items keep their old indexes, and the next add starts again at 0.
     */
    public void clear() {
        items.clear();
    }
}
