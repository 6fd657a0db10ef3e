/*
 * Runs the first-launch privacy-policy dialog and the runtime permission requests that follow it.
 * Dialog display and permission checks are handed to O00000o, and results come back through
 * O000000o callbacks. showCameraPermissionDialog leads to showPrivacyPolicy. When
 * POLICY_DIALOG_SHOWN_KEY is already stored, that method goes straight to prepareEntryPermissions.
 * Otherwise it shows the dialog, and after acceptance it stores the flag, initializes the app SDKs
 * and then continues to the same step. Permission descriptors come from buildPermissionInfos, with
 * the app-name placeholder replaced in every text. Outcomes are reported through the one-argument
 * callback form in the success paths and the two-argument form in the denial paths.
 */
package com.zenretec.targetsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.mobile2345.epermission.O00000o;
import com.mobile2345.epermission.callback.O000000o;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;
import com.cytaro.DebugLog2;
import com.cytaro.PermissionRequest;
import com.cytaro.PermissionTextInfo;
import com.cytaro.PolicyDialogConfig;
import com.cytaro.PolicyDialogInfo;
import com.cytaro.PolicyItemInfo;
import com.umeng.analytics.MobclickAgent;
import com.we.sdk.SkyPermissionSettings;
import com.zenretec.R;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.AppInitializer;
import com.zenretec.os.init.StartupTimings;
import com.zenretec.ui.base.activity.bridge.BridgeWebViewActivity;
import com.zenretec.ui.home.HomeLauncher;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionPolicyHelper {

    /**
     * Preference key whose true value means the user accepted both policy and protocol; it is
     * written only in onPrivacyAndProtocolAgreed and read by isPolicyDialogShown.
     */
    public static final String POLICY_DIALOG_SHOWN_KEY = "key_policy_dialog_shown";
    public static final String IMEI_REQUEST_KEY = "key_imei_request";
    public static final String MAC_REQUEST_KEY = "key_mac_request";

    /**
     * Both storage permissions are always requested together, because getMustPermissions adds the
     * whole array and showEntryPermissionRequest assigns this same array instance.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Used only on Android 9 and lower, because buildPermissionInfos leaves the phone-state entry
     * out on newer systems.
     */
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };


    /**
     * requestCameraPermission passes this exact array instance, which is what
     * requestAllPermissions compares result entries against.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * With no activity, the one-argument callback fires at once and all three sky settings are
     * switched on without any dialog. On API 23+ a request event is recorded before the dialog.
     * Exceptions thrown while building or showing the dialog are printed and swallowed, so in that
     * case the callback is not invoked.
     */
    public static void showCameraPermissionDialog(FragmentActivity activity, final O000000o callback) {
        if (activity == null) {
            if (callback != null) {
                callback.O000000o(null);
            }
            applySkyPermissionSettings(true, true, true);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatisticSender.recordEvent("targetsdk_allpermissions_request");
        }
        try {
            showPrivacyPolicy(activity, callback);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one request to O00000o.O00000Oo and translates the result. If any entry of the second
     * result array matches this request, the two-argument callback fires. Otherwise the
     * one-argument callback fires, whatever isAllPermissionsGranted says. No callback is made when
     * the activity is invalid or when request or callback is null.
     */
    public static void requestAllPermissions(final FragmentActivity activity, final PermissionRequest request, final O000000o callback) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        if (callback == null || request == null) {
            return;
        }
        O00000o.O00000Oo(activity, new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionRequest[] permissionRequests, PermissionRequest[] permissionRequests1, boolean isAllPermissionsGranted) {
                // A null or empty second array falls straight through to the one-argument
                // callback.
                if (permissionRequests1 !=null && permissionRequests1.length > 0){
                    for (PermissionRequest requestResult :permissionRequests1) {
                        // The == check matches only the same array object, not an equal copy. For
                        // example, a result entry carrying CAMERA_PERMISSIONS matches a camera
                        // request built by requestCameraPermission.
                        if (requestResult.permissions !=null && request.permissions == requestResult.permissions) {
                            callback.O000000o(null,null);
                            return;
                        }
                        // Name matching is the fallback when the arrays differ, and a null or
                        // empty name never matches. Returning at the first match ensures the
                        // callback fires only once.
                        if (TextUtils.isEmpty(requestResult.name) == false && requestResult.name.equals(request.name)) {
                            callback.O000000o(null,null);
                            return;
                        }
                    }
                }
                callback.O000000o(null);
            }
        } , request);
    }

    public static void requestEntryPermissions(Activity activity) {
        // 系统版本<23时,不需要走权限配置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The list holds the storage entry and, on Android 9 and lower, the phone-state entry.
        ArrayList<PermissionInfo> permissionInfos = buildPermissionInfos();
        String[] requestPermissions = getMustPermissions(permissionInfos);
        // If no entry counts as a must permission, getMustPermissions returns an empty array and
        // no check is made.
        if (requestPermissions == null || requestPermissions.length <= 0) {
            return;
        }
        // This only checks the current state and never prompts. If anything is denied, the
        // two-argument form opens the navigation tab with an empty intent. If all are granted, the
        // one-argument form does nothing.
        checkPermissionsGranted(activity, requestPermissions, new O000000o() {
            @Override
            public void O000000o(List<String> aCache) {

            }

            @Override
            public void O000000o(List<String> granted, List<String> deniedCache) {
                    Intent intent = new Intent();
                    HomeLauncher.startNavigationTab(AppActivityTracker.getContext(),intent);
            }
        });
    }

    /**
     * When callback is present but the permissions array is null, the one-argument form is called
     * immediately. An invalid activity gets no callback at all.
     */
    private static void checkPermissionsGranted(Activity activity, String[] requestPermissions, final O000000o callback) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        if (callback == null ||  requestPermissions == null ) {
            if (callback != null) {
                callback.O000000o(null);
            }
            return;
        }

        O00000o.O000000o(activity, new IPermissionCheckCallback() {
            @Override
            public void onCheckResult(String[] permissions, String[] deniedPermissions) {
                // A null denied array counts the same as an empty one, so both lead to the
                // one-argument form.
                if (deniedPermissions !=null && deniedPermissions.length > 0) {
                    callback.O000000o(null,null);
                } else {
                    callback.O000000o(null);
                }
            }
        }, requestPermissions);
    }

    /**
     * Builds a camera request that is marked as a must permission and is always requested,
     * attaches a custom retention dialog and settings text, and then sends it through
     * requestAllPermissions. An invalid activity or null callback returns without calling back.
     */
    public static void requestCameraPermission(final FragmentActivity activity, final O000000o callback) {
        if (ActivityUtils.isActivityInvalid(activity) || callback == null) {
            return;
        }
        PermissionRequest request = new PermissionRequest();
        request.permissions = CAMERA_PERMISSIONS;
        request.mustPermission = true;
        request.alwaysRequest = true;

        PermissionTextInfo retentionInfo = new PermissionTextInfo();
        // This placeholder is swapped for the app name in every text through buildAppName.
        String appNameHolder = AppActivityTracker.getContext().getString(R.string.permission_appname_holder);
        retentionInfo.title = AppActivityTracker.getContext().getString(R.string.permission_camera_retention_subtitle);
        retentionInfo.content = buildAppName(AppActivityTracker.getContext()
                .getString(R.string.permission_camera_retention_content), appNameHolder);
        retentionInfo.background = activity.getResources().getDrawable(R.drawable.bg_permission_camera);

        // 相机权限被拒绝时展示自定义的挽留弹框
        final CustomPermissionWarningDialog warningDialog = new CustomPermissionWarningDialog();
        warningDialog.setPermissionInfo(retentionInfo);
        // On a negative click the dialog is dismissed only while the activity is valid and the
        // dialog is showing; dismissAllowingStateLoss avoids the exception a commit after
        // onSaveInstanceState would raise. The two-argument callback is then reported.
        warningDialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                if (!ActivityUtils.isActivityInvalid(activity) && warningDialog.isShowing()) {
                    warningDialog.dismissAllowingStateLoss();
                }
                callback.O000000o(null, null);
            }

            @Override
            public void onPositiveClick(View view) {
            }
        });
        retentionInfo.customDialog = warningDialog;
        request.retentionInfo = retentionInfo;

        PermissionTextInfo settingInfo = new PermissionTextInfo();
        settingInfo.title = AppActivityTracker.getContext().getString(R.string.permission_title);
        settingInfo.subTitle = buildAppName(AppActivityTracker.getContext()
                .getString(R.string.permission_camera_setting_subtitle), appNameHolder);
        settingInfo.content = buildAppName(AppActivityTracker.getContext()
                .getString(R.string.permission_camera_setting_content), appNameHolder);
        request.settingInfo = settingInfo;
        requestAllPermissions(activity, request, callback);
    }

    /**
     * Reads the result of O00000o.O000000o(context).O00000Oo() and returns it unchanged. Each call
     * records one check event plus a true or false event.
     */
    public static boolean checkFloatPermission(Context context) {
        boolean granted = O00000o.O000000o(context).O00000Oo();
        StatisticSender.recordEvent("targetsdk_float_check");
        if (granted) {
            StatisticSender.recordEvent("targetsdk_float_true");
        } else {
            StatisticSender.recordEvent("targetsdk_float_false");
        }
        return granted;
    }

    /**
     * Builds the entry permission descriptors. Each one carries retention and setting texts from
     * string resources plus the app-name placeholder, and both entries are level 1.
     */
    private static ArrayList<PermissionInfo> buildPermissionInfos() {
        ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();

        PermissionInfo storageInfo = new PermissionInfo();
        storageInfo.level = 1;
        storageInfo.name = "STORAGE";
        storageInfo.retentionTitle = AppActivityTracker.getContext().getString(R.string.permission_title);
        storageInfo.retentionSubTitle = AppActivityTracker.getContext()
                .getString(R.string.permission_storage_retention_subtitle);
        storageInfo.retentionContent = AppActivityTracker.getContext()
                .getString(R.string.permission_storage_retention_content);
        storageInfo.settingTitle = AppActivityTracker.getContext().getString(R.string.permission_title);
        storageInfo.settingSubTitle = AppActivityTracker.getContext()
                .getString(R.string.permission_storage_setting_subtitle);
        storageInfo.settingContent = AppActivityTracker.getContext().getString(R.string.permission_storage_setting_content);
        storageInfo.appNameHolder = AppActivityTracker.getContext().getString(R.string.permission_appname_holder);

        PermissionInfo phoneStateInfo = new PermissionInfo();
        phoneStateInfo.name = "PHONESTATE";
        phoneStateInfo.level = 1;
        phoneStateInfo.retentionTitle = AppActivityTracker.getContext().getString(R.string.permission_title);
        phoneStateInfo.retentionSubTitle = AppActivityTracker.getContext()
                .getString(R.string.permission_phone_retention_subtitle);
        phoneStateInfo.retentionContent = AppActivityTracker.getContext()
                .getString(R.string.permission_phone_retention_content);
        phoneStateInfo.settingTitle = AppActivityTracker.getContext().getString(R.string.permission_title);
        phoneStateInfo.settingSubTitle = AppActivityTracker.getContext().getString(R.string.permission_phone_setting_subtitle);
        phoneStateInfo.settingContent = AppActivityTracker.getContext().getString(R.string.permission_phone_setting_content);
        phoneStateInfo.appNameHolder = AppActivityTracker.getContext().getString(R.string.permission_appname_holder);

        // Storage is added first, so both this list and the request arrays built from it run
        // storage first, then phone state.
        permissionInfos.add(storageInfo);
        // 电话状态权限只在 Android 9 及以下申请
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionInfos.add(phoneStateInfo);
        }
        return permissionInfos;
    }

    /**
     * Turns must-permission entries into permission strings by matching their names. A null list
     * returns null. Entries that are not must permissions, or have other names, add nothing, and a
     * repeated name adds its permissions twice. Example: if both entries are must permissions on
     * Android 9, the result is WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE; on
     * Android 10 and later it has only the first two.
     */
    public static String[] getMustPermissions(ArrayList<PermissionInfo> permissionInfos) {
        if (permissionInfos == null) {
            return null;
        }
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < permissionInfos.size(); i++) {
            PermissionInfo permissionInfo = permissionInfos.get(i);
            if (permissionInfo != null) {
                if ("STORAGE".equals(permissionInfo.name) && permissionInfo.isMustPermission()) {
                    permissions.addAll(Arrays.asList(STORAGE_PERMISSIONS));
                }
                if ("PHONESTATE".equals(permissionInfo.name) && permissionInfo.isMustPermission()) {
                    permissions.addAll(Arrays.asList(PHONE_STATE_PERMISSIONS));
                }
            }
        }
        // When nothing matches, the result is an empty array rather than null, which is why
        // callers also check the length.
        return permissions.toArray(new String[0]);
    }

    /**
     * Forwards the resume to MobclickAgent analytics.
     */
    public static void onResumeAnalytics(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Collects the dialog texts. The body comes from policy_content_new, formatted with two
     * arguments and parsed as HTML. String.valueOf then flattens the result to plain text, so its
     * spans are dropped.
     */
    private static PolicyInfo buildPolicyInfo() {

        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.title = AppActivityTracker.getContext().getString(R.string.policy_title);
        policyInfo.text = String.valueOf(Html.fromHtml(AppActivityTracker.getContext().getString(R.string.policy_content_new,
                "\u75be\u98ce\u6e05\u7406",
                "\u75be\u98ce\u6e05\u7406")));
        policyInfo.replaceHolder = AppActivityTracker.getContext().getString(R.string.policy_replace_holder);
        policyInfo.privacyPolicyText = AppActivityTracker.getContext().getString(R.string.policy_privacy_text);
        policyInfo.userAgreementText = AppActivityTracker.getContext().getString(R.string.policy_user_agreement_text);
        policyInfo.privacyPolicyLink = null;
        policyInfo.userAgreementLink = null;
        policyInfo.retentionText = AppActivityTracker.getContext().getString(R.string.policy_retention_text);
        policyInfo.appNameHolder = AppActivityTracker.getContext().getString(R.string.policy_appname_holder);
        policyInfo.supplementText = AppActivityTracker.getContext().getString(R.string.policy_request_permission);

        return policyInfo;
    }

    /**
     * If the flag is already stored, the dialog is skipped and the flow goes straight to the entry
     * permissions. Otherwise a primary dialog (policy text, three permission items, two buttons)
     * and a retention dialog (retention text) are handed to O00000o.O000000o.
     */
    private static void showPrivacyPolicy(final FragmentActivity activity,final O000000o callback) {
        // The time is taken before anything is built. The elapsed time saved on agree or disagree
        // therefore covers building plus showing: a decision 4000 ms after this call records 4000.
        final long startTime = System.currentTimeMillis();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        if (isPolicyDialogShown()) {
            prepareEntryPermissions(activity, callback);
            return;
        }

        PolicyInfo policyInfo = buildPolicyInfo();

        PolicyDialogConfig policyDialogInfo = new PolicyDialogConfig();
        PolicyDialogInfo primaryDialogInfo = new PolicyDialogInfo();
        primaryDialogInfo.title = policyInfo.title;
        primaryDialogInfo.text = policyInfo.text;
        primaryDialogInfo.replaceHolder = policyInfo.replaceHolder;
        primaryDialogInfo.privacyPolicyText = policyInfo.privacyPolicyText;
        primaryDialogInfo.userAgreementText = policyInfo.userAgreementText;
        primaryDialogInfo.supplementText = policyInfo.supplementText;
        primaryDialogInfo.showPermissions = true;


        Resources res = activity.getResources();
        // If resources are null, the primary dialog has no permission items, button texts or
        // spacing.
        if (res != null) {
            // The capacity of 3 matches the storage, phone and location items added below.
            ArrayList<PolicyItemInfo> permissionInfoList = new ArrayList<>(3);

            PolicyItemInfo itemStorage = new PolicyItemInfo();
            itemStorage.description = res.getString(R.string.policy_storage_des);
            itemStorage.name = res.getString(R.string.policy_storage_name);
            itemStorage.icon = res.getDrawable(R.drawable.pms_icon_storage);
            permissionInfoList.add(itemStorage);

            PolicyItemInfo itemPhone = new PolicyItemInfo();
            itemPhone.description = res.getString(R.string.policy_phone_des);
            itemPhone.name = res.getString(R.string.policy_phone_name);
            itemPhone.icon = res.getDrawable(R.drawable.pms_icon_phone);
            permissionInfoList.add(itemPhone);

            PolicyItemInfo itemLocal = new PolicyItemInfo();
            itemLocal.description = res.getString(R.string.policy_local_des);
            itemLocal.name = res.getString(R.string.policy_local_name);
            itemLocal.icon = res.getDrawable(R.drawable.pms_icon_location);
            permissionInfoList.add(itemLocal);

            primaryDialogInfo.permissionItems = permissionInfoList;

            primaryDialogInfo.disagreeText = res.getString(R.string.policy_disagree);
            primaryDialogInfo.agreeText = res.getString(R.string.policy_agree);
            primaryDialogInfo.buttonSpacing = (int) res.getDimension(R.dimen.default_fivedp);
            primaryDialogInfo.contentSpacing = (int) res.getDimension(R.dimen.default_fivedp);
        }

        PolicyDialogInfo secondaryDialogInfo = new PolicyDialogInfo();
        secondaryDialogInfo.title = policyInfo.title;
        secondaryDialogInfo.text = policyInfo.retentionText;
        secondaryDialogInfo.replaceHolder = policyInfo.replaceHolder;
        secondaryDialogInfo.privacyPolicyText = policyInfo.privacyPolicyText;
        secondaryDialogInfo.userAgreementText = policyInfo.userAgreementText;

        policyDialogInfo.primaryDialog = primaryDialogInfo;
        policyDialogInfo.retentionDialog = secondaryDialogInfo;
        // Not cancelable, so the dialog can only be left through its buttons.
        policyDialogInfo.cancelable = false;

        final String privacyPolicyLink = policyInfo.privacyPolicyLink;
        final String userAgreementLink = policyInfo.userAgreementLink;
        O00000o.O000000o(activity, policyDialogInfo, new OnPrivacyCallback() {
            @Override
            public void onAgreeClick() {
                DebugLog2.log("onAgreeClick");
            }

            @Override
            public void onDisagreeClick() {
                // Disagreeing finishes the activity, so no callback fires and no permissions are
                // requested.
                DebugLog2.log("onDisagreeClick");

                if (ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                long diffTime = System.currentTimeMillis() - startTime;
                StartupTimings.getInstance().setDialogShowTime(diffTime);
                activity.finish();
            }

            @Override
            public void onPrivacyPolicyClick() {
                DebugLog2.log("onPrivacyPolicyClick");
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                openPrivacyAgreement();
            }

            @Override
            public void onUserProtocolClick() {
                DebugLog2.log("onUserProtocolClick");
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                openUserAgreement();
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // Runs only after full acceptance. Storing the flag here makes later calls skip
                // straight to prepareEntryPermissions. The tracker context must be the
                // Application, otherwise the cast throws.
                DebugLog2.log("onPrivacyAndProtocolAgreed");

                long diffTime = System.currentTimeMillis() - startTime;
                StartupTimings.getInstance().setDialogShowTime(diffTime);

                //隐私权限政策弹框是否弹出过,若弹出过之后,则不再弹出
                PreferenceUtils.put(POLICY_DIALOG_SHOWN_KEY,true);

                AppInitializer.initAppSdks((Application) AppActivityTracker.getContext());
                prepareEntryPermissions(activity,callback);

            }

            @Override
            public void onError() {
                // Errors are only logged, so the callback is not invoked on this path.
                DebugLog2.log("onError");
            }
        });

    }

    /**
     * Both the already-accepted and the just-accepted paths pass through here: the home state is
     * refreshed before permissions are requested.
     */
    private static void prepareEntryPermissions(final FragmentActivity activity,final O000000o callback) {
        AppActivityTracker.getInstance().checkHomeState();
        showEntryPermissionRequest(activity, callback);
    }

    /**
     * Converts each descriptor into a PermissionRequest with retention text, setting text and an
     * icon, then sends the array to O00000o.O000000o. If all are granted, the one-argument
     * callback fires and the sky settings are applied; otherwise the two-argument callback fires.
     */
    private static void showEntryPermissionRequest(final FragmentActivity activity, final O000000o callback) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        ArrayList<PermissionInfo> arrayPermissioninfo = buildPermissionInfos();
        // The array is sized to the list. A slot stays null for a null entry or an unknown name
        // because of the continue. With the two names buildPermissionInfos produces, every slot is
        // filled.
        final PermissionRequest[] permissionRequests = new PermissionRequest[arrayPermissioninfo.size()];
        for (int i = 0; i < arrayPermissioninfo.size(); i++) {
            PermissionInfo permissionInfo = arrayPermissioninfo.get(i);
            if (permissionInfo != null) {

                PermissionRequest request = new PermissionRequest();
                request.mustPermission = permissionInfo.isMustPermission();
                PermissionTextInfo retentionInfo = new PermissionTextInfo();
                retentionInfo.title = buildAppName(permissionInfo.retentionTitle, permissionInfo.appNameHolder);
                retentionInfo.subTitle = buildAppName(permissionInfo.retentionSubTitle, permissionInfo.appNameHolder);
                retentionInfo.content = buildAppName(permissionInfo.retentionContent, permissionInfo.appNameHolder);
                if ("STORAGE".equals(permissionInfo.name)) {
                    retentionInfo.icon = activity.getResources().getDrawable(R.drawable.icon_permission_storage);
                    request.permissions = STORAGE_PERMISSIONS;

                } else if ("PHONESTATE".equals(permissionInfo.name)) {
                    retentionInfo.icon = activity.getResources().getDrawable(R.drawable.icon_permission_phone);
                    request.permissions = PHONE_STATE_PERMISSIONS;
                } else {
                    continue;
                }
                request.retentionInfo = retentionInfo;
                PermissionTextInfo settingInfo = new PermissionTextInfo();
                settingInfo.title = buildAppName(permissionInfo.settingTitle, permissionInfo.appNameHolder);
                settingInfo.subTitle = buildAppName(permissionInfo.settingSubTitle, permissionInfo.appNameHolder);
                settingInfo.content = buildAppName(permissionInfo.settingContent, permissionInfo.appNameHolder);
                request.settingInfo = settingInfo;
                permissionRequests[i] = request;
            }
        }
        DebugLog2.logWithTag("EPermission_shouzhu", "checkAndRequestEntryPermission");
        O00000o.O000000o(activity, new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionRequest[] permissionRequests,
                                                  PermissionRequest[] permissionRequests1,
                                                  boolean isAllPermissionsGranted) {
                DebugLog2.logWithTag("EPermission_shouzhu", "onRequestPermissionResult");

                if (isAllPermissionsGranted) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StatisticSender.recordEvent("targetsdk_allpermissions_true");
                        // On API 23+ a full grant is both recorded as an event and reported to
                        // PermissionGrantReporter.
                        PermissionGrantReporter.onAllPermissionsGranted();
                    }

                    if (callback != null){
                        callback.O000000o(null);
                    }
                    // Location stays off and storage is on; device-ID reading is on only when
                    // ApkInstaller.isSdkAbove(P) returns false.
                    applySkyPermissionSettings(!ApkInstaller.isSdkAbove(Build.VERSION_CODES.P), false, true);
                } else {
                    if (callback != null){
                        callback.O000000o(null,null);
                    }
                }
            }
        }, permissionRequests);
    }


    /**
     * Replaces every match of placeholder with the app_name_new_logo string. For example, with
     * placeholder APPNAME, "Allow APPNAME access" gets the app name in place of APPNAME.
     * replaceAll treats placeholder as a regular expression and gives $ and \ special meaning in
     * the replacement. If either text or placeholder is null or empty, text is returned unchanged.
     */
    private static String buildAppName(String text, String placeholder) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(placeholder)) {
            return text;
        } else {
            return text.replaceAll(placeholder, AppActivityTracker.getContext().getString(R.string.app_name_new_logo));
        }
    }

    /**
     * App-list permission is set to true on every call, whatever the arguments are.
     */
    public static void applySkyPermissionSettings(boolean getRomDid, boolean getRomLoc, boolean getFullPrivacy) {
        SkyPermissionSettings.setPermissionReadDeviceID(getRomDid);
        SkyPermissionSettings.setPermissionLocation(getRomLoc);
        SkyPermissionSettings.setPermissionStorage(getFullPrivacy);
        SkyPermissionSettings.setPermissionAppList(true);
    }


    /**
     * Opens the agreement page in BridgeWebViewActivity, passing the title under "keytitle" and
     * the URL under "url". The current channel is appended as the zsChannel query value.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the tracker context rather
     * than an activity.
     */
    public static void openUserAgreement() {
        Intent agreementIntent = new Intent(AppActivityTracker.getContext(), BridgeWebViewActivity.class);
        agreementIntent.putExtra("keytitle", AppActivityTracker.getContext().getString(R.string.str_user_agree));
        agreementIntent.putExtra("url",
                "http://policy.example/user-agreement_m.html?zsChannel=" + AppContextHolder.getChannel());
        agreementIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivityTracker.getContext().startActivity(agreementIntent);
    }

    /**
     * Same flow as openUserAgreement, but with the str_user_secret title and the privacy page.
     */
    public static void openPrivacyAgreement(){
        Intent privacyIntent = new Intent(AppActivityTracker.getContext(), BridgeWebViewActivity.class);
        privacyIntent.putExtra("keytitle", AppActivityTracker.getContext().getString(R.string.str_user_secret));
        privacyIntent.putExtra("url",
                "http://policy.example/privacy-agreement_m.html?zsChannel=" + AppContextHolder.getChannel());
        privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivityTracker.getContext().startActivity(privacyIntent);

    }

    /**
     * Stays false until onPrivacyAndProtocolAgreed stores true, and the value persists across
     * launches.
     */
    public static boolean isPolicyDialogShown(){
        return PreferenceUtils.getBoolean(POLICY_DIALOG_SHOWN_KEY, false);
    }

}
