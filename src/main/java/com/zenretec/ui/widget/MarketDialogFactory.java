/*
 * Static helpers that build content for MarketDialog: a vertical radio list view, and loading
 * dialogs that use a fixed custom layout with an optional message. The list helpers only build and
 * return a view; the caller places it and handles clicks through OnItemClickListener, which
 * receives the tapped row and its index. The loading dialogs are returned unshown. Their message
 * is written through the custom-view callback because the message TextView exists only once
 * MarketDialog.onCreate inflates the layout.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;

import java.util.Collections;
import java.util.List;

public class MarketDialogFactory {

    public static View createRadioListFromList(final Activity context, List<String> items,
            int selectedIndex, OnItemClickListener onItemClickListener) {
        // A null list is treated as empty, which produces a list with no rows.
        if (items == null) {
            items = Collections.emptyList();
        }
        return createRadioList(context, items.toArray(new String[0]), selectedIndex, onItemClickListener);
    }

    public static View createRadioList(final Activity context, String[] items, int selectedIndex,
            OnItemClickListener onItemClickListener) {
        if (items == null) {
            items = new String[0];
        }
        LinearLayout radioList = new LinearLayout(context);
        radioList.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 10 dp bottom margin below the list.
        linearLp.setMargins(0, 0, 0, DensityUtil.dp2px(10));
        radioList.setLayoutParams(linearLp);
        // Each item gets one row, inflated with attachToRoot false and added explicitly. Example:
        // items {A, B, C} with selectedIndex 1 give B blue text and the selected icon, give A and
        // C the normal icon, and hide C's divider.
        for (int i = 0; i < items.length; i++) {
            View listItem = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_list_item, radioList, false);
            TextView tvListItemText = (TextView) listItem.findViewById(R.id.tv_dialog_radio_list);
            ImageView ivListItemIcon = (ImageView) listItem.findViewById(R.id.iv_dialog_radio_list);
            // Any selectedIndex outside 0..length-1, such as -1, matches no row, so every row
            // shows the normal icon.
            tvListItemText.setText(items[i]);
            //设置选中样式
            if (selectedIndex == i) {
                tvListItemText.setTextColor(ContextCompat
                        .getColor(AppActivityTracker.getContext(), R.color.main_blue));
                ivListItemIcon.setImageResource(R.drawable.public_radio_select);
            } else {
                ivListItemIcon.setImageResource(R.drawable.public_radio_normal);
            }

            // Each iteration gets its own copy, so each click handler reports its own row index.
            final int index = i;
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the rows still take taps but report nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(listItem, index);
                    }
                }
            });
            radioList.addView(listItem);
            // Only the last row loses its divider, so dividers appear only between rows.
            if (i == items.length - 1) {
                View divider = listItem.findViewById(R.id.divider_dialog_radio_list);
                divider.setVisibility(View.GONE);
            }
        }

        return radioList;
    }

    public static MarketDialog createLoadingDialog(Activity activity) {
        return createLoadingDialogWithMessage(activity, null);
    }

    public static MarketDialog createLoadingDialogWithMessage(Activity activity,
            final CharSequence message) {
        // Uses the CustomDialog style instead of the default style the one-argument constructor
        // applies.
        MarketDialog dialog = new MarketDialog(activity, R.style.CustomDialog);
        dialog.setCustomLayout(R.layout.common_loading_dialog);
        // A null or empty message registers no callback, so the layout's own text stays.
        if (!TextUtils.isEmpty(message)) {
            dialog.setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                @Override
                public void onCustomViewAdd(View customView) {
                    if (customView != null) {
                        // The layout must contain a TextView with id message, because the lookup
                        // result is used without a null check.
                        TextView tv = (TextView) customView.findViewById(R.id.message);
                        tv.setText(message);
                    }
                }
            });
        }
        return dialog;
    }

    public static MarketDialog createLoadingDialogWithRes(Activity activity, @StringRes int msgRes) {
        // A null activity gives a null dialog instead of an exception. A missing string id is not
        // caught here, unlike in MarketDialog's resource setters.
        if (activity == null) {
            return null;
        } else {
            return createLoadingDialogWithMessage(activity, activity
                    .getResources()
                    .getString(msgRes));
        }
    }

    /**
     * Returns a different dialog class, not a MarketDialog, built for the given activity.
     */
    public static com.zenretec.ui.dumpclean.tencent.view.ExportProgressDialog createTencentLoadingView(
            Activity activity) {
        return new com.zenretec.ui.dumpclean.tencent.view.ExportProgressDialog(activity);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
