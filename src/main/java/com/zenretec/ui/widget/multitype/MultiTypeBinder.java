package com.zenretec.ui.widget.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates and binds the rows of one item class for a MultiTypeAdapter.
 *
 * @param <T>  item class
 * @param <VH> holder type handed to the RecyclerView
 * @param <H>  holder type the binder fills (the created holder)
 */
public abstract class MultiTypeBinder<T, VH extends RecyclerView.ViewHolder, H> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(H holder, int position, T item);
}
