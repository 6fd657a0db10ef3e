/*
 * Shows a 75 dp overlay bar at the top of the screen with up to five icons from distinct packages
 * in the current notification list, a clean button and tap-to-open-list. Builder inflates and
 * fills the view and creates both service intents; create() then builds the bar and calls show(),
 * which adds a window, hides the status bar through view flags and starts the slide-in. Once it
 * has slid in, the bar leaves after five seconds, or on an upward or sideways swipe, a tap or the
 * clean button. A static list shared by all bars lets only the newest bar slide out while several
 * are up, and the last one to leave restores the status bar flags.
 */
package com.cytaro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.notifyclean.NotificationCleanManager;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationInfo;
import com.zenretec.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the touch listener of its own content view, attached in the constructor.
 */
public class FloatingNotificationBar implements View.OnTouchListener {

    private static final int ICON_SIZE_DP = 64;
    private static final int SHADOW_DP = 6;

    /**
     * Hash codes of bars that have begun or finished sliding in and not yet finished sliding out,
     * in arrival order. The list is shared by all instances and touched only under the class lock;
     * its last entry is the newest bar.
     */
    private static List<Integer> activeAnimationIds = new ArrayList<>(3);

    private Builder builder;

    /**
     * Wrapper added to the window manager; set to null once removed, so a later hide or slide-out
     * end skips a second removal.
     */
    private FrameLayout container;

    /**
     * Flags read before show adds the fullscreen flags; restored by hide and by the last slide-out
     * to end.
     */
    private int originalSystemUiVisibility;

    /**
     * True from slide-in end to slide-out start; the clean button, swipe, tap and auto-dismiss all
     * do nothing while it is false.
     */
    private boolean isShown;

    /**
     * Where the current gesture started; each move is compared against it.
     */
    private float touchDownX;
    private float touchDownY;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    /**
     * 最多显示5个
     */
    private static final int MAX_ICON_COUNT = 5;

    /**
     * With no content view it returns before creating the container or any listener, so show
     * returns early and hide finds no container.
     */
    private FloatingNotificationBar(Builder builder) {
        this.builder = builder;
        if (this.builder == null || builder.contentView == null) {
            return;
        }
        builder.contentView.setOnTouchListener(this);
        container = new FrameLayout(builder.context);
        // Captured here, before show ORs in the fullscreen flags, so it holds the view's own
        // flags.
        originalSystemUiVisibility = builder.contentView.getSystemUiVisibility();

        initAnimations();

        Button btnClean = (Button) this.builder.contentView.findViewById(R.id.btnClean);
        // The handler rechecks the intent and isShown on every click, so clicks during slide-in or
        // after slide-out starts are ignored.
        if (this.builder.cleanIntent != null) {
            btnClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FloatingNotificationBar.this.builder.cleanIntent != null && isShown) {
                        ServiceStarter.startService(FloatingNotificationBar.this.container.getContext(), FloatingNotificationBar.this.builder.cleanIntent);
                        builder.contentView.startAnimation(slideOutAnimation);
                    }
                }
            });
        }
    }

    private void initAnimations() {
        // 滑入动画
        slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0);
        // Slide-in moves from one full own height above (-1 relative to self) to 0, so the bar
        // drops in from the top edge over 400 ms; fillAfter keeps it at rest.
        slideInAnimation.setDuration(400);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setFillAfter(true);

        // 滑出动画
        slideOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        // Slide-out is the reverse, 0 to -1 own height, and fillAfter keeps the view off-screen
        // until the window is removed.
        slideOutAnimation.setDuration(400);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setFillAfter(true);
        // Auto-dismiss task; the isShown check stops it from replaying slide-out on a bar already
        // leaving by swipe, tap or button.
        final Runnable slideOutIfShown = new Runnable() {
            @Override
            public void run() {
                if (isShown) {
                    builder.contentView.startAnimation(slideOutAnimation);
                }
            }
        };

        slideInAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (FloatingNotificationBar.class) {
                    // A slide-in that starts while other bars are listed registers now and becomes
                    // the last entry; with an empty list the bar registers at slide-in end
                    // instead. Example: bar A slides in alone and is added at its end, giving [A];
                    // bar B then starts, giving [A, B]; when A's five-second task fires, its
                    // slide-out sees size 2 with last entry B and is cancelled and reposted.
                    if (activeAnimationIds.size() > 0) {
                        activeAnimationIds.add(FloatingNotificationBar.this.hashCode());
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (FloatingNotificationBar.class) {
                    if (activeAnimationIds.size() == 0) {
                        activeAnimationIds.add(FloatingNotificationBar.this.hashCode());
                    }
                }

                // Marked shown only after the slide-in finishes; auto slide-out is then scheduled
                // five seconds later.
                isShown = true;
                builder.contentView.postDelayed(slideOutIfShown, 5000);
            }
        });
        slideOutAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (FloatingNotificationBar.class) {
                    if (activeAnimationIds.size() > 1
                            && activeAnimationIds.get(activeAnimationIds.size() - 1) != FloatingNotificationBar.this.hashCode())
                    {
                        //   有新的滑入动画准备开始了，即将要把当前的悬浮栏移出，所以取消这次滑出动画
                        //   这样保证每次滑入不会照成当前的悬浮栏移出，只有最新的那一个悬浮栏有可能移出
                        animation.cancel();
                        // 被取消的滑出稍后重试，等最新的悬浮栏移出后仍能自动关闭
                        builder.contentView.postDelayed(slideOutIfShown, 5000);
                        return;
                    }
                }

                // Cleared at slide-out start so taps, swipes and pending auto-dismiss tasks during
                // the exit do nothing.
                isShown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int remainNum;
                synchronized (FloatingNotificationBar.class) {
                    // Boxed as Integer so remove takes the object overload and removes by value;
                    // with an int it would remove by index.
                    Integer activeId = FloatingNotificationBar.this.hashCode();
                    if (activeAnimationIds.contains(activeId)) {
                        activeAnimationIds.remove(activeId);
                    }

                    // 记录剩余的动画数目, 为0则恢复状态栏的状态
                    remainNum = activeAnimationIds.size();
                }

                // container is null when hide already removed the window, which skips a second
                // removal.
                if (container != null) {
                    WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

                    // Only the last bar to leave restores its original flags.
                    if (remainNum == 0) {
                        // 恢复状态栏状态, 清除 SYSTEM_UI_FLAG_FULLSCREEN 标志
                        builder.contentView.setSystemUiVisibility(originalSystemUiVisibility);
                    }

                    if (wm != null) {
                        wm.removeView(container);
                        container = null;
                    }
                }
            }
        });
    }

    public void show() {
        if (builder.contentView == null) {
            return;
        }

        // When a toast-type window can't be used, overlay permission is required; without it the
        // method returns with nothing added or animated.
        if (!SystemUtil.isToastWindowAvailable()) {
            if (!PermissionPolicyHelper.checkFloatPermission(AppActivityTracker.getContext())) {
                return;
            }
        }

    WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // Window type is toast when available, else TYPE_APPLICATION_OVERLAY from Android O on,
        // else TYPE_PHONE on older releases.
        if (SystemUtil.isToastWindowAvailable()){
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParams.format = PixelFormat.TRANSPARENT;
        // NOT_FOCUSABLE keeps key input with the app behind, and NOT_TOUCH_MODAL passes touches
        // outside the bar to the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.x = 0;
        mParams.y = 0;
        if (wm != null) {
            // Full display width in pixels when a window manager is at hand, MATCH_PARENT
            // otherwise.
            mParams.width = wm.getDefaultDisplay().getWidth();
        } else {
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // The window is 75 dp tall; after the 5 dp top and 6 dp bottom margins from
        // applyCardStyle, 64 dp remain for content, equal to ICON_SIZE_DP.
        int fbHeight = DensityUtil.dp2px(75);

        mParams.height = fbHeight;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Adds fullscreen and immersive-sticky flags to the content view so the status bar hides
        // while the bar is up; the pre-show value lives in originalSystemUiVisibility.
        int systemUiVisibility = builder.contentView.getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        builder.contentView.setSystemUiVisibility(systemUiVisibility);

        if (wm != null) {
            // Order matters: the content view gets FrameLayout margin params only when added to
            // the container, applyCardStyle casts those params, and the slide-in starts last. With
            // no window manager nothing is added and isShown stays false.
            wm.addView(container, mParams);
            container.addView(builder.contentView);

            applyCardStyle();
            builder.contentView.startAnimation(slideInAnimation);
        }
    }

    /**
     * Removes the window at once, without the slide-out animation, and restores the status bar
     * flags; it does nothing once the container is gone.
     */
    public void hide() {
        if (container == null) {
            return;
        }

        WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 恢复状态栏状态, 清除 SYSTEM_UI_FLAG_FULLSCREEN 标志
        builder.contentView.setSystemUiVisibility(originalSystemUiVisibility);

        if (wm != null) {
            wm.removeView(container);
            container = null;
        }
    }

    private void applyCardStyle() {
        // From Lollipop on, it adds 5 dp side and top margins and a 6 dp bottom margin that leaves
        // room for the 6 dp elevation shadow, plus a 4 dp rounded outline; older releases get no
        // card styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int transparentPixel = DensityUtil.dp2px(5.0F);
            int shadowPixel = DensityUtil.dp2px((float) SHADOW_DP);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) builder.contentView.getLayoutParams();
            params.leftMargin = transparentPixel;
            params.rightMargin = transparentPixel;
            params.topMargin = transparentPixel;
            params.bottomMargin = shadowPixel;

            builder.contentView.setLayoutParams(params);
            builder.contentView.setElevation(shadowPixel);
            builder.contentView.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dp2px(4.0F));
                }
            });
        }
    }

    /**
     * Returns null for a null context; otherwise it builds a bar, shows it at once and returns it
     * so the caller can hide it.
     */
    public static FloatingNotificationBar create(Context context) {
        if (context == null) {
            return null;
        }

        FloatingNotificationBar instance = new Builder(context).build();
        instance.show();
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down is consumed so the view keeps receiving the move and up events of this gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();

            return true;

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (isShown) {
                int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Any downward movement exits here, even if it also moved sideways.
                if (event.getY() > touchDownY) {
                    // 向下滑动不处理
                    return false;
                }

                // Example with a touch slop of 8 px: down at y 40 and a move to y 30 gives 10 > 8
                // and dismisses; a 20 px sideways move with y unchanged also dismisses.
                if (Math.abs(touchDownX - event.getX()) > touchSlop || Math.abs(touchDownY - event.getY()) > touchSlop) {
                    // 上滑动关闭悬浮栏
                    v.startAnimation(slideOutAnimation);
                    return true;
                }
            }

            return false;
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // A tap opens the list service and slides the bar out; it is ignored before slide-in
            // ends and after slide-out starts.
            if (builder.listIntent != null && isShown) {
                // 点击悬浮栏，打开列表页面
                ServiceStarter.startService(v.getContext(), builder.listIntent);
                v.startAnimation(slideOutAnimation);
            }

            return true;
        }

        return false;
    }

    public static class Builder {

        public Context context;

        private View contentView;

        public Intent cleanIntent;

        public Intent listIntent;

        public Builder(Context context) {
            this.context = context;
            if (this.context != null) {
                // Inflated with a null root, so the view has no layout params until show adds it
                // to the container.
                this.contentView = LayoutInflater.from(context).inflate(R.layout.floating_notification, null);
            }
        }

        public FloatingNotificationBar build() {
            populateView();
            return new FloatingNotificationBar(this);
        }

        /**
         * Sets the total count text, keeps the first notification of each non-empty package, shows
         * up to five of their icons plus the overflow text when there are more, then creates both
         * intents.
         */
        private void populateView() {
            if (context == null || contentView == null) {
                return;
            }
            // 共计x个
            int totalCount = NotificationCleanManager.getInstance().getNotificationList().size();
            // The text shows the raw list size, duplicates and entries without a package included,
            // and goes through Html.fromHtml so the resource may carry markup.
            String totalStr = com.zenretec.os.AppActivityTracker.getContext().getString(R.string.notification_clean_count, totalCount);
            TextView tvCleanCount = (TextView) contentView.findViewById(R.id.tvCleanCount);
            tvCleanCount.setText(Html.fromHtml(totalStr));

            List<NotificationInfo> infoList = new ArrayList<>();
            final int showCount = totalCount;

            // Example: seven entries from packages A, A, B, C, D, E and an empty one keep A, B, C,
            // D, E. Five is not over MAX_ICON_COUNT, so the overflow text is hidden and all five
            // icons show, while the count text still reads seven.
            for (int i = 0; i < showCount; ++i) {
                NotificationInfo info = NotificationCleanManager.getInstance().getNotificationList().get(i);
                if (info == null) {
                    continue;
                }
                // 通知按包名去重，没有包名的通知不显示
                String pkg = info.pkg;
                boolean findSamePkg = false;
                if (!TextUtils.isEmpty(pkg)) {
                    for (int j = 0; j < infoList.size(); ++j) {
                        NotificationInfo tempInfo = infoList.get(j);
                        if (tempInfo != null && pkg.equals(tempInfo.pkg)) {
                            findSamePkg = true;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(pkg) && !findSamePkg) {
                    infoList.add(info);
                }
            }

            // From here on totalCount means distinct packages, not raw notifications.
            totalCount = infoList.size();
            int iconRealShowCount = 0;
            if (totalCount > MAX_ICON_COUNT) {
                contentView.findViewById(R.id.tvNotifyDesc).setVisibility(View.VISIBLE);
                iconRealShowCount = MAX_ICON_COUNT;
            } else {
                iconRealShowCount = infoList.size();
                contentView.findViewById(R.id.tvNotifyDesc).setVisibility(View.GONE);
            }

            int[] iconId = {R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5} ;
            // All five slots start hidden and are revealed one by one; an entry with no bitmap
            // leaves its slot hidden, and later entries keep their own slot index.
            contentView.findViewById(iconId[0]).setVisibility(View.GONE);
            contentView.findViewById(iconId[1]).setVisibility(View.GONE);
            contentView.findViewById(iconId[2]).setVisibility(View.GONE);
            contentView.findViewById(iconId[3]).setVisibility(View.GONE);
            contentView.findViewById(iconId[4]).setVisibility(View.GONE);

            for (int i = 0; i < iconRealShowCount; ++i) {
                NotificationInfo info = infoList.get(i);
                if (info == null || info.icon == null) {
                    continue;
                }

                ImageView icon = (ImageView) contentView.findViewById(iconId[i]);
                if (icon != null) {
                    icon.setImageBitmap(info.icon);
                    icon.setVisibility(View.VISIBLE);
                }
            }

            // Both intents target NotificationCleanService and differ only in action: the clean
            // button sends cleanIntent, a tap on the bar sends listIntent.
            cleanIntent = new Intent(context, NotificationCleanService.class);
            cleanIntent.setAction("action.2345.notification_clean");

            listIntent = new Intent(context, NotificationCleanService.class);
            listIntent.setAction("action.2345.notification_list");
        }
    }

    /**
     * No-op Animation.AnimationListener, so the listeners above override only the callbacks they
     * need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
