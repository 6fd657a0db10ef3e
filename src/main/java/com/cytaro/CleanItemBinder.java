/*
 * Binds one ContentItem into a clean-list row holder, filling its name, icon and formatted size,
 * and forwards row taps to a listener together with the position fixed when the binder was built.
 */
package com.cytaro;

import android.view.View;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class CleanItemBinder extends ItemBinder<TencentRecyclerViewAdapter.InnerViewHolderUserClean, ContentItem> {

    private RecyclerViewClickListener listener;
    /**
     * Index handed to the listener on click; it is the value given to the constructor, not one
     * read from the holder.
     */
    private int position;

    public CleanItemBinder(RecyclerViewClickListener listener,
            int position,
            TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, ContentItem item) {
        super(holder, item);
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void bindItem(TencentRecyclerViewAdapter.InnerViewHolderUserClean viewHolder, ContentItem item) {
        // Each bind enables the row, whatever state a recycled holder was left in.
        viewHolder.itemView.setEnabled(true);
        viewHolder.name.setText(item.getName());
        viewHolder.icon.setImageResource(item.getIconRes());
        viewHolder.sizeText.setText(SizeFormatter.formatSize(item.getSize()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        });
    }

}
