package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ordered categories of one WeChat, QQ or picture scan. The list may be read on one thread
 * while a scan adds to it on another.
 */
public class TencentContent {
    private final List<ContentItem> items = new CopyOnWriteArrayList<ContentItem>();

    public interface FilterListener {
        /**
         * An empty item was taken out of the content.
         */
        void onItemRemoved(ContentItem item);
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public List<ContentItem> getContentItems() {
        return items;
    }

    public ContentItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public long getTotalSize() {
        long total = 0;
        for (ContentItem item : items) {
            if (item != null) {
                total += item.getSize();
            }
        }
        return total;
    }

    public void addItem(ContentItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void clear() {
        items.clear();
    }

    /**
     * Puts the items in priority order (lower first); equal priorities keep their order.
     */
    public void refresh() {
        List<ContentItem> sorted = new ArrayList<ContentItem>(items);
        Collections.sort(sorted, new Comparator<ContentItem>() {
            @Override
            public int compare(ContentItem o1, ContentItem o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        items.clear();
        items.addAll(sorted);
    }

    /**
     * Takes out the items that hold nothing any more (after a clean), telling the listener of each.
     */
    public void filter(FilterListener listener) {
        for (ContentItem item : items) {
            if (item != null && item.isEmpty()) {
                items.remove(item);
                if (listener != null) {
                    listener.onItemRemoved(item);
                }
            }
        }
    }
}
