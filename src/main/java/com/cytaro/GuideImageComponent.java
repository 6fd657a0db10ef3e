/*
 * Supplies one element of a guide overlay: setters store either an image resource or a custom
 * view, plus placement values that the guide library reads back through the Component getters.
 */
package com.cytaro;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blog.www.guideview.Component;

public class GuideImageComponent implements Component {
    private View.OnClickListener clickListener;

    @DrawableRes
    private int imageRes;
    private View customView;
    /**
     * Passed through unchanged by getAnchor and getFitPosition.
     */
    private int anchor;
    private int fitPosition;
    private int xOffset;
    private int yOffset;

    public void setImageRes(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setFitPosition(int fitPosition) {
        this.fitPosition = fitPosition;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public View getView(LayoutInflater inflater) {
        // A custom view takes precedence, and imageRes and clickListener are then ignored.
        if (customView == null) {
            // A new ImageView is created on every call rather than cached.
            ImageView imageView = new ImageView(inflater.getContext());
            // An error loading the resource is printed, and the ImageView is still returned
            // without an image.
            try {
                imageView.setImageResource(imageRes);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (clickListener != null) {
                imageView.setOnClickListener(clickListener);
            }
            return imageView;
        } else {
            return customView;
        }

    }

    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}
