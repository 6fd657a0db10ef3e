/*
 * Describes one entry of a bottom tab bar. Setters and fluent with-methods are called first, then
 * createView inflates the tab's view from the stored icon, colour and badge settings and tags the
 * view with this item. Once the view exists, setSelected, setBadgeCount and setShowDot change the
 * inflated views in place; before that, setSelected and setBadgeCount only store state that
 * initView reads later. createFragment picks the page fragment from the tab key, and the two
 * statistic getters share one builder that withStatsKey creates.
 */
package com.cytaro;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.PushEvent;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.more.MoreFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragment;
import com.zenretec.ui.widget.drawable.TabRippleDrawable;
import com.zenretec.library.util.DensityUtil;

@SuppressWarnings("ConstantConditions")
public class BottomTabItem extends TabItem {

	public static final String TAB_MORE = "more";
	public static final String TAB_CLEAN = "clean";
	public static final String TAB_SPACE = "space";

	/**
	 * Compared against the TAB_ constants in createFragment; getKey and getTabKey both return it.
	 */
	private String tabKey;
	private TextView badgeView;
	private TextView titleView;
	/**
	 * Text shown in the badge, or null when the last count was zero or less; kept so initView can
	 * apply a count set before the view was inflated.
	 */
	private String badgeText;
	/**
	 * Drawable shown above the title while the tab is not selected; selectedIconRes takes its
	 * place while selected.
	 */
	private Integer iconRes;
	private Integer selectedIconRes;
	private boolean selected;
	private boolean showDot;
	/**
	 * Chooses between the two layouts in initView and gates setBadgeCount and setShowDot, so it
	 * only affects the layout if it is set before createView.
	 */
	private boolean hasBadge;
	private Fragment fragment;
	private View tabView;
	public PushEvent pushEvent;
	private StatEvent.Builder statsBuilder;
	@ColorRes
	public Integer normalColorRes = R.color.color_text1;
    @ColorRes
	public Integer selectedColorRes = R.color.color_new_green;

	@DrawableRes
	public int badgeBgRes = R.drawable.public_point_bg;
	private boolean enabled;




    public BottomTabItem() {

    }


	public View createView(ViewGroup container) {
        initView(container);
		return tabView;
	}

	@SuppressWarnings("deprecation")
	private void initView(ViewGroup container) {
		// Only the badge layout has the count view, so badgeView stays null for tabs without a
		// badge.
		if(hasBadge){
			tabView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.bottombaritem1, container, false);
			 badgeView = (TextView) tabView.findViewById(R.id.countview);
			 // Applies a count that setBadgeCount stored before the view existed.
			 if(badgeText != null) {
				 badgeView.setText(badgeText);
				 badgeView.setVisibility(View.VISIBLE);
				 badgeView.setBackgroundResource(badgeBgRes);
			 }
		}else{
			 tabView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.bottombaritem, container, false);
		}
		ViewCompat.setBackground(tabView, new TabRippleDrawable());
		titleView = (TextView) tabView.findViewById(R.id.bottomtext);
		// Uses the same colour and icon choice as setSelected, so a tab selected before inflation
		// looks the same as one selected afterwards.
		if (selected) {
            titleView.setTextColor(AppActivityTracker.getContext().getResources().getColor(selectedColorRes));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIconRes, 0, 0);
		} else {
            titleView.setTextColor(AppActivityTracker.getContext().getResources().getColor(normalColorRes));
		    titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}
		titleView.setText(getTitle());

		// Lets code that holds only the view get this item back through getTag.
		tabView.setTag(this);
	}

	public String getKey() {
		return tabKey;
	}

	public String getTabKey() {
		return tabKey;
	}

	public void setKey(String key) {
		this.tabKey = key;
	}

	public boolean isHasBadge() {
		return hasBadge;
	}

	public void setHasBadge(boolean hasBadge) {
		this.hasBadge = hasBadge;
	}

	public Integer getIconRes() {
		return iconRes;
	}

	public void setIconRes(Integer iconRes) {
		this.iconRes = iconRes;
	}

	public Integer getSelectedIconRes() {
		return selectedIconRes;
	}

	public void setSelectedIconRes(Integer selectedIconRes) {
		this.selectedIconRes = selectedIconRes;
	}

	public boolean isSelected() {
		return selected;
	}

	@SuppressWarnings("deprecation")
	public void setSelected(boolean selected) {
	    this.selected = selected;
        // Before createView the flag is only stored, and initView applies it when the view is
        // inflated.
        if (tabView == null) {
            return;
        }
		if (selected) {
            titleView.setTextColor(AppActivityTracker.getContext().getResources().getColor(selectedColorRes));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIconRes, 0, 0);
        } else {
            titleView.setTextColor(AppActivityTracker.getContext().getResources().getColor(normalColorRes));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        titleView.setText(getTitle());

    }

	public void setBadgeDot(boolean value) {
		this.showDot = value;
	}

	public void setBadgeCount(int count) {
	    // Tabs without a badge ignore counts completely, so nothing is stored for a later view
	    // either.
	    if(!hasBadge)
	        return;
		// For example, 5 shows "5" and 150 shows "99+", while 0 or a negative count clears the
		// text so the badge is hidden.
		if (count > 0) {
			if (count > 99) {
			    badgeText = "99+";
			} else {
				badgeText = String.valueOf(count);
			}
		} else {
			badgeText = null;
		}
		
		// With no view yet, badgeText is kept for initView to apply.
		if (tabView == null ) {
			return;
		}

		if (badgeText != null) {
			badgeView.setText(badgeText);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(badgeBgRes);
		} else {
		    badgeView.setText(String.valueOf(0));
			badgeView.setVisibility(View.GONE);
		}
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	//角标显示为8dp的红点
	public void setShowDot(boolean showDot) {
		// Unlike setBadgeCount, nothing is stored when the view is absent, so a dot requested
		// before createView has no effect.
		if (!hasBadge || badgeView == null) {
			return;
		}
		if (showDot) {
			// Resizes the badge to an 8dp square converted to pixels and gives it a red circle
			// background; a later setBadgeCount restores the count background but keeps this size.
			ViewGroup.LayoutParams layoutParams = badgeView.getLayoutParams();
			layoutParams.width = DensityUtil.dp2px(AppActivityTracker.getContext(), 8.0F);
			layoutParams.height = DensityUtil.dp2px(AppActivityTracker.getContext(), 8.0F);
			badgeView.setLayoutParams(layoutParams);
			badgeView.setBackgroundResource(R.drawable.red_circle_bg);
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	public View getTabView() {
		return tabView;
	}

	@Override
	public Fragment createFragment() {
        HomeBaseFragment fragment;
        // Each call builds a new fragment, and an unknown key falls back to the clean page, the
        // same as TAB_CLEAN.
        switch (tabKey) {
            case TAB_CLEAN:
                fragment = new CleanFragment();
                break;
            case TAB_SPACE:
                fragment = new PhoneSpaceFragment();
                break;
            case TAB_MORE:
                fragment = new MoreFragment();
                break;
            default:
                fragment = new CleanFragment();
                break;
        }
        return fragment;
	}

	public BottomTabItem withPushEvent(PushEvent pushEvent) {
		this.pushEvent = pushEvent;
		return this;
	}

	public BottomTabItem withStatsKey(String key) {
		// Each call starts a fresh builder with the key as type and "main" as page name; without
		// this call, both statistic getters return null.
		this.statsBuilder = new StatEvent.Builder();
		statsBuilder.setType(key).setPageName("main");
		return this;
	}

	public StatEvent getClickStatistic() {
		if(statsBuilder != null) {
			// The shared builder is changed in place, so the event name is set before every build;
			// click and show events differ only in that name.
			statsBuilder.setEventName("click");
			return statsBuilder.build();
		}
		return null;
	}

	public StatEvent getShowStatistic() {
		if(statsBuilder != null) {
			statsBuilder.setEventName("show");
			return statsBuilder.build();
		}
		return null;
	}

    public BottomTabItem withNormalColor(@ColorRes int normalColorRes) {
        this.normalColorRes = normalColorRes;
        return this;
    }

    public BottomTabItem withSelectedColor(@ColorRes int selectedColorRes) {
        this.selectedColorRes = selectedColorRes;
        return this;
    }

    public BottomTabItem withBadgeBg(@DrawableRes int badgeBg) {
        this.badgeBgRes = badgeBg;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns this so the call can be chained with the with-methods.
     */
    public BottomTabItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
