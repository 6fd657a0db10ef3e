/*
 * Pairs a recycler view holder with one data object, so that bind() can fill the holder later
 * through the subclass's bindItem.
 */
package com.cytaro;

import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * 拉取数据后，填入数据采用绑定方式。
 */

public abstract class ItemBinder<T extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder, E> {
    //viewholder
    private T holder;
    //相应数据对象，填充该数据给viewholder
    private E data;

    public ItemBinder(T holder, E data) {
    	this.holder = holder;
    	this.data = data;
    }
    
    /**
     * 绑定viewholder和数据对象，执行该方法
     */
    public void bind() {
        bindItem(holder, data);
    }

	public abstract void bindItem(T holder, E data);

}
