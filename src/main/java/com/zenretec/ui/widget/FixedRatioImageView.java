/*
 * Shows an image whose height is always its measured width times aspectRatio. The ratio is read
 * from its styleable attribute and defaults to 1, which makes the view square.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;

public class FixedRatioImageView extends AppCompatImageView
{

    public float aspectRatio;

    public FixedRatioImageView(Context context)
    {
        this(context,null);
    }

    public FixedRatioImageView(Context context,@Nullable AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public FixedRatioImageView(Context context,@Nullable AttributeSet attrs,int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            // The attribute sits at index 0 of the styleable. If it is absent the ratio is 1.0.
            // The field is public, and a new value applies on the next measure.
            this.aspectRatio = a.getFloat(0,1.0f);
        } finally {
            a.recycle();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec and the drawable's size. A width of 300 with ratio 0.5625 gives
        // 168.75, rounded to 169.
        setMeasuredDimension(measuredWidth,Math.round(measuredWidth * aspectRatio));
    }
}
