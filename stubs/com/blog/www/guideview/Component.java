// Small replacement (stubs/) for the GuideView library, written from the app's calls.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Small replacement for the GuideView library: a piece shown beside the highlighted view of a
 * guide overlay, with where it is anchored, how it fits and its offsets.
 */
public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
