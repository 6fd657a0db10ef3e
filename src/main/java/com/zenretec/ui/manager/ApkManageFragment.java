/*
 * Lists APK files in expandable groups and lets the user check some for cleaning. ApkPresenter
 * does the scanning and bookkeeping. This fragment forwards lifecycle events, list check and
 * delete actions, and app install and uninstall events from AppDataCenter to the presenter. The
 * presenter calls back through IApkView to update the scanned path, the total-size header and the
 * clean button. A host implementing OnCleanCallback is asked for the clean screen when the button
 * is tapped or the presenter reports the clean is over.
 */
package com.zenretec.ui.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.manager.presenter.ApkPresenter;
import com.zenretec.ui.manager.presenter.IApkPresenter;
import com.zenretec.ui.manager.view.IApkView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;

import java.util.List;

/**
 * APK manager list: scans for APK files, shows them in the delete and reserve groups with their
 * totals, and hands over to the host's clean screen when the clean button is tapped or the last
 * file was deleted here.
 */
public class ApkManageFragment extends BaseFragment implements IApkView, ApkListViewAdapter.ListActionCallback,
        CleanObserver, View.OnClickListener {

    /**
     * Implemented by the host, which swaps in the clean screen.
     */
    public interface OnCleanCallback {
        void onCleanInteraction();
    }

    private IApkPresenter presenter;
    private ApkListViewAdapter adapter;
    private ExpandableListView listView;
    private SGTextView sizeView;
    private SGTextView unitView;
    private TextView scanProgressView;
    private CapsuleButton cleanButton;
    private OnCleanCallback cleanCallback;
    private OnFragmentInteractionListener listener;

    public static ApkManageFragment newInstance() {
        return new ApkManageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host callbacks are optional; a host implementing neither makes the back and clean
        // taps do nothing.
        if (context instanceof OnCleanCallback) {
            cleanCallback = (OnCleanCallback) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance. presenter.onCreateView is called only at the end of
        // onCreateView, after every view and the adapter exist, because its callbacks write to
        // them.
        presenter = new ApkPresenter(this);
        presenter.onCreate();
        // Registered here and removed in onDestroy, so events arrive for the whole fragment life,
        // even while no view exists; update() checks isAdded() for that reason.
        AppDataCenter.getInstance().addObserver2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_manage, container, false);
        // From KitKat on, the mask view is given the status bar's height and shown, so the content
        // below it starts under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View mask = view.findViewById(R.id.mask_view);
            mask.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
            mask.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.apk_manager);
        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        sizeView = view.findViewById(R.id.tv_size);
        unitView = view.findViewById(R.id.tv_unit);
        scanProgressView = view.findViewById(R.id.tv_scan_progress);
        cleanButton = view.findViewById(R.id.btn_clean);
        cleanButton.setStyle(CapsuleButton.STYLE_GREEN_GRADIENT);
        cleanButton.setOnClickListener(this);
        // Stays disabled until refreshBottom receives a checked size above zero.
        cleanButton.setEnabled(false);
        listView = view.findViewById(R.id.elv_apk);
        adapter = new ApkListViewAdapter(this);
        listView.setAdapter(adapter);
        // Header and button start at zero bytes until the presenter reports real sizes.
        refreshHeader(0);
        refreshBottom(0);
        presenter.onCreateView();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDataCenter.getInstance().removeObserver(this);
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_top_back) {
            if (listener != null) {
                listener.onBackButtonPressed();
            }
        } else if (id == R.id.btn_clean) {
            if (cleanCallback != null) {
                cleanCallback.onCleanInteraction();
            }
        }
    }

    @Override
    public void update(CleanObservable observable, Object args) {
        // Events must be a Pair of an action key and a package name String. Anything else, an
        // event while detached, or a key other than install or remove is ignored.
        if (!isAdded() || !(args instanceof Pair)) {
            return;
        }
        Pair pair = (Pair) args;
        if (!(pair.second instanceof String)) {
            return;
        }
        if (AppDataCenter.PREF_APP_INSTALL.equals(pair.first)) {
            presenter.onAppInstall((String) pair.second);
        } else if (AppDataCenter.PREF_APP_REMOVE.equals(pair.first)) {
            presenter.onAppUninstall((String) pair.second);
        }
    }

    @Override
    public void onGroupChecked(int type) {
        presenter.onGroupChecked(type);
    }

    @Override
    public void onItemChecked(@NonNull ApkSubItem item) {
        presenter.onItemChecked(item);
    }

    @Override
    public void onItemDeleted(@NonNull ApkSubItem item) {
        presenter.onItemDeleted(item);
    }

    @Override
    public void onScanStart(@NonNull List<ApkGroupItem> groups) {
        renderNewData(groups);
    }

    @Override
    public void refreshPathView(String path) {
        if (isAdded()) {
            scanProgressView.setText(path);
        }
    }

    @Override
    public void refreshListView() {
        adapter.refresh();
    }

    @Override
    public void refreshView(long totalBytes, long checkedBytes) {
        refreshHeader(totalBytes);
        refreshBottom(checkedBytes);
    }

    @Override
    public void refreshGroup() {
        // Expands every group so each file row is visible right after new data is set.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void refreshHeader(long totalBytes) {
        // splitSizeParts gives the number in index 0 and the unit in index 1, each shown in its
        // own view.
        String[] sizes = SizeFormatter.splitSizeParts(totalBytes);
        sizeView.setText(sizes[0]);
        unitView.setText(sizes[1]);
    }

    @Override
    public void refreshBottom(long checkedBytes) {
        cleanButton.setText(getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(checkedBytes)));
        // A checked size of zero disables the button, so cleaning can only start with something
        // checked.
        cleanButton.setEnabled(checkedBytes > 0);
    }

    @Override
    public void notifyScanOver(long totalBytes) {
        // The scan may end after the fragment is detached; the views are then left untouched.
        if (!isAdded()) {
            return;
        }
        scanProgressView.setText(R.string.scan_result_tips);
        adapter.refresh();
        refreshHeader(totalBytes);
    }

    @Override
    public void notifyCleanOver() {
        // Finishing the clean hands over to the host's clean screen, just as tapping the clean
        // button does.
        if (cleanCallback != null) {
            cleanCallback.onCleanInteraction();
        }
    }

    @Override
    public void renderNewData(@NonNull List<ApkGroupItem> groups) {
        // Replaces the adapter's groups and then expands them all; onScanStart goes through here
        // too.
        adapter.setGroupItems(groups);
        refreshGroup();
    }
}
