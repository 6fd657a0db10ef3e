/*
 * Adapts a list of mixed item objects to a RecyclerView by pairing registered classes with binders
 * in two parallel lists; a class's index is its view type. getItemViewType picks the first
 * registered class the item is an instance of. onCreateViewHolder asks the binder at that index to
 * inflate a holder, and onBindViewHolder hands the item to the same binder. An item with no
 * matching class throws.
 */
package com.zenretec.ui.widget.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose rows are made by the binder registered for each item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> items = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<MultiTypeBinder<?, ?, ?>> binders = new ArrayList<>();

    public MultiTypeAdapter() {
    }

    /**
     * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public void setItems(List<?> items) {
        this.items = items == null ? Collections.emptyList() : items;
    }

    public <T> void register(Class<T> clazz, MultiTypeBinder<T, ?, ?> binder) {
        // Registering a class again replaces its binder in place, which keeps its index, and so
        // its view type, unchanged.
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Matching uses isInstance in registration order, so a superclass registered before a
        // subclass also takes the subclass's items.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No binder registered for " + item.getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the index of the binder that created it, so the same binder
        // binds it.
        MultiTypeBinder<Object, ?, Object> binder =
                (MultiTypeBinder<Object, ?, Object>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
