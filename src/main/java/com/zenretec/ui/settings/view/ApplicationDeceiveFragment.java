/*
 * Shows a single on/off toggle for app camouflage. Clicks on the check icon and on the content row
 * both go to onClick. onResume re-reads LockAppFilter.isCamouflageEnabled, so the icon matches
 * whatever state the guide screen left behind. Turning camouflage off happens here and reports
 * result 103 to the host activity. Turning it on is handed to CamouflageGuideActivity.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.lock.LockAppFilter;
import com.zenretec.util.AppSettings;

public class ApplicationDeceiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its selected state mirrors the camouflage flag. It is null until onCreateView runs, which is
     * why onResume checks it.
     */
    private ImageView checkIcon;

    public static ApplicationDeceiveFragment newInstance() {
        return new ApplicationDeceiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_deceive, null);
        checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkIcon != null) {
            checkIcon.setSelected(LockAppFilter.isCamouflageEnabled());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same block, so tapping the icon or anywhere on the row
            // toggles the same way.
            case R.id.iv_check:
            case R.id.layout_content: {
                if (LockAppFilter.isCamouflageEnabled()) {
                    checkIcon.setSelected(false);
                    AppSettings.setAppCamouflageSwitch(false);
                    if (getActivity() != null) {
                        // Result code 103 tells the host activity that camouflage was switched
                        // off; it is set only while the fragment is attached to an activity.
                        getActivity().setResult(103);
                    }
                } else {
                    // Enabling does not touch the setting here; the icon catches up in onResume
                    // after the user returns from the guide.
                    Intent intent = new Intent(getContext(), CamouflageGuideActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
