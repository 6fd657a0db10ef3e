/*
 * Turns a list of SettingItem into settings rows of three kinds: group header, common entry and
 * about entry, chosen by each item's iconMode. Each common or about row carries its position as a
 * tag and this adapter as its click listener, so onClick can look the item back up. An enabled
 * item outside styles 1 and 2 first has its checkable flag flipped in place. Styles 3, 6, 7 and 9
 * to 14 then open another screen or an agreement.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.lock.LockScreenSettingActivity;
import com.zenretec.ui.power.charging.ChargingSettingActivity;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.RecommendSettingActivity;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener {
    /**
     * setItems stores the caller's list itself, and onClick changes items inside it.
     */
    private List<SettingItem> items;
    private final FragmentActivity activity;

    SettingsAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    public void setItems(List<SettingItem> items) {
        // A null argument is ignored, so items never becomes null and getContentItemCount stays
        // safe to call.
        if (items != null) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int index) {
        // An index past the end or a null item falls back to the base type instead of an iconMode.
        if (index < items.size()) {
            SettingItem item = items.get(index);
            if (item != null) {
                return item.iconMode;
            }
        }
        return super.getContentItemViewType(index);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // iconMode 1 gives a group header, 2 a common entry and 3 an about entry; any other type
        // returns null. Rows are inflated with AppActivityTracker's context rather than the
        // parent's.
        if (1 == viewType) {
            return new SettingGroupViewHolder(LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.settings_group_item, parent, false));
        } else if (2 == viewType) {
            return new SettingSubItemViewHolder(LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.settings_common_item, parent, false));
        } else if (3 == viewType) {
            return new SettingAboutItemViewHolder(LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.settings_about_item, parent, false));
        } else {
            return null;
        }
    }

    @Override
    protected void bindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof SettingGroupViewHolder) {
            bindGroupItem((SettingGroupViewHolder) holder, position);
        } else if (holder instanceof SettingSubItemViewHolder) {
            bindSubItem((SettingSubItemViewHolder) holder, position);
        } else if (holder instanceof SettingAboutItemViewHolder) {
            bindAboutItem((SettingAboutItemViewHolder) holder, position);
        }
    }

    private void bindAboutItem(SettingAboutItemViewHolder aboutItemViewHolder, int position) {
        SettingItem item = items.get(position);
        if (aboutItemViewHolder != null && item != null) {
            // Records that the loading drawable was set, so the block below does not replace it
            // with the new-version drawable.
            boolean updateItem = false;
            if (!TextUtils.isEmpty(item.text)) {
                aboutItemViewHolder.title.setText(item.text);
                // An unchecked item stops any running animation; a checked item gets the loading
                // drawable spinning and visible.
                if (!item.checked) {
                    Animation animation = aboutItemViewHolder.statusIcon.getAnimation();
                    if (animation != null) {
                        aboutItemViewHolder.statusIcon.clearAnimation();
                    }
                } else {
                    aboutItemViewHolder.statusIcon.setImageResource(R.drawable.about_update_loading);
                    updateItem = true;
                    startRotateAnimation(AppActivityTracker.getContext(),R.anim.about_update_loading_rotate, aboutItemViewHolder .statusIcon);
                    aboutItemViewHolder.statusIcon.setVisibility(View.VISIBLE);
                }
                aboutItemViewHolder.tip.setVisibility(item.clickable ? View.VISIBLE : View.GONE);
            }

            // Clickable hides the status icon even after the spinner was started above. A
            // non-clickable row that is not loading shows the new-version selector instead. When
            // text is empty, only this block changes the icon.
            if (item.clickable) {
                aboutItemViewHolder.statusIcon.setVisibility(View.GONE);
            } else {
                if (!updateItem) {
                    aboutItemViewHolder.statusIcon.setImageResource(R.drawable.about_new_version_bg_selector);
                    aboutItemViewHolder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
            // onClick reads this position tag back to find the item.
            aboutItemViewHolder.itemView.setTag(position);
            aboutItemViewHolder.itemView.setOnClickListener(this);
        }
    }
    /**
     * 刷新子项
     * @param subItemViewHolder holder
     * @param position index
     */
    private void bindSubItem(SettingSubItemViewHolder subItemViewHolder, int position) {
        SettingItem item = items.get(position);
        if (subItemViewHolder != null && item != null) {
            subItemViewHolder.title.setText(item.titleRes);

            // A summaryRes of 0 means the item has no summary, and the summary view is hidden.
            if (item.summaryRes != 0) {
                subItemViewHolder.summary.setText(item.summaryRes);
                subItemViewHolder.summary.setVisibility(View.VISIBLE);
            } else {
                subItemViewHolder.summary.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the indicator's space so rows stay aligned. Enabled items show a
            // switch whose selected state mirrors checkable; the others show an arrow.
            if (item.visible) {
                subItemViewHolder.indicator.setVisibility(View.VISIBLE);
                if (item.enabled) {
                    subItemViewHolder.indicator.setImageResource(R.drawable.settings_switch_src);
                    subItemViewHolder.indicator.setSelected(item.checkable);
                } else {
                    subItemViewHolder.indicator.setImageResource(R.drawable.public_arrow);
                }
            } else {
                subItemViewHolder.indicator.setVisibility(View.INVISIBLE);
            }

            subItemViewHolder.itemView.setTag(position);
            subItemViewHolder.itemView.setOnClickListener(this);
        }
    }

    /**
     * 刷新分组
     * @param groupViewHolder holder
     * @param position index
     */
    private void bindGroupItem(SettingGroupViewHolder groupViewHolder, int position) {
        SettingItem item = items.get(position);
        if (groupViewHolder != null && item != null) {
            // Group rows get no tag or listener, so tapping them does nothing.
            groupViewHolder.title.setText(item.titleRes);
        }
    }

    //更新中动画
    private void startRotateAnimation(Context context, int animRes,View view) {
        if (view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        // The linear interpolator keeps the rotation speed constant instead of easing in and out.
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    @Override
    public void onClick(final View view) {
        Object tag = view.getTag();
        // Rows without an Integer tag are ignored. The bounds check covers tags left over after
        // setItems has swapped in a shorter list.
        if (!(tag instanceof Integer)) {
            return;
        }
        int index = (int) tag;
        if (index >= items.size() || index < 0) {
            return;
        }
        SettingItem item = items.get(index);
        if (item == null) {
            return;
        }
        if (item.enabled) {
            // Styles 1 and 2 are not toggled. For all other enabled items, the flag is flipped and
            // the func_indicator view is updated to match, without a rebind.
            if ((item.style != 1) && (item.style != 2)) {
                item.checkable = !item.checkable;
                view.findViewById(R.id.func_indicator).setSelected(item.checkable);
            }
        }

        // Any style not listed here does nothing more than the toggle above.
        switch (item.style) {
            case 3:
                if (activity != null) {
                    activity.startActivity(NotificationSettingsActivity.newIntent(activity));
                }
                break;

            case 6:
                PermissionPolicyHelper.openUserAgreement();
                break;
            case 7:
                PermissionPolicyHelper.openPrivacyAgreement();
                break;
            case 9:
                if (activity != null) {
                    activity.startActivity(new Intent(activity,CleanSetActivity.class));
                }
                break;
            case 10:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, RecommendSettingActivity.class));
                }
                break;
            case 11:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, ChargingSettingActivity.class));
                }
                break;
            case 12:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LockScreenSettingActivity.class));
                }
                break;
            case 13:
                if (activity != null) {
                    // The statistic is sent only when there is an activity to launch from, just
                    // before the launch.
                    StatisticSender.sendPropEventFull("click", "autoClean", "out", "setting");
                    activity.startActivity(new Intent(activity, AutoCleanSettingActivity.class));
                }
                break;
            case 14:
                SettingChildActivity.start(activity, 1);
                break;

            default:
                break;
        }
    }
}
