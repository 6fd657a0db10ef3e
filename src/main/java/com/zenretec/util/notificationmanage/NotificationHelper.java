/*
 * Builds and posts the app's status-bar notifications, and detects the system notification text
 * colors so custom layouts can match them. The public show methods fill either a RemoteViews
 * layout or a plain title and text, point click intents at NotificationHandleService, and hand a
 * NotificationBuilder to notifyBuilder. notifyBuilder turns the builder into a Notification
 * through build2 and posts it under the builder's id. Callers share one instance obtained through
 * getInstance. initColors samples a platform notification template and stores title and content
 * colors plus a background flag, which showCleanSizeNotification reads; the color getters run
 * initColors lazily while a color is still 0.
 */
package com.zenretec.util.notificationmanage;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.util.AppForegroundHelper;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ApkInstaller;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    public static final int ID_USB_CONNECTED = 4;
    public static final int VALUE_8 = 8;
    public static final int VALUE_32 = 32;
    public static final int VALUE_16 = 16;
    public static final int VALUE_64 = 64;
    public static final int VALUE_128 = 128;
    public static final int VALUE_256 = 256;
    /**
     * The ID_NO_* values from 257 to 262 are the types showNotificationByType accepts, and each is
     * also the notification id it posts under.
     */
    public static final int ID_NO_FIRST_CLEAN = 257;
    public static final int ID_NO_FIRST_SPEED = 259;
    public static final int ID_NO_THREE_DAY_CLEAN = 258;
    public static final int ID_NO_THREE_SPEED = 260;
    public static final int ID_NO_FIRST_VIRUS = 261;
    public static final int VALUE_8192 = 8192;
    public static final int VALUE_512 = 512;
    public static final int ID_NO_SPACE = 262;
    public static final int VALUE_2048 = 2048;
    public static final int VALUE_4096 = 4096;
    public static final int VALUE_16385 = 16385;
    public static final int VALUE_16384 = 16384;
    public static final int VALUE_16386 = 16386;
    public static final int VALUE_16387 = 16387;
    public static final int VALUE_32768 = 32768;
    public static final int VALUE_16388 = 16388;
    public static final int VALUE_17 = 17;
    private static final String TAG = "NotificationManager";
    private static NotificationHelper instance;

    private NotificationManager notificationManager;

    /**
     * Posts through a NotificationManager fetched from the tracked app context instead of the
     * cached field. A null notification is ignored, and any Throwable thrown by notify is
     * swallowed.
     */
    private void postNotification(int paramInt, Notification paramNotification)
    {
        if (paramNotification == null) {
            return;
        }

        NotificationManager localNotificationManager = (NotificationManager) AppActivityTracker.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (localNotificationManager != null) {
            try {
                localNotificationManager.notify(paramInt, paramNotification);
            } catch (Throwable localThrowable) {

            }
        }
    }

    /**
     * Shows the found-junk notification under id VALUE_256 with the custom notifition_clean
     * layout. Tapping the button or the body sends clickAction, and dismissing it sends
     * cancelAction. Both go to NotificationHandleService tagged as cleanNotification.
     */
    private void showCleanSizeNotification(CharSequence sizeText, String clickAction, String cancelAction) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notifition_clean);
        // A color of 0 (Color.TRANSPARENT) means initColors found none, so the layout's own text
        // color is kept.
        if (titleColor != 0) {
            views.setTextColor(R.id.tv_clean_size, titleColor);
        }
        if (contentColor != 0) {
            views.setTextColor(R.id.text1, contentColor);
        }
        // lightBackground turns false only after initColors finds a title color near black. In
        // that case the root view is painted opaque white.
        if (!lightBackground) {
            views.setInt(R.id.notification_root, "setBackgroundColor", 0xffffffff);
        }
        views.setTextViewText(R.id.tv_clean_size, sizeText);
        // The same Intent object is used for the iv_clean button action and for the content
        // intent. build2 wraps each one into its own PendingIntent.
        Intent intent = new Intent(clickAction).setClass(context, NotificationHandleService.class);
        intent.putExtra("key_event_type", "cleanNotification");
        NotificationLaunchInfo launchInfo = new NotificationLaunchInfo(R.id.iv_clean, intent);
        ArrayList<NotificationLaunchInfo> actions = new ArrayList<>();
        actions.add(launchInfo);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps
        // its identity, but its extras are replaced by these.
        Intent nextIntent = new Intent(cancelAction).setClass(context, NotificationHandleService.class);
        nextIntent.putExtra("key_event_type", "cleanNotification");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Flag 16 is Notification.FLAG_AUTO_CANCEL. build2 assigns it over every flag the compat
        // builder produced, so the final flags are exactly 16.
        NotificationHelper.NotificationBuilder builder = NotificationHelper.NotificationBuilder.createBasic(VALUE_256, null, "正在拖慢手机速度", context)
                .setFlags(16)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setContentViews(views)
                .setActions(actions)
                .setDeleteIntent(pendingIntent);
        notifyBuilder(builder, null);
    }


    public static NotificationHelper getInstance(Context ctx) {
        return getInstance();
    }

    /**
     * Lazily creates the shared instance bound to the tracked app context; the static field then
     * keeps it for the life of the process. There is no locking, so the first call decides which
     * instance is kept.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppActivityTracker.getContext());
        }
        return instance;
    }

    /**
     * Posts a fixed USB-connected notification under id ID_USB_CONNECTED that opens
     * NotificationHandleService with the market action.
     */
    public void showUsbConnectedNotification() {
        int id = ID_USB_CONNECTED;
        String title = "已通过USB连接电脑";
        String text = "点击启动疾风清理，免费获取海量资源";
        Intent intent = new Intent("action.2345.startmarket.fromnotification");
        intent.setClass(context, NotificationHandleService.class);
        // FLAG_NO_CLEAR combined with FLAG_ONGOING_EVENT replaces the builder's flags, so the user
        // cannot swipe the notification away. Only cancelNotification(ID_USB_CONNECTED) removes
        // it.
        NotificationHelper.NotificationBuilder builder = NotificationHelper.NotificationBuilder.create(id, title, text, R.drawable.ic_launcher, context)
                .setFlags(NotificationCompat.FLAG_NO_CLEAR | NotificationCompat.FLAG_ONGOING_EVENT)
                .setAutoCancel(false)
                .setTicker("已通过USB连接电脑")
                .setLargeIcon(null)
                .setContentIntent(intent);
        notifyBuilder(builder,null);
    }

    private static final String titleKey = "title";
    private static final String contentKey = "content";
    /**
     * 0 means "not yet detected". The getters below re-run initColors for as long as the value
     * stays 0.
     */
    private int titleColor = 0;
    private int contentColor = 0;
    /**
     * Stays true until initColors finds a title color. It also stays true when detection fails.
     */
    private boolean lightBackground = true;
    private Context context;

    /**
     * The NotificationManager is fetched once here and cached; every later post and cancel goes
     * through it.
     */
    private NotificationHelper(Context context) {
        this.context  = context;
        initNotificationManager();
    }

    /**
     * Collects notification settings in boxed fields, so null means "not set". build2 copies only
     * the fields that are set into a compat builder.
     */
    public static class NotificationBuilder {
        private Integer id;
        private Integer flags;
        private String title;
        private String ticker;
        private String text;
        private String contentInfo;
        private Integer smallIcon;
        private Uri sound;
        private Intent contentIntent;
        private Bitmap largeIcon;

        private ArrayList<NotificationLaunchInfo> actions;
        private Boolean autoCancel;
        private RemoteViews contentViews;

        private NotificationCompat.Style style;

        private PendingIntent deleteIntent;
        /**
         * extraActions is stored by setExtraActions; build2 does not read it.
         */
        private ArrayList<NotificationLaunchInfo> extraActions;


        private Context context;

        private NotificationBuilder() {
        }

        // 传入的 smallIcon 不生效，小图标使用默认值
        public static NotificationBuilder create(int id, String title, String text, Integer smallIcon,
                                                 Context ctx) {
            // createWithBitmap falls back to the tracked app context when ctx is null, and loads
            // the launcher icon as the large icon.
            return createWithBitmap(id, title, text, ctx);
        }

        private static NotificationBuilder createWithBitmap(int id, String title, String text, Context ctx) {
            if (ctx == null) {
                ctx = AppActivityTracker.getContext();
            }
            NotificationBuilder builder = new NotificationBuilder();
            builder.id = id;
            builder.title = title;
            builder.text = text;
            builder.smallIcon = ApkInstaller.getDefaultSmallIcon();
            builder.context = ctx;
            builder.largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
            return builder;
        }

        /**
         * Unlike create, this sets no large icon and keeps ctx as given.
         */
        public static NotificationBuilder createBasic(int id, String title, String text, Context ctx) {
            NotificationBuilder builder = new NotificationBuilder();
            builder.id = id;
            builder.title = title;
            builder.text = text;
            builder.smallIcon = ApkInstaller.getDefaultSmallIcon();
            builder.context = ctx;
            return builder;
        }

        public NotificationBuilder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationBuilder setContentInfo(String contentInfo) {
            this.contentInfo = contentInfo;
            return this;
        }

        public NotificationBuilder setContentViews(RemoteViews contentViews) {
            this.contentViews = contentViews;
            return this;
        }

        public NotificationBuilder setActions(ArrayList<NotificationLaunchInfo> actions) {
            this.actions = actions;
            return this;
        }

        public NotificationBuilder setExtraActions(ArrayList<NotificationLaunchInfo> actions) {
            this.extraActions = actions;
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationBuilder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public NotificationBuilder setContentIntent(Intent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public NotificationBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        public NotificationBuilder setStyle(NotificationCompat.Style style) {
            this.style = style;
            return this;
        }

        @SuppressLint("NewApi")
        private Notification build2(Context context) {
            // The compat builder comes from the targetsdk helper with the argument "normal"; every
            // later setting is applied on top of it.
            NotificationCompat.Builder builder = com.zenretec.targetsdk.NotificationHelper.createBuilder("normal");

            // When no title is set and Build.MANUFACTURER matches one specific vendor, a single
            // space is used as the title instead of leaving it empty.
            if (isSet(title))
                builder.setContentTitle(title);
            else if("OPPO".equalsIgnoreCase(Build.MANUFACTURER))
                builder.setContentTitle(" ");

            if (isSet(text))
                builder.setContentText(text);
            if (isSet(smallIcon))
                builder.setSmallIcon(smallIcon);
            if (isSet(ticker))
                builder.setTicker(ticker);
            if (isSet(contentInfo))
                builder.setContentInfo(contentInfo);
            // autoCancel is a Boolean and is unboxed only after the null check.
            if (isSet(autoCancel))
                builder.setAutoCancel(autoCancel);
            // The notification id is the request code, so content intents of notifications with
            // different ids stay separate PendingIntents.
            if (isSet(contentIntent))
                builder.setContentIntent(PendingIntent.getService(context, id, contentIntent, 0));
            if (isSet(largeIcon))
                builder.setLargeIcon(largeIcon);
            if (isSet(sound))
                builder.setSound(sound);
            // Click targets are attached only when a custom view exists. notificationType is used
            // as the view id inside contentViews; for example, R.id.iv_clean in
            // showCleanSizeNotification.
            if (isSet(actions) && actions.size() > 0) {
                int size = actions.size();
                if (contentViews != null) {
                    for (int i = 0; i < size; i++) {
                        NotificationLaunchInfo info = actions.get(i);
                        // Every action uses request code 0 and flags 0. Two actions therefore get
                        // distinct PendingIntents only if their Intents differ in action, data,
                        // type, component or categories, not in extras alone.
                        PendingIntent intent = PendingIntent.getService(context, 0, info.intent, 0);
                        contentViews.setOnClickPendingIntent(info.notificationType, intent);
                    }
                }
            }
            if (isSet(contentViews)) {
                builder.setContent(contentViews);
            }

            /** 以下为额外的功能 **/
            if (isSet(deleteIntent)) {
                builder.setDeleteIntent(deleteIntent);
            }

            if (isSet(style)) {
                builder.setStyle(style);
            }

            // Assigning nf.flags replaces everything the builder set, including auto-cancel and
            // ongoing bits. For example, setAutoCancel(false) followed by setFlags(16) still ends
            // with auto-cancel on.
            Notification nf = builder.build();
            if (isSet(flags)) {
                nf.flags = flags;
            }

            // On API 16 and above, the same RemoteViews also becomes the expanded view, so the
            // notification looks the same collapsed and expanded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isSet(contentViews)) {
                nf.bigContentView = contentViews;
            }

            return nf;
        }

        private boolean isSet(Object obj) {
            if (obj == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Maps one of the ID_NO_* types to strings, drawables, an action and a statistics position,
     * then posts a background-image notification. It also records the time and sends a "show"
     * event. Any other type leaves the fields null, so the guard below skips everything.
     */
    public void showNotificationByType(int type) {

        String text = null;
        String title = null;
        String action = null;
        String position = "";
        int backgroundRes = 0;
        String buttonDesc = null;
        int iconRes = 0;
        // Explicit intent to NotificationHandleService. The chosen action and the extras tell the
        // service which screen the tap came from.
        Intent intent = new Intent(context,NotificationHandleService.class);
        switch (type) {
            case ID_NO_FIRST_CLEAN:
                position = "unClean";
                title = AppActivityTracker.getContext().getString(R.string.no_first_clean_title);
                text = AppActivityTracker.getContext().getString(R.string.no_first_clean_content);
                action = "action.2345.clean.fromnotifition";
                backgroundRes = R.drawable.notice_ljql_bg_blue;
                iconRes = R.drawable.ic_ljql3_new;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_clean);
                break;
            case ID_NO_THREE_DAY_CLEAN:
                position = "clean";
                title = AppActivityTracker.getContext().getString(R.string.no_three_day_clean_title);
                text = AppActivityTracker.getContext().getString(R.string.no_three_day_clean_content);
                action = "action.2345.clean.fromnotifition";
                backgroundRes = R.drawable.notice_ljql_bg_orange;
                iconRes = R.drawable.ic_ljql3_orange;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_clean);
                break;
            case ID_NO_FIRST_SPEED:
                position = "unBoost";
                title = AppActivityTracker.getContext().getString(R.string.no_first_speed_on_title);
                text = AppActivityTracker.getContext().getString(R.string.no_first_speed_on_content);
                action = "action.2345.accelerate.fromnotifition";
                backgroundRes = R.drawable.notice_ncjs_bg_blue;
                iconRes = R.drawable.ic_sjjs;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_speed_on);
                break;
            case ID_NO_THREE_SPEED:
                position = "boost";
                title = AppActivityTracker.getContext().getString(R.string.no_three_speed_on_title);
                text = AppActivityTracker.getContext().getString(R.string.no_three_speed_on_content);
                action = "action.2345.accelerate.fromnotifition";
                backgroundRes = R.drawable.notice_ncjs_bg_orange;
                iconRes = R.drawable.ic_sjjs_orange;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_speed_on);
                break;
            case ID_NO_FIRST_VIRUS:
                position = "unVirus";
                title = AppActivityTracker.getContext().getString(R.string.no_first_virus_kill_title);
                text = AppActivityTracker.getContext().getString(R.string.no_first_virus_kill_content);
                action = "action.2345.virus.kill.fromnotifition";
                backgroundRes = R.drawable.notice_bdcs_bg_blue;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_kill);
                iconRes = R.drawable.ic_bdcs;
                break;
            case ID_NO_SPACE:
                position = "space";
                title = AppActivityTracker.getContext().getString(R.string.no_space_title);
                text = AppActivityTracker.getContext().getString(R.string.no_space_content);
                action = "action.2345.space.fromnotifition";
                backgroundRes = R.drawable.notice_kjbz_bg_orange;
                buttonDesc = AppActivityTracker.getContext().getString(R.string.notification_btn_clean);
                iconRes = R.drawable.ic_kjbz;
                break;
        }
        // This guard fails for any type without a case, because every variable it checks is still
        // null or 0.
        if (title != null && text != null && action != null && backgroundRes != 0 && iconRes != 0
                && buttonDesc != null) {
            intent.putExtra("key_event_type", "notification");
            intent.putExtra("key_event_position", position);
            intent.setAction(action);
            // The text is parsed as HTML, so markup in the content strings renders as styled text.
            showNotificationWithBackground(title, Html.fromHtml(text), intent, type, backgroundRes,
                    iconRes, buttonDesc);
            // The time is stored only when a notification was actually shown.
            AppSettings.setScreenOnNotificationTime(System.currentTimeMillis());
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("show")
                    .setType("notification")
                    .setPosition(position)
                    .markSendNow()
                    .build());
        }
    }

    /**
     * Fills the notifition_layout_with_bg view and posts it with the type as its id, so each type
     * replaces only its own earlier notification. Flags 16 make the final notification auto-cancel
     * even though setAutoCancel(false) is called.
     */
    private void showNotificationWithBackground(CharSequence title, CharSequence text,
                                                Intent intent, int type,
                                                int background, int iconRes, String buttonText) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notifition_layout_with_bg);
        views.setTextViewText(R.id.tv_clean_size, title);
        views.setTextViewText(R.id.text1, text);
        views.setTextViewText(R.id.iv_clean, buttonText);
        // The icon and the root background are set as background resources through
        // reflection-style setInt calls on the named view setters.
        views.setInt(R.id.iv_update_icon, "setBackgroundResource", iconRes);
        views.setInt(R.id.notification_root, "setBackgroundResource", background);
        NotificationHelper.NotificationBuilder builder =
                NotificationHelper.NotificationBuilder.createBasic(type, null, null, context)
                        .setFlags(16)
                        .setAutoCancel(false)
                        .setContentIntent(intent)
                        .setContentViews(views);
        notifyBuilder(builder,null);

    }



    /** 显示清理通知栏 */
    public void showFindSizeNotification(String size) {
        // size fills the clean_find_size format string, and the result is parsed as HTML before it
        // is shown.
        showCleanSizeNotification(Html.fromHtml(context.getString(R.string.clean_find_size,size)), "action.2345.clean.fromnotifition", "action.2345.clean.canceled");
        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("show")
                .setType("cleanNotification")
                .markSendNow()
                .build());
    }

    public void cancelCleanNotification() {
        // VALUE_256 is the id under which showCleanSizeNotification posts.
        cancelNotification(NotificationHelper.VALUE_256);
    }
    public void cancelNotification(int id) {
        cancelNotificationById(id,null);
    }


    /**
     * Both a cached manager and a builder are needed; otherwise nothing is posted. The tag
     * argument is not passed to notify, so the builder id alone identifies the notification.
     */
    private void notifyBuilder(NotificationBuilder builder,String tag) {
        if (notificationManager == null  || builder == null)
            return;

        // markNotificationAction(1) is called when the device is at or below the level
        // AppIconLoader.isAboveKitkat checks for, or when NotificationCleanService is not running.
        if (!AppIconLoader.isAboveKitkat() || !NotificationCleanService.serviceRunning) {
            AppForegroundHelper.markNotificationAction(1);
        }

        Notification notification = builder.build2(context);
        notificationManager.notify(builder.id,notification);

    }

    private void cancelNotificationById(int id,String tag){
        if (notificationManager == null)
            return;
        notificationManager.cancel(id);
    }



    /**
     * Fetches the system service only once; later calls keep the cached manager.
     */
    private void initNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 初始化获得通知栏颜色
     */
    public void initColors() {
        // Picks a sampling strategy by context type. Any Throwable during sampling yields {0, 0},
        // which leaves lightBackground unchanged and lets the getters retry later.
        int[] colors;
        try {
            if (context instanceof AppCompatActivity) {
                colors = getColorsFromInflatedLayout();
            } else {
                colors = getColorsFromCompatNotification();
            }
        } catch (Throwable e) {
            //避免异常奔溃
            colors = new int[]{0, 0};
        }

        titleColor = colors[0];
        contentColor = colors[1];
        // lightBackground becomes false when the title color is within distance 180 of black. For
        // example, title 0xff333333 gives distance about 88, so it is false; title 0xffffffff
        // gives about 442, so it is true.
        if (titleColor != Color.TRANSPARENT) {
            int blackOfBound = 0xff000000;
            lightBackground = !isColorSimilar(blackOfBound, titleColor);
        }
    }

    /**
     * Renders a platform notification whose title is "title" and text is "content". It then reads
     * the colors of the TextViews showing those exact strings; android.R.id.title is tried first
     * for the title.
     */
    private int[] getColorsFromCompatNotification() {
        NotificationCompat.Builder builder = com.zenretec.targetsdk.NotificationHelper.createBuilder("normal");
        builder.setContentTitle(titleKey);
        builder.setContentText(contentKey);
        Notification notification = builder.build();

        int[] colors = new int[]{0, 0};
        RemoteViews views;
        // On API 24 and above, the template comes from the framework builder's createContentView;
        // below that, it comes from the compat notification's contentView field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            views = new Notification.Builder(AppActivityTracker.getContext()).createContentView();
        else
            views = notification.contentView;
        if (views == null) return colors;

        FrameLayout parent = new FrameLayout(context);
        // apply inflates the RemoteViews into a throwaway FrameLayout, so real TextViews with
        // resolved colors can be inspected.
        ViewGroup contentView = (ViewGroup) views.apply(context, parent);
        TextView title = (TextView) contentView.findViewById(android.R.id.title);
        if (title != null) {
            colors[0] = title.getCurrentTextColor();
        }

        findTextColors(contentView, colors);

        // A single missing color copies the other. For example, {0xff212121, 0} becomes
        // {0xff212121, 0xff212121}; when both are missing, {0, 0} is returned.
        if (colors[0] != Color.TRANSPARENT && colors[1] == Color.TRANSPARENT) {
            colors[1] = colors[0];
        } else if (colors[0] == Color.TRANSPARENT && colors[1] != Color.TRANSPARENT) {
            colors[0] = colors[1];
        }
        return colors;
    }

    /**
     * 找到指定的文字颜色
     */
    private void findTextColors(View view, int[] colors) {
        // Walks the view tree depth-first and fills colors[0] from a TextView showing titleKey and
        // colors[1] from one showing contentKey. Only slots still 0 are filled, so the first match
        // wins.
        if (view == null || colors == null || colors.length != 2)
            return;

        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String sView = text.getText().toString();
            // Because of the else-if, one TextView fills at most one slot.
            if (colors[0] == Color.TRANSPARENT && titleKey.equals(sView)) {
                colors[0] = text.getCurrentTextColor();
            } else if (colors[1] == Color.TRANSPARENT && contentKey.equals(sView)) {
                colors[1] = text.getCurrentTextColor();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                findTextColors(child, colors);
                // Stops scanning siblings once both slots are filled; returning stops this level,
                // and the callers' checks stop the levels above.
                if (colors[0] != Color.TRANSPARENT && colors[1] != Color.TRANSPARENT)
                    return;
            }
        }
    }

    // 标题取字号最大的文字颜色，内容取字号最小的文字颜色
    private int[] getColorsFromInflatedLayout() {
        // Only the template's layout id is used. It is inflated directly with the activity's
        // LayoutInflater, so no title or text values are needed.
        Notification notification = com.zenretec.targetsdk.NotificationHelper.createBuilder("normal").build();

        int[] colors = new int[]{0, 0};
        if (notification.contentView == null) return colors;

        int layoutId = notification.contentView.getLayoutId();

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup view = (ViewGroup) inflater.inflate(layoutId, null);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            colors[0] = title.getCurrentTextColor();
        }

        List<TextView> textViews = new ArrayList<TextView>();
        collectTextViews(view, textViews);

        if (textViews.isEmpty()) return colors;

        // Float sentinels guarantee the first TextView sets both extremes. For sizes [42, 36, 42],
        // max stays at index 0 because the comparison is strict, and min lands on index 1.
        float maxSize = Integer.MIN_VALUE;
        int maxSizePosition = 0;
        float minSize = Integer.MAX_VALUE;
        int minSizePosition = 0;

        int i = 0;
        for (TextView text : textViews) {
            float size = text.getTextSize();
            // The largest size is tracked only when android.R.id.title gave no color; the smallest
            // is always tracked.
            if (colors[0] == Color.TRANSPARENT && size > maxSize) {
                maxSize = size;
                maxSizePosition = i;
            }
            if (size < minSize) {
                minSize = size;
                minSizePosition = i;
            }
            i++;
        }

        if (colors[0] == Color.TRANSPARENT) {
            colors[0] = textViews.get(maxSizePosition).getCurrentTextColor();
        }

        // The content color always comes from the smallest text, even when that TextView is also
        // the title.
        colors[1] = textViews.get(minSizePosition).getCurrentTextColor();

        return colors;
    }

    /**
     * Appends every TextView in depth-first, child-index order. That order decides which view wins
     * ties in getColorsFromInflatedLayout.
     */
    private void collectTextViews(View v, List<TextView> textViews) {
        if (v == null || textViews == null) return;

        if (v instanceof TextView) {
            textViews.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                collectTextViews(group.getChildAt(i), textViews);
            }
        }
    }

    /**
     * 检测两个颜色是否相似。
     */
    private boolean isColorSimilar(int color1, int color2) {
        // Euclidean RGB distance below 180 counts as similar. Against black, gray 0xff676767 (103
        // per channel) gives about 178.4, which is similar, while 0xff686868 (104) gives about
        // 180.1, which is not.
        int threshold = 180;
        // Forcing full alpha makes the comparison ignore transparency; only the three color
        // channels are measured.
        color1 |= 0xff000000;
        color2 |= 0xff000000;
        int r1 = Color.red(color1);
        int r2 = Color.red(color2);
        int g1 = Color.green(color1);
        int g2 = Color.green(color2);
        int b1 = Color.blue(color1);
        int b2 = Color.blue(color2);

        int dr = r1 - r2;
        int dg = g1 - g2;
        int db = b1 - b2;

        // The largest sum of squares is 3 × 255², which is 195075, so the int arithmetic cannot
        // overflow.
        if (Math.sqrt(dr * dr + dg * dg + db * db) < threshold)
            return true;

        return false;
    }

    public int getTitleColor() {
        // A detected color of 0 cannot be told apart from a missing one, so initColors runs again
        // on every call until a nonzero color is found.
        if (titleColor == Color.TRANSPARENT)
            initColors();
        return titleColor;
    }

    public int getContentColor() {
        if (contentColor == Color.TRANSPARENT)
            initColors();
        return contentColor;
    }

    public boolean isLightBackground() {
        // The background flag has no "unknown" state of its own, so the title color stands in for
        // whether detection has run.
        if (titleColor == Color.TRANSPARENT)
            initColors();
        return lightBackground;
    }
}
