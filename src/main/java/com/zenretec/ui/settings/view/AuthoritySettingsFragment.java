/*
 * A permission settings screen driven by a presenter. onCreate builds AuthoritySettingsPresenter
 * and passes it the fragment arguments, and onResume asks it to refresh. The presenter pushes rows
 * back through renderListData into the adapter. Authorize-button clicks arrive carrying their
 * DialogOptions tag; style 2 marks notification access, which may start the system request, a
 * delayed tip screen and an event bus post before the presenter is told. onFinish from the host
 * activity is forwarded to the presenter, and onDestroy stops any app-op watcher.
 */
package com.zenretec.ui.settings.view;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.DialogOptions;
import com.cytaro.ReservedTypeThree;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.presenter.AuthoritySettingsPresenter;
import com.zenretec.ui.settings.presenter.IAuthoritySettingsPresenter;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.AppIconLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthoritySettingsFragment extends BaseFragment implements View.OnClickListener, SettingActivity.Callback, IAuthoritySettingsView {

    private IAuthoritySettingsPresenter presenter;
    private AppOpsManager.OnOpChangedListener opChangedListener;
    private boolean pendingCheck;

    private AuthoritySettingsAdapter adapter;

    public static AuthoritySettingsFragment newInstance() {
        AuthoritySettingsFragment fragment = new AuthoritySettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AuthoritySettingsPresenter(this);
        presenter.onCreate(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes this fragment as the click listener, so authorize buttons call back into onClick.
        // The adapter must exist before renderListData runs.
        adapter = new AuthoritySettingsAdapter(this);

        View view = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);
        RecyclerViewPlus recyclerView = (RecyclerViewPlus) view.findViewById(R.id.settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopOpChangedListener();
    }

    @Override
    public void renderListData(List<DialogOptions> data) {
        // The presenter may deliver data after the fragment has left its activity; that data is
        // dropped.
        if (!isAdded()) {
            return;
        }
        adapter.setItems(data);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only authorize buttons carry a DialogOptions tag; clicks from any other view are
        // ignored.
        if (!(object instanceof DialogOptions)) {
            return;
        }
        DialogOptions item = (DialogOptions) object;
        if (item.style == 2) {// notification access item
            handleNotificationPermissionClick();
            // The presenter is told about every notification-access click, whether or not access
            // was requested.
            presenter.onItemClick();
        }
    }

    private void handleNotificationPermissionClick() {
        // The request, the tip and the event happen only while access still has to be requested;
        // the statistic on the last line is recorded on every click.
        if (AppIconLoader.shouldRequestNotificationAccess()) {
            AppIconLoader.requestNotificationAccess(getActivity());
            // The tip screen opens about one second later, after the access request has been
            // started.
            AuthorityTipDialog.showNotificationTip();
            EventBus.getDefault().post(new ReservedTypeThree());
        }
        StatisticSender.recordEvent("permissionsettings_notification_click");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void stopOpChangedListener() {
        if (opChangedListener != null) {
            Object systemService = AppActivityTracker.getContext().getSystemService(Context.APP_OPS_SERVICE);
            // Returns quietly if the system service is not an AppOpsManager.
            if (!(systemService instanceof AppOpsManager)) {
                return;
            }
            AppOpsManager appOpsManager = (AppOpsManager) systemService;
            try {
                // Errors from stopWatchingMode are printed and swallowed so that onDestroy still
                // completes.
                appOpsManager.stopWatchingMode(opChangedListener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        presenter.onFinish();
    }
}
