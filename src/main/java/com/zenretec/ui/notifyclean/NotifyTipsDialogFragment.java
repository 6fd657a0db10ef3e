/*
 * Dialog that offers to block notifications from one app after a clean. show builds it from an app
 * title and package name and refuses to open a second copy under the same tag. onActivityCreated
 * sizes the window, fills in the tip text and records the package as shown, which the detail page
 * checks before offering the dialog again. The buttons can set the never-show-again flag, block
 * the package through AppSettings and NotificationCleanManager, or just close; the dialog can't be
 * cancelled any other way.
 */
package com.zenretec.ui.notifyclean;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.CustomDialogFragment;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

/**
 * 通知栏清理后屏蔽通知的提示弹窗
 */
public class NotifyTipsDialogFragment extends CustomDialogFragment implements View.OnClickListener {
    private static final String TAG = "NotifyTipsDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PKGNAME = "key_pkgname";
    private boolean selected;
    private String title;
    private String pkgName;
    private TextView tipsView;

    /**
     * Returns without showing anything if the activity is invalid, either string is empty, there
     * is no fragment manager, or a dialog with this tag is already attached.
     */
    public static void show(FragmentActivity activity, String title, String pkgName) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof NotifyTipsDialogFragment) {
            return;
        }
        NotifyTipsDialogFragment dialog = new NotifyTipsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_PKGNAME, pkgName);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments become empty strings, which onActivityCreated treats as a reason
            // to dismiss.
            title = bundle.getString(KEY_TITLE, "");
            pkgName = bundle.getString(KEY_PKGNAME, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_tips_dialog,
                container,
                false);
        tipsView = (TextView) view.findViewById(R.id.tvInterceptTips);
        view.findViewById(R.id.ivSelect).setOnClickListener(this);
        view.findViewById(R.id.tvContinue).setOnClickListener(this);
        view.findViewById(R.id.tvNever).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(super.getActivity(),
                R.style.dialog);
        // Both outside touches and back are disabled, so only the buttons inside the layout close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialog width / height
        WindowManager wm = super.getActivity().getWindowManager();
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                // Width is the display width minus two detail_tab_height margins, for example 1080
                // − 2 × 48 = 984 px, while the height wraps the content.
                dialogWindow.setLayout(d.getWidth() - super.getResources().getDimensionPixelSize(R.dimen.detail_tab_height) * 2,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // set animations
                dialogWindow.getAttributes().windowAnimations = R.style.AdDialog_Anima;
            }
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        } else {
            // Marking the package as shown here means it counts even if the user closes the dialog
            // without choosing.
            String tipsText = getString(R.string.notification_intercept_tips, title);
            tipsView.setText(tipsText);
            AppSettings.setNotifyDialogShown(pkgName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSelect:
                // The new state is derived from the view's current selection, and the field
                // mirrors it for the buttons below.
                selected = !view.isSelected();
                view.setSelected(selected);
                break;
            case R.id.tvContinue:
                // The never-show-again flag is applied only from the two choice buttons; closing
                // with iv_close ignores the checkbox.
                if (selected) {
                    AppSettings.setNeverShowNotifyDialog();
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tvNever:
                // Blocking is recorded both in persistent settings and in the manager's live list,
                // then the user is told where to change it.
                AppSettings.addDisableCleanPackage(new String[]{pkgName});
                ToastUtils.show(getString(R.string.notification_setting_tips));
                NotificationCleanManager.getInstance().addBlockedPackage(pkgName);
                if (selected) {
                    AppSettings.setNeverShowNotifyDialog();
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.iv_close:
                // dismissAllowingStateLoss still closes the dialog even if the activity's state
                // has already been saved.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }
}
