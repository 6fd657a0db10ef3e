/*
 * Sets a small badge TextView from a type code defined in CleanCommonTools, giving each matched
 * type its own label and background and making the view visible.
 */
package com.zenretec.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;

public class TitleBadge {
    public static void setTitleBadge(int badgeType, TextView badge) {
        // A null badge makes the call a no-op.
        if (badge == null) return;

        // Each matched case sets text, background and visibility together, so a visible badge
        // always matches the current type.
        switch (badgeType) {
            case CleanCommonTools.TYPE_HOT:
                badge.setText("热门");
                badge.setBackgroundResource(R.drawable.hot_title);
                badge.setVisibility(View.VISIBLE);
                break;
            case CleanCommonTools.TYPE_TREND:
                badge.setText("热搜");
                badge.setBackgroundResource(R.drawable.trend_title);
                badge.setVisibility(View.VISIBLE);
                break;
            case CleanCommonTools.TYPE_NEW:
                badge.setText("新品");
                badge.setBackgroundResource(R.drawable.new_title);
                badge.setVisibility(View.VISIBLE);
                break;
            case CleanCommonTools.TYPE_SPECIAL:
                badge.setText("精品");
                badge.setBackgroundResource(R.drawable.special_title);
                badge.setVisibility(View.VISIBLE);
                break;
            case CleanCommonTools.TYPE_FIRST_RELEASE:
                badge.setText("首发");
                badge.setBackgroundResource(R.drawable.first_title);
                badge.setVisibility(View.VISIBLE);
                break;
            // Any other code, including TYPE_FEATURED (3), hides the badge with GONE so it takes
            // no layout space.
            default:
                badge.setVisibility(View.GONE);
                break;
        }
    }
}
