/*
 * Supplies the pages of a ViewPager, one picture per page, from a mixed list of JunkItem and
 * CleanItem2 entries. instantiateItem builds an ImageView, adds it to the container and has Glide
 * load the item's file path into it. destroyItem removes that same view. Taps on any page go to
 * the optional show/hide listener.
 */
package com.zenretec.ui.filebrowser.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytaro.CleanItem2;
import com.melrevik.libclean.tencent.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the big image browser: one picture per page (JunkItem or CleanItem2 path), fitted to
 * the visible frame; a tap on a page toggles the browser's bars.
 */
public class BigImageAdapter extends PagerAdapter {

    public interface showHideListerer {
        void onChange();
    }

    private final Context context;
    /**
     * Held by reference, not copied, and read again on every getCount and instantiateItem, so
     * edits by the caller appear after notifyDataSetChanged.
     */
    private final ArrayList<Object> items;
    private final Rect visibleFrame;
    private final String modeName;
    private showHideListerer showHideListener;

    public BigImageAdapter(Context context, ArrayList<Object> items, Rect visibleFrame, String modeName) {
        this.context = context;
        this.items = items;
        this.visibleFrame = visibleFrame;
        this.modeName = modeName;
    }

    public void setShowHideListener(showHideListerer listener) {
        this.showHideListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a delete, so no page keeps showing a removed picture.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> {
            if (showHideListener != null) {
                showHideListener.onChange();
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Items of any other type give a null path, and the page stays an empty ImageView that
        // still reacts to taps.
        String path = pathOf(items.get(position));
        if (path != null) {
            // The frame is used as the target size only when both its width and height are
            // positive; otherwise the load has no size override.
            if (visibleFrame != null && visibleFrame.width() > 0 && visibleFrame.height() > 0) {
                Glide.with(context).load(new File(path)).override(visibleFrame.width(), visibleFrame.height()).into(image);
            } else {
                Glide.with(context).load(new File(path)).into(image);
            }
        }
        return image;
    }

    private static String pathOf(Object item) {
        if (item instanceof JunkItem) {
            return ((JunkItem) item).path;
        }
        if (item instanceof CleanItem2) {
            return ((CleanItem2) item).path;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
