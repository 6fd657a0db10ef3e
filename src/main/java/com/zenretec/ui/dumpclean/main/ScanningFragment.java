/*
 * Fragment that shows the progress of a junk scan. It inflates its layout, keeps references to its
 * views in bindViews, and offers setters that a host calls to update the progress label, the
 * per-category indicators, the head background, the size and unit text, and the text colours.
 * refreshItemStates reads the ScanHelp singleton and, for each of five categories, swaps a
 * progress view for an image once that type reports junk. showProgress, refreshItemStates and
 * setSizeAndUnit use the views without null checks, so onCreateView must have run before they are
 * called. The other setters check for null and do nothing before the views exist.
 */
package com.zenretec.ui.dumpclean.main;

import android.annotation.TargetApi;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevik.libclean.ScanHelp;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.dumpclean.widget.SGTextView;

public class ScanningFragment extends BaseFragment {

    private FrameLayout headLayout;
    private TextView scanProgressText;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView proposalCleanText;

    private View ramProgress;
    private View ramImage;
    private View cacheProgress;
    private View cacheImage;
    private View residualProgress;
    private View residualImage;
    private View apkProgress;
    private View apkImage;
    private View videoProgress;
    private View videoImage;

    /**
     * Prefix for the progress label, set in onCreateView. It stays null until then, so
     * showProgress depends on the view having been created.
     */
    private String scanningText;

    /**
     * No arguments bundle is set, so the fragment needs no saved state to be rebuilt.
     */
    public static ScanningFragment newInstance() {
        final ScanningFragment fragment = new ScanningFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        // The prefix is read once each time the view is created, before any progress update can
        // use it.
        scanningText = getResources().getString(R.string.scanning);
        bindViews(view);
        return view;
    }

    /**
     * A null view leaves every field as it was, so later calls still see the previous views, or
     * null.
     */
    private void bindViews(View view) {
        if (null == view) {
            return;
        }
        headLayout = (FrameLayout) view.findViewById(R.id.fl_head);
        scanProgressText = (TextView) view.findViewById(R.id.tv_scan_progress);
        sizeText = (SGTextView) view.findViewById(R.id.tv_size);
        unitText = (SGTextView) view.findViewById(R.id.tv_unit);
        proposalCleanText = (TextView) view.findViewById(R.id.tv_proposal_clean);

        ramProgress = view.findViewById(R.id.junk_sort_item_ram_progress);
        ramImage = view.findViewById(R.id.junk_sort_item_ram_image);
        cacheProgress = view.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImage = view.findViewById(R.id.junk_sort_item_cache_image);
        residualProgress = view.findViewById(R.id.junk_sort_item_residual_progress);
        residualImage = view.findViewById(R.id.junk_sort_item_residual_image);

        apkProgress = view.findViewById(R.id.junk_sort_item_apk_progress);
        apkImage = view.findViewById(R.id.junk_sort_item_apk_image);
        videoProgress = view.findViewById(R.id.junk_sort_item_video_progress);
        videoImage = view.findViewById(R.id.junk_sort_item_video_image);

    }

    /**
     * A null or empty label is ignored and the previous text stays. Otherwise the label is
     * appended to the prefix with no separator, so a label "X" shows the prefix followed directly
     * by "X".
     */
    public void showProgress(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String progress = scanningText + label;
        scanProgressText.setText(progress);
    }

    /**
     * Each category shows exactly one of its two views: the progress view while the model reports
     * no junk of that type, the image once it does. The method sets both views on every call, so
     * repeated calls are harmless, and a category switches back to progress if the model stops
     * reporting it.
     */
    public void refreshItemStates() {
        ScanHelp model = ScanHelp.getInstance();
        // type ids: 4 ram, 3 apk, 2 cache, 6 residual, 7 video
        if (model.hasJunkOfType(4)) {
            ramProgress.setVisibility(View.GONE);
            ramImage.setVisibility(View.VISIBLE);
        } else {
            ramProgress.setVisibility(View.VISIBLE);
            ramImage.setVisibility(View.GONE);
        }
        if (model.hasJunkOfType(3)) {
            apkProgress.setVisibility(View.GONE);
            apkImage.setVisibility(View.VISIBLE);
        } else {
            apkProgress.setVisibility(View.VISIBLE);
            apkImage.setVisibility(View.GONE);
        }
        if (model.hasJunkOfType(2)) {
            cacheProgress.setVisibility(View.GONE);
            cacheImage.setVisibility(View.VISIBLE);
        } else {
            cacheProgress.setVisibility(View.VISIBLE);
            cacheImage.setVisibility(View.GONE);
        }
        if (model.hasJunkOfType(6)) {
            residualProgress.setVisibility(View.GONE);
            residualImage.setVisibility(View.VISIBLE);
        } else {
            residualProgress.setVisibility(View.VISIBLE);
            residualImage.setVisibility(View.GONE);
        }
        if (model.hasJunkOfType(7)) {
            videoProgress.setVisibility(View.GONE);
            videoImage.setVisibility(View.VISIBLE);
        } else {
            videoProgress.setVisibility(View.VISIBLE);
            videoImage.setVisibility(View.GONE);
        }
    }

    /**
     * mutate gives the drawable its own state, so the running transition does not change other
     * drawables loaded from the same resource. setBackground needs API 16, hence the target
     * annotation. A null layout or drawable makes this a no-op.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startHeadTransition(TransitionDrawable transitionDrawable, int duration) {
        if (headLayout != null && transitionDrawable != null) {
            headLayout.setBackground(transitionDrawable.mutate());
            transitionDrawable.startTransition(duration);
        }
    }

    public void setHeadBackgroundColor(int color) {
        if (headLayout != null) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * The array must hold exactly two entries, the size first and the unit second, for example
     * {"12.5", "MB"}. Any other length, or null, is ignored.
     */
    public void setSizeAndUnit(String[] sizeAndUnit) {
        if (sizeAndUnit == null || sizeAndUnit.length != 2) {
            return;
        }
        // These locals shadow the fields, which is why the view fields are reached through this
        // below.
        String sizeText = sizeAndUnit[0];
        String unitText = sizeAndUnit[1];
        this.sizeText.setText(sizeText);
        this.unitText.setText(unitText);
    }

    /**
     * The two custom size views take their colour through setSGTextColor, while the plain TextView
     * uses the standard setTextColor. Each view is skipped if it is not bound yet.
     */
    public void setTextColor(int textColor) {
        if (sizeText != null) {
            sizeText.setSGTextColor(textColor);
        }
        if (unitText != null) {
            unitText.setSGTextColor(textColor);
        }
        if (proposalCleanText != null) {
            proposalCleanText.setTextColor(textColor);
        }
    }


}
