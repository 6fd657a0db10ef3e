package com.zenretec.ui.home;

import android.support.annotation.ColorInt;
import android.support.v4.widget.NestedScrollView;

/**
 * Callbacks from a tab to its host about scrolling, the top background colour and the scroll
 * offset over which that colour fades in.
 */
public interface ScrollTabHolder
{
    void onScrollViewScroll(NestedScrollView scrollView);
    
    void onTopBgUpdate(@ColorInt int color, int fadeOffset);
}
