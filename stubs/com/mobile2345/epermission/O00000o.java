// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytaro.PermissionRequest;
import com.cytaro.PolicyDialogConfig;
import com.cytaro.PolicyDialogInfo;
import com.cytaro.PolicyItemInfo;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Small replacement for the maker's permission SDK entry (obfuscated names kept as the app calls
 * them): the privacy-policy dialog (an AlertDialog built from the texts handed in, with agree,
 * disagree and the two links), runtime permission requests asked through
 * {@link PermissionActivity}, permission checks, and the overlay-permission check.
 */
public class O00000o {

    private static boolean debug;
    private static boolean flag;
    private static Application application;

    private final Context context;

    private O00000o(Context context) {
        this.context = context;
    }

    public static void O000000o(boolean debugMode) {
        debug = debugMode;
    }

    public static void O00000Oo(boolean value) {
        flag = value;
    }

    public static void O000000o(Application app) {
        application = app;
    }

    /** A checker for the given context. */
    public static O00000o O000000o(Context context) {
        return new O00000o(context);
    }

    /** Whether the app may draw over other apps. */
    public boolean O00000Oo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context ctx = context != null ? context : application;
        return ctx != null && Settings.canDrawOverlays(ctx);
    }

    /** Asks for the permissions of one request. */
    public static void O00000Oo(FragmentActivity activity, IPermissionCallback callback, PermissionRequest request) {
        O000000o(activity, callback, new PermissionRequest[]{request});
    }

    /**
     * Asks for every permission of the requests that is not granted yet, then reports the
     * requests fully granted, those with a permission denied, and whether none was denied. Null
     * entries are skipped.
     */
    public static void O000000o(FragmentActivity activity, final IPermissionCallback callback,
                                PermissionRequest[] requests) {
        final List<PermissionRequest> list = new ArrayList<>();
        LinkedHashSet<String> missing = new LinkedHashSet<>();
        if (requests != null) {
            for (PermissionRequest request : requests) {
                if (request == null) {
                    continue;
                }
                list.add(request);
                if (request.permissions != null) {
                    for (String permission : request.permissions) {
                        if (!isGranted(activity, permission)) {
                            missing.add(permission);
                        }
                    }
                }
            }
        }
        if (missing.isEmpty() || activity == null) {
            report(callback, list, missing);
            return;
        }
        PermissionActivity.request(activity, missing.toArray(new String[0]), new PermissionActivity.ResultHandler() {
            @Override
            public void onResult(List<String> granted, List<String> denied) {
                report(callback, list, new HashSet<>(denied));
            }
        });
    }

    /** Reports which of the permissions are not granted; nothing is asked. */
    public static void O000000o(Activity activity, IPermissionCheckCallback callback, String[] permissions) {
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isGranted(activity, permission)) {
                    denied.add(permission);
                }
            }
        }
        callback.onCheckResult(permissions, denied.toArray(new String[0]));
    }

    /**
     * Shows the privacy-policy dialog. Agree reports onAgreeClick then onPrivacyAndProtocolAgreed;
     * disagree shows the retention dialog if there is one, and disagreeing there (or with none)
     * reports onDisagreeClick. The two links report their clicks and leave the dialog open.
     */
    public static void O000000o(FragmentActivity activity, PolicyDialogConfig config, OnPrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (activity == null || config == null || config.primaryDialog == null) {
                callback.onError();
                return;
            }
            showPolicyDialog(activity, config.primaryDialog, config.retentionDialog, config.primaryDialog,
                    config.cancelable, callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    private static boolean isGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(IPermissionCallback callback, List<PermissionRequest> requests,
                               Collection<String> denied) {
        if (callback == null) {
            return;
        }
        List<PermissionRequest> granted = new ArrayList<>();
        List<PermissionRequest> refused = new ArrayList<>();
        for (PermissionRequest request : requests) {
            boolean isRefused = false;
            if (request.permissions != null) {
                for (String permission : request.permissions) {
                    if (denied.contains(permission)) {
                        isRefused = true;
                        break;
                    }
                }
            }
            if (isRefused) {
                refused.add(request);
            } else {
                granted.add(request);
            }
        }
        callback.onRequestPermissionResult(granted.toArray(new PermissionRequest[0]),
                refused.toArray(new PermissionRequest[0]), refused.isEmpty());
    }

    private static void showPolicyDialog(final Activity activity, PolicyDialogInfo info,
                                         final PolicyDialogInfo retention, final PolicyDialogInfo primary,
                                         final boolean cancelable, final OnPrivacyCallback callback) {
        TextView body = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        body.setPadding(padding, padding / 2, padding, padding / 2);
        body.setLineSpacing(Math.max(info.contentSpacing, 0), 1f);
        body.setText(buildBody(info, callback));
        body.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);

        new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setView(scroll)
                .setCancelable(cancelable)
                .setPositiveButton(firstText(info.agreeText, primary.agreeText, "Agree"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onAgreeClick();
                                callback.onPrivacyAndProtocolAgreed();
                            }
                        })
                .setNegativeButton(firstText(info.disagreeText, primary.disagreeText, "Disagree"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (retention != null && !activity.isFinishing()) {
                                    showPolicyDialog(activity, retention, null, primary, cancelable, callback);
                                } else {
                                    callback.onDisagreeClick();
                                }
                            }
                        })
                .show();
    }

    /**
     * The text with the two links in place of its first replace holder (or after it when it has
     * none), then the supplement text and the permission items.
     */
    private static CharSequence buildBody(PolicyDialogInfo info, final OnPrivacyCallback callback) {
        SpannableStringBuilder body = new SpannableStringBuilder();
        String text = info.text == null ? "" : info.text;
        int holderAt = TextUtils.isEmpty(info.replaceHolder) ? -1 : text.indexOf(info.replaceHolder);
        if (holderAt >= 0) {
            body.append(text, 0, holderAt);
            appendLinks(body, info, callback);
            body.append(text.substring(holderAt + info.replaceHolder.length()));
        } else {
            body.append(text);
            if (!TextUtils.isEmpty(info.privacyPolicyText) || !TextUtils.isEmpty(info.userAgreementText)) {
                body.append("\n");
                appendLinks(body, info, callback);
            }
        }
        if (!TextUtils.isEmpty(info.supplementText)) {
            body.append("\n\n").append(info.supplementText);
        }
        if (info.showPermissions && info.permissionItems != null) {
            for (PolicyItemInfo item : info.permissionItems) {
                if (item == null) {
                    continue;
                }
                body.append("\n").append(item.name == null ? "" : item.name);
                if (!TextUtils.isEmpty(item.description)) {
                    body.append(": ").append(item.description);
                }
            }
        }
        return body;
    }

    private static void appendLinks(SpannableStringBuilder body, PolicyDialogInfo info,
                                     final OnPrivacyCallback callback) {
        if (!TextUtils.isEmpty(info.privacyPolicyText)) {
            appendLink(body, info.privacyPolicyText, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onPrivacyPolicyClick();
                }
            });
        }
        if (!TextUtils.isEmpty(info.privacyPolicyText) && !TextUtils.isEmpty(info.userAgreementText)) {
            body.append(" and ");
        }
        if (!TextUtils.isEmpty(info.userAgreementText)) {
            appendLink(body, info.userAgreementText, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onUserProtocolClick();
                }
            });
        }
    }

    private static void appendLink(SpannableStringBuilder body, String text, ClickableSpan span) {
        int start = body.length();
        body.append(text);
        body.setSpan(span, start, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String firstText(String first, String second, String fallback) {
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        return TextUtils.isEmpty(second) ? fallback : second;
    }
}
