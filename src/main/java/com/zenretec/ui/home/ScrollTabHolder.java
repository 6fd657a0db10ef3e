package com.zenretec.ui.home;

import android.support.annotation.ColorInt;
import android.support.v4.widget.NestedScrollView;

/**
 * Callbacks from a tab to its host about scrolling and the top background colour and alpha.
 */
public interface ScrollTabHolder
{
    void onScrollViewScroll(NestedScrollView scrollView);
    
    void onTopBgUpdate(@ColorInt int color, int alpha);
}
