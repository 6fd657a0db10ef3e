/*
 * Builds the storage tab. onCreateView inflates the layout and wires four entries to the cleaners
 * for pictures, videos, installation packages and the app manager. Through the HomeBaseFragment
 * hooks it loads an ad the first time the tab is shown. Each time the tab becomes visible, it
 * reads the external storage size with StatFs and shows the used and total space as text and as a
 * percentage bar.
 */
package com.zenretec.ui.home.phonespace;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.home.HomeBaseFragment;

/**
 * The "space" tab: how much of the phone's storage is used, with entries to the cleaners of the
 * file kinds that take the most room (pictures, videos, installation packages, app manager).
 */
public class PhoneSpaceFragment extends HomeBaseFragment implements View.OnClickListener {

    private TextView usedText;
    private ProgressBar usedBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_space, container, false);
        usedText = view.findViewById(R.id.tv_space_used);
        usedBar = view.findViewById(R.id.pb_space_used);
        view.findViewById(R.id.tv_space_pictures).setOnClickListener(this);
        view.findViewById(R.id.tv_space_videos).setOnClickListener(this);
        view.findViewById(R.id.tv_space_apks).setOnClickListener(this);
        view.findViewById(R.id.tv_space_apps).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onFragmentViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        // Runs only on the first showing, so the ad is requested only once the user actually opens
        // the tab.
        AdLoader.loadAd((FrameLayout) view.findViewById(R.id.adContainer), getActivity(), "spaceTab", null);
    }

    @Override
    protected void onFragmentVisibleChanged(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isVisible) {
        // Re-read on every showing, so space freed in a cleaner appears when the user returns. The
        // null check skips the update when views were never bound.
        if (isVisible && usedText != null) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long total = stat.getTotalBytes();
            // Used space is the total minus the bytes available to the app, so any space not
            // available to the app counts as used.
            long used = total - stat.getAvailableBytes();
            usedText.setText(getString(R.string.space_used, SizeFormatter.formatSize(used), SizeFormatter.formatSize(total)));
            // Multiplying before dividing keeps the fraction: 48 GB used of 64 GB gives 75. The
            // result is rounded down, and a total of 0 shows 0 instead of dividing by zero.
            usedBar.setProgress(total > 0 ? (int) (used * 100 / total) : 0);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four entries, and the view id picks which cleaner to open.
        int id = v.getId();
        if (id == R.id.tv_space_pictures) {
            DumpCleanNavigator.startPicClean(getActivity());
        } else if (id == R.id.tv_space_videos) {
            DumpCleanNavigator.startVideoClean(getActivity());
        } else if (id == R.id.tv_space_apks) {
            DumpCleanNavigator.startApkClean(getActivity());
        } else if (id == R.id.tv_space_apps) {
            DumpCleanNavigator.startAppManager(getActivity());
        }
    }
}
