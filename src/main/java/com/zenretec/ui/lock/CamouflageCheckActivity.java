/*
 * Lists installed apps with a camouflage-lock switch for each one and guards the page with a
 * long-press check. onCreate builds the description with a tappable guide link and sets up the
 * list. The app list comes straight from AppDataCenter when it is ready; otherwise the activity
 * observes AppDataCenter, starts a background load and refreshes when the done message arrives.
 * Each onResume shows the floating check while the camouflage switch is off: a long press turns it
 * on and sets result 102, and a plain tap closes the page. Switch changes are written to
 * AppSettings and LockAppFilter right away.
 */
package com.zenretec.ui.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.mode.InstalledApp;
import com.cytaro.BackgroundExecutor;
import com.cytaro.TaskRunner;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.lock.ui.CamouflageCheckListAdapter;
import com.zenretec.ui.lock.ui.CamouflageFloatingView;
import com.zenretec.ui.lock.ui.CamouflageItem;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 应用伪装列表页面
 */

public class CamouflageCheckActivity extends ImmersiveActivity implements View.OnClickListener, CleanObserver {

    private RecyclerViewPlus appList;
    private CamouflageCheckListAdapter listAdapter;
    private CamouflageFloatingView floatingView;
    private View authPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camouflage_check);
        initViews();
    }

    private void initViews() {

        findViewAndBindClick(R.id.tv_setting, this);
        TextView desc = (TextView) findViewSafely(R.id.tv_desc);
        appList = (RecyclerViewPlus) findViewSafely(R.id.rl_list);
        authPageView = findViewSafely(R.id.ll_auth_page);
        floatingView = (CamouflageFloatingView) findViewSafely(R.id.floating_view);

        String linkStr = "解锁方法说明 >";
        String fillStr = "开启后，将为应用增加伪装错误弹窗。长按弹窗“确定”按钮3秒后，方可进入应用。" + linkStr;
        // The first match of the link prefix is the start of linkStr, because the sentence before
        // it does not contain it, so the color and click spans cover only the link text through to
        // the end.
        int colorStartIndex = fillStr.indexOf("解锁");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(fillStr);
        spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_13c47d)), colorStartIndex,
                fillStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the guide with key_type_pure_show set; underlining is turned off so the link shows
        // as colored text only.
        spannableBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(CamouflageCheckActivity.this, CamouflageGuideActivity.class);
                intent.putExtra("key_type_pure_show", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, colorStartIndex, fillStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // color hides the tap highlight.
        desc.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        desc.setText(spannableBuilder);
        loadInstalledApps();

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFloatingView();
    }

    /**
     * 更新浮层
     */
    private void updateFloatingView() {
        if (floatingView == null || authPageView == null) {
            return;
        }
        // Only the switched-off state sets anything here; when the switch is on, the views keep
        // the visibility from the layout or from an earlier hide. The callback is set again on
        // each resume while the switch is off.
        if (!AppSettings.isAppCamouflage()) {//未开启
            floatingView.setVisibility(View.VISIBLE);
            authPageView.setVisibility(View.VISIBLE);
            floatingView.setEventCallback(new CamouflageFloatingView.EventCallback() {


                @Override
                public void onClick() {
                    // A plain tap counts as failing the check and leaves the page.
                    ToastUtils.show(getString(R.string.auth_fail_alert));
                    finish();
                }

                @Override
                public void onLongClick() {
                    // The switch is saved first, so the next onResume skips the check; 102 equals
                    // RESULT_UNLOCKED.
                    AppSettings.setAppCamouflageSwitch(true);
                    if (floatingView != null && !ActivityUtils.isActivityInvalid(CamouflageCheckActivity.this)) {
                        floatingView.hide(authPageView);
                    }

                    setResult(102);
                    StatisticSender.sendPropEventBasic("open", "applock", "applockOpen");
                }
            });
        }

    }

    private void loadInstalledApps() {
        // Guards against building the adapter and registering the observer twice.
        if (listAdapter != null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(layoutManager);
        listAdapter = new CamouflageCheckListAdapter(this);
        appList.setAdapter(listAdapter);
        RecyclerView.ItemAnimator itemAnimator = appList.getItemAnimator();
        // Change animations are turned off so that flipping one switch rebinds its row without a
        // crossfade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        listAdapter.setOnSwitchChangedCallback((checked, position, item, adapter) -> {
            if (item == null) {
                return;
            }
            if (checked) {
                // Each toggle is saved at once, and LockAppFilter.saveFilter runs after both an
                // add and a remove.
                AppSettings.addAppLockLocalEnable(new String[]{item.packageName});
            } else {
                AppSettings.removeAppLockLocalEnable(item.packageName);
            }
            LockAppFilter.saveFilter();

        });

        // An empty store counts as not ready; the activity registers as an observer before
        // starting the load, so the done message is sent after it is listening.
        if (AppDataCenter.getInstance().isStoreReady() && AppDataCenter.getInstance().getInstalledApps().size() > 0) {
            refreshAppList();
        } else {
            AppDataCenter.getInstance().addObserver2(this);
            TaskRunner.runTask(() -> {
                // Only the call matters here; the list is filled later by update through
                // refreshAppList.
                AppDataCenter.getInstance().getInstalledApps();

            });
        }

    }

    /**
     * 刷新已安装应用列表。
     */
    private void refreshAppList() {
        // Guards against calls that arrive before loadInstalledApps has created the adapter.
        if (listAdapter == null) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> userApps = AppDataCenter.getInstance().getRemovedApps();
        ConcurrentHashMap<String, InstalledApp> systemApps = AppDataCenter.getInstance().getPendingApps();
        List<CamouflageItem> arrangedList = new LinkedList<>();
        List<CamouflageItem> originalList = new LinkedList<>();

        // The filter is switched on before it is read; the returned set marks which packages start
        // switched on.
        LockAppFilter.setFilterActive(true);//开启过滤器
        Set<String> filteredPackages = LockAppFilter.getFilteredPackages();//已过滤的包名，主要用于置顶已开启应用列表排序
        //排序、开关状态设置
        if (!CollectionUtils.isEmpty(systemApps) && !CollectionUtils.isEmpty(systemApps.values())) {
            for (InstalledApp app : systemApps.values()) {
                if (app == null) {
                    continue;
                }
                CamouflageItem item = new CamouflageItem().fromInstalledApp(app);
                if (filteredPackages.contains(item.packageName)) {
                    item.selected = true;
                    arrangedList.add(item);
                } else {
                    originalList.add(item);
                }

            }
        }
        if (!CollectionUtils.isEmpty(userApps) && !CollectionUtils.isEmpty(userApps.values())) {
            for (InstalledApp app : userApps.values()) {
                if (app == null) {
                    continue;
                }
                CamouflageItem item = new CamouflageItem().fromInstalledApp(app);
                if (filteredPackages.contains(item.packageName)) {
                    item.selected = true;
                    arrangedList.add(item);
                } else {
                    originalList.add(item);
                }

            }


        }
        // Joining the lists puts every switched-on app above every switched-off one.
        arrangedList.addAll(originalList);
        listAdapter.setItems(arrangedList, true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer here stops update from being called for a closed activity.
        AppDataCenter.getInstance().removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal REQUEST_SETTING, so the settings page must return 103 as its
        // result for this page to report 102 and close.
        if (requestCode == REQUEST_SETTING && resultCode == REQUEST_SETTING) {
            setResult(102);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                SettingChildActivity.startForResult(this, 1, REQUEST_SETTING);
                break;

            default:
                break;
        }
    }

    @Override
    public void update(CleanObservable observable, Object data) {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        // Only the done string triggers a refresh and other notifications are ignored; the refresh
        // is posted through BackgroundExecutor rather than run directly.
        if (data instanceof String && TextUtils.equals((String) data, "load_installed_apps_done")) {
            BackgroundExecutor.post(() -> refreshAppList());
        }
    }


    /**
     * The result this page reports once the check is passed or settings report back; the code
     * passes the literal 102.
     */
    public static final int RESULT_UNLOCKED = 102;
    /**
     * Used both as the request code for the settings page and as the result code expected back
     * from it.
     */
    public static final int REQUEST_SETTING = 103;

}
