/*
 * Builds the ongoing notification whose custom RemoteViews layout shows skin colour, memory
 * percent, icons and a rubbish-size title from a ResidentViewData, with buttons that send
 * PendingIntents to NotificationHandleService. The views from the latest create call are kept in a
 * static field; the reuse methods wrap them in a new Notification unchanged, while updateOrCreate
 * first rebinds only the title. Before each build, canInflate inflates the layout through a
 * filtered LayoutInflater that admits only RemoteView-annotated classes and resolves resources
 * from a fixed package, and a failure makes the builders return null.
 */
package com.cytaro;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.zenretec.R;
import com.zenretec.library.util.reflect.MethodInvoker;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.NotificationHelper;
import com.zenretec.util.notificationmanage.NotificationHandleService;

public class ResidentNotificationHelper {
    private static final String TAG = "ResidentNotificationHelper";
    
    /**
     * Written only by create and read by every reuse and update method; stays null until create
     * receives a non-null data object.
     */
    private static RemoteViews remoteViews;
    
    // 公共的文本颜色ID数组
    private static int[] textViewIds = {R.id.tv_clean,
                                        R.id.tv_cpu_cool,
                                        R.id.tv_speed,
                                        R.id.tv_super_power,
                                        R.id.tv_clean_wechat};
    
    // 公共的图标ID数组
    private static int[] imageViewIds = {R.id.iv_litter_clean,
                                         R.id.iv_cpu_cool,
                                         R.id.iv_speed_circle,
                                         R.id.iv_super_power,
                                         R.id.iv_clean_wechat,
                                         R.id.iv_settings};

    /**
     * A null argument returns null and leaves the cached views as they were.
     */
    public static Notification create(ResidentViewData vd) {
        if (vd == null)
            return null;

        remoteViews = createViews(vd);
        return buildNotification(remoteViews);
    }

    /**
     * When views are cached the argument is ignored entirely, so the notification shows whatever
     * the last create or update bound; a null argument with no cache returns null through create.
     */
    public static Notification reuseOrCreate(ResidentViewData vd) {
        if (remoteViews == null || vd == null)
            return create(vd);

        return buildNotification(remoteViews);
    }
    
    /**
     * Behaves exactly like reuseOrCreate.
     */
    public static Notification reuseOrCreateSecond(ResidentViewData vd) {
        if (remoteViews == null || vd == null)
            return create(vd);

        return buildNotification(remoteViews);
    }

    /**
     * Rebinds only the title text and colour; skin colour, memory percent and icons keep the
     * values from the last create.
     */
    public static Notification updateOrCreate(ResidentViewData vd) {
        if (remoteViews == null || vd == null)
            return create(vd);

        bindTitle(remoteViews, vd);

        return buildNotification(remoteViews);
    }

    private static void bindTitle(RemoteViews remoteViews, ResidentViewData vd) {
        if (remoteViews == null || vd == null) {
            return;
        }

        // An empty size leaves the previous title text in place.
        if (!TextUtils.isEmpty(vd.getRubbishSize())) {
            remoteViews.setTextViewText(R.id.tv_clean, vd.getRubbishSize());
        }

        int rubbishColor = vd.getRubbishColor();
        // Integer.MIN_VALUE means no explicit colour; then the general text colour is applied only
        // when the title equals the mobile_clear string, and otherwise the colour already on the
        // view is kept.
        if (rubbishColor != Integer.MIN_VALUE) {
            remoteViews.setTextColor(R.id.tv_clean, rubbishColor);
        } else if (AppActivityTracker.getContext().getString(R.string.mobile_clear).equals(vd.getRubbishSize())) {
            remoteViews.setTextColor(R.id.tv_clean, vd.getTextColor());
        }
    }

    /**
     * Same behaviour as reuseOrCreate: cached views are reused without rebinding.
     */
    public static Notification reuseOrCreateThird(ResidentViewData residentViewData) {
        if (remoteViews == null || residentViewData == null) {
            return create(residentViewData);
        }

        return buildNotification(remoteViews);
    }

    private static Notification buildNotification(RemoteViews remoteViews) {
        if (remoteViews == null)
            return null;

        // Returns null rather than building a notification whose layout failed to inflate.
        if (!canInflate(AppActivityTracker.getContext(), remoteViews.getLayoutId()))
            return null;

        Intent intent = new Intent("action.2345.manage.fromnotifition");
        intent.setClass(AppActivityTracker.getContext(), NotificationHandleService.class);
        // Request code 10 with FLAG_UPDATE_CURRENT keeps one content PendingIntent whose extras
        // are refreshed on each build; the buttons use codes 0 to 5, so none share it.
        PendingIntent pendingIntent = PendingIntent.getService(AppActivityTracker.getContext(), 10,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder ongoingBuilder = NotificationHelper.createBuilder("resident");
        ongoingBuilder
            .setWhen(System.currentTimeMillis())
            .setContent(remoteViews)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX);
        Notification build = ongoingBuilder.build();
        // Ongoing is ORed into the flags the builder produced, keeping them, and the small icon
        // field is set directly to the resident icon.
        build.flags = Notification.FLAG_ONGOING_EVENT | build.flags;
        build.icon = R.drawable.resident_notification_icon;
        return build;
    }

    private static RemoteViews createViews(ResidentViewData vd) {
        if (vd == null)
            return null;

        // The views are tied to a fixed package name rather than the context's own package.
        RemoteViews remoteViews = new RemoteViews("com.speed.wclean", R.layout.ongoing_notification);

        bindData(remoteViews, vd);

        bindClickHandlers(remoteViews);

        return remoteViews;
    }

    private static void bindData(RemoteViews remoteViews, ResidentViewData vd) {

        if (remoteViews == null || vd == null) {
            return;
        }

        remoteViews.setInt(R.id.resident_notification_bg, "setBackgroundColor", vd.getSkinColor());
        // Concatenation turns the int into text, e.g. 65 becomes "65".
        remoteViews.setTextViewText(R.id.tv_percent, "" + vd.getMemoryPercent());

        // 设置文本颜色
        for (int i = 0; i < textViewIds.length; i++) {
            remoteViews.setTextColor(textViewIds[i], vd.getTextColor());
        }

        // 设置图标
        for (int i = 0; i < imageViewIds.length; i++) {
            // Icons match imageViewIds by index; a null or shorter array leaves the rest
            // untouched, e.g. four ids set the first four images and skip the WeChat and settings
            // icons.
            if (vd.getIconResIds() == null || i >= vd.getIconResIds().length) {
                continue;
            }

            remoteViews.setImageViewResource(imageViewIds[i], vd.getIconResIds()[i]);
        }

        // Bound last so its colour rule can override the text colour just given to tv_clean.
        bindTitle(remoteViews, vd);
    }

    private static void bindClickHandlers(RemoteViews remoteViews) {
        if (remoteViews == null) {
            return;
        }

        // 加速
        remoteViews.setOnClickPendingIntent(R.id.speed_container,
                createActionIntent("action.2345.accelerate.fromnotifition", 0));

        // 清理
        remoteViews.setOnClickPendingIntent(R.id.clean_container,
                createActionIntent("action.2345.clean.fromnotifition", 1));

        // cpu降温
        remoteViews.setOnClickPendingIntent(R.id.rl_cpu_cool,
                createActionIntent("action.2345.cpu_cool.fromnotifition", 2));

        //  超强省电
        remoteViews.setOnClickPendingIntent(R.id.rl_super_power,
                createActionIntent("action.2345.super_power.fromnotifition", 3));

        //  微信清理
        remoteViews.setOnClickPendingIntent(R.id.rl_clean_wechat,
                createActionIntent("action.2345.cleanwechat.fromnotifition", 4));

        //  设置
        remoteViews.setOnClickPendingIntent(R.id.iv_settings,
                createActionIntent("action.2345.notification.settings.fromnotifition", 5));
    }

    /**
     * Each button gets its own request code; FLAG_CANCEL_CURRENT cancels any existing
     * PendingIntent with the same code and intent first, so only the most recently built views
     * hold a live one.
     */
    private static PendingIntent createActionIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setClass(AppActivityTracker.getContext(), NotificationHandleService.class);
        // Every intent is marked as coming from the resident notification, and the position extra
        // names the button; an action not listed below gets only this event type.
        intent.putExtra("key_event_type", 
                "residentNotification");
        
        if ("action.2345.accelerate.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "speedUp");
        } else if ("action.2345.clean.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "clean");
        } else if ("action.2345.cpu_cool.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "coolClean");
        } else if ("action.2345.super_power.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "powerClean");
        } else if ("action.2345.cleanwechat.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "wechatClean");
        } else if ("action.2345.notification.settings.fromnotifition".equals(action)) {
            // Settings is the only action that also carries the pushevent extra.
            intent.putExtra("pushevent", "notification_set");
            intent.putExtra("key_event_position", "set");
        }
        
        // The clean and accelerate actions carry this extra as well as their position.
        if ("action.2345.clean.fromnotifition".equals(action)
                || "action.2345.accelerate.fromnotifition".equals(action)) {
            intent.putExtra("key_notification_bar", "notification_bar_statistic");
        }
        
        return PendingIntent.getService(AppActivityTracker.getContext(), requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    // 按 RemoteViews 的限制试加载布局，判断通知栏能否正常显示
    public static boolean canInflate(final Context context,
                        @LayoutRes int layoutResId) {
        try {
            // Resources for inflation come from the fixed package, or from the tracked context
            // when that package cannot be found.
            Context contextForResources = getResourceContext();
            ResourceContextWrapper inflationContext = new ResourceContextWrapper(context, contextForResources);
            // The inflater is cloned with the wrapper so layout, styles and theme resolve from the
            // resource context, while system services still come from the given context.
            LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflaterService != null) {
                LayoutInflater inflaterClone = inflaterService.cloneInContext(inflationContext);
                // Refusing any view class without the RemoteView annotation makes inflation throw
                // for layouts a notification could not show, which the catch below turns into
                // false.
                inflaterClone.setFilter(new LayoutInflater.Filter() {
                    @Override
                    public boolean onLoadClass(Class clazz) {
                        return clazz.isAnnotationPresent(RemoteViews.RemoteView.class);
                    }
                });
                // No parent and no attach: the view is built only to prove the layout inflates,
                // then discarded.
                View inflateView = inflaterClone.inflate(layoutResId, null, false);
                if (inflateView == null) {
                    DebugLog2.e(TAG, "inflateView is null when inflate remoteviews");
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog2.e(TAG, "an error occur when inflate remoteviews :\r\n" + Log.getStackTraceString(e));
            return false;
        }

        return true;
    }

    private static Context getResourceContext() {
        Context context = AppActivityTracker.getContext();
        PackageManager pm = context.getPackageManager();
        Context contextForResources;
        try {
            // A package that is not installed throws here, is logged, and the tracked context
            // itself is returned.
            ApplicationInfo info = pm.getPackageInfo("com.speed.wclean", PackageManager.GET_GIDS).applicationInfo;
            try {
                // Tries createApplicationContext by reflection with the restricted flag; if that
                // call fails, falls back to createPackageContext for the same package and flag.
                contextForResources = (Context) MethodInvoker.invoke(context,
                        "createApplicationContext", info, Context.CONTEXT_RESTRICTED);
            } catch (Exception e) {
                contextForResources = context.createPackageContext("com.speed.wclean", Context.CONTEXT_RESTRICTED);
            }
        } catch (Exception e) {
            DebugLog2.e(TAG, "an error occur when getContextForResources:\r\n" + Log.getStackTraceString(e));
            return context;
        }

        return contextForResources;
    }

    // 资源、主题和包名取自另一个 Context
    private static class ResourceContextWrapper extends ContextWrapper {
        /**
         * Supplies resources, theme and package name; every other Context call goes to the base.
         */
        private final Context resourceContext;


        ResourceContextWrapper(Context base, Context resourceContext) {
            super(base);
            this.resourceContext = resourceContext;
        }

        @Override
        public Resources getResources() {
            return resourceContext.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            return resourceContext.getTheme();
        }

        @Override
        public String getPackageName() {
            return resourceContext.getPackageName();
        }
    }
}
