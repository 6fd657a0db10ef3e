/*
 * Shows a guide screen that asks for notification access before opening notification cleaning, and
 * plays a chained intro animation while it waits. onCreate either finishes at once (unsupported
 * device), forwards to the detail screen (access granted and setting enabled), or inflates the
 * layout, binds the views and starts the animation after 500 ms. Each animation stage starts the
 * next from its end listener or a delayed Runnable: description slide-in, title fade and head
 * zoom, list items collapsing while head icons pop in, head pulse, looping star twinkle, then a
 * single clear-button bounce and white-line sweep. Tapping the clear button opens the detail
 * screen or requests access, sets waitingForAccess and polls with MSG_POLL. One handler carries
 * both the poll messages and the animation delays, and onDestroy clears it.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;

public class NotificationGuideActivity extends ImmersiveActivity implements View.OnClickListener {
    private ViewGroup itemsContainer;
    private View descView;
    private View virusItem;
    private View gameItem;
    private View updateItem;
    private View adItem;
    private View clearButton;
    private View headItem;
    private View whiteLineView;

    private View star1;
    private View star2;
    private View star3;
    private View star4;
    private View star5;

    private View headContent;
    private TextView iconCountText;
    private View titleView;
    /**
     * Delay between access checks once polling has started; the first check runs 600 ms after the
     * click.
     */
    private final int pollIntervalMs = 200;
    /**
     * Set when the clear button sends the user off to grant access, and consumed by the next
     * onResume, so that return is checked only once per request.
     */
    private boolean waitingForAccess;
    private static final int MSG_POLL = 1;
    private LinearLayout headIconLayout;
    /**
     * Guards the clear-button bounce and line sweep so they run once, even though the star chain
     * keeps looping.
     */
    private boolean iconsAnimated;

    // Keeps polling until access is granted, then brings this screen back to the front.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message re-posts itself until access is granted, so the loop ends only on
            // success or when onResume or onDestroy removes the pending message.
            if (msg.what == MSG_POLL) {
                if (AppIconLoader.hasNotificationAccess()) {
                    start(NotificationGuideActivity.this);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_POLL, pollIntervalMs);
                }
            }
            return true;
        }
    });

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, NotificationGuideActivity.class);
            // NEW_TASK is required when the context is not an Activity; a null context is ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unsupported devices never see the guide: the activity finishes before any layout is set.
        if (!NotificationCleanManager.isSupported()) {
            setSkipAnimation(true);
            finish();
            return;
        }

        // Both conditions are needed to skip the guide; access without the setting still shows it,
        // and the clear button then stores the setting through openDetailAndFinish.
        if (AppIconLoader.hasNotificationAccess() && AppSettings.isEnableCleanNotification()) {
            startActivity(new Intent(this, NotifyCleanDetailActivity.class));
            setSkipAnimation(true);
            finish();
        } else {
            // Only this branch inflates the layout, so the view fields stay null in the others and
            // the animation chain is never started there.
            setContentView(R.layout.activity_notification_guide);
            supportsImmersive();
            applyImmersiveMode();
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("show")
                    .setType("notificationClean")
                    .setPageName("notiListenerGuide")
                    .build());
        }
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout; it binds
     * the views, sets the four item icons and styles the title bar.
     */
    private void supportsImmersive() {
        descView = findViewById(R.id.tvCleanDesc);
        itemsContainer = (ViewGroup) findViewById(R.id.ll_items);
        headItem = findViewById(R.id.ll_item_head);
        titleView = findViewById(R.id.tvCleanTitle);
        headContent = findViewById(R.id.ll_head_content);
        iconCountText = (TextView) findViewById(R.id.tv_icon_count);
        headIconLayout = (LinearLayout) findViewById(R.id.layoutHeadIcon);

        virusItem = findViewById(R.id.ll_item1);
        ImageView virusIconView = (ImageView) virusItem.findViewById(R.id.iv_icon);
        virusIconView.setImageResource(R.drawable.guide_notificationcleaner_icon_virus);

        gameItem = findViewById(R.id.ll_item2);
        ImageView gameView = (ImageView) gameItem.findViewById(R.id.iv_icon);
        gameView.setImageResource(R.drawable.guide_notificationcleaner_icon_game);

        updateItem = findViewById(R.id.ll_item3);
        ImageView updateView = (ImageView) updateItem.findViewById(R.id.iv_icon);
        updateView.setImageResource(R.drawable.guide_notificationcleaner_icon_update);

        adItem = findViewById(R.id.ll_item4);
        ImageView adView = (ImageView) adItem.findViewById(R.id.iv_icon);
        adView.setImageResource(R.drawable.guide_notificationcleaner_icon_ad);

        star1 = findViewById(R.id.iv_star1);
        star2 = findViewById(R.id.iv_star2);
        star3 = findViewById(R.id.iv_star3);
        star4 = findViewById(R.id.iv_star4);
        star5 = findViewById(R.id.iv_star5);
        clearButton = findViewById(R.id.btnClear);
        whiteLineView = findViewById(R.id.whiteLine);

        clearButton.setOnClickListener(this);

        // Background color 0 makes the title bar transparent so the screen color shows behind the
        // white title and back icon.
        findViewById(R.id.title_container).setBackgroundColor(0);
        TextView title = (TextView) findViewById(R.id.junk_title_txt);
        title.setText(R.string.notify_manager);
        title.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.white));

        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setImageResource(R.drawable.titlebar_back_white);
        findViewById(R.id.prl_back).setOnClickListener(this);
        View settingView = findViewById(R.id.prl_setting);
        // INVISIBLE rather than GONE keeps the settings slot's space, so the title bar layout does
        // not shift.
        settingView.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * The first stage waits 500 ms; the isFinishing check keeps the animation from starting on a
     * screen that is already closing.
     */
    private void applyImmersiveMode() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                animateDescIn();
            }
        }, 500);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.fitSystemWindows();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending poll is dropped on return, so polling stops while the screen is visible and
        // waitingForAccess alone decides what happens next.
        if (handler != null && handler.hasMessages(MSG_POLL)) {
            handler.removeMessages(MSG_POLL);
        }
        if (waitingForAccess) {
            // Cleared before the check, so if the user comes back without granting access the
            // guide simply stays, and later resumes do nothing until the next click.
            waitingForAccess = false;
            if (AppIconLoader.hasNotificationAccess()) {
                openDetailAndFinish();
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("request")
                        .setType("notificationClean")
                        .setPageName("notiListenerGuide")
                        .setRequestType("TRUE")
                        .build());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every message and Runnable, which drops the poll and all
            // delayed animation stages so none of them touches the views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void openDetailAndFinish() {
        // Stored first, so a later launch of this guide with access still granted forwards
        // straight to the detail screen.
        AppSettings.setEnableCleanNotification(true);
        NotifyCleanDetailActivity.start(this);
        setSkipAnimation(true);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the clear button and the back area are wired to this listener; any other id does
        // nothing.
        if (id != R.id.btnClear) {
            if (id == R.id.prl_back) {
                finish();
            }
        } else {
            StatisticSender.recordEvent("notificationclean_guide_click");
            if (AppIconLoader.hasNotificationAccess()) {
                openDetailAndFinish();
            } else {
                // Set before leaving for the access screen so onResume knows the user is returning
                // from it.
                waitingForAccess = true;
                AppIconLoader.requestNotificationAccess(this);
                AuthorityTipDialog.showNotificationTip();
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("notificationClean")
                        .setPageName("notiListenerGuide")
                        .build());
                if (handler != null) {
                    // The first check waits 600 ms, after which the handler repeats it every
                    // pollIntervalMs.
                    handler.sendEmptyMessageDelayed(MSG_POLL, 600);
                }
            }
        }
    }

    private void animateDescIn() {
        descView.setVisibility(android.view.View.VISIBLE);
        // dpToPx rounds to a whole pixel, so at density 2 the description rises from 30 px to 0.
        final float offset = dpToPx(15.0f);
        final ObjectAnimator oa = ObjectAnimator.ofFloat(descView, "translationY", offset, 0f);
        oa.setDuration(300);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ty = (float) animation.getAnimatedValue();
                // Opacity follows the translation: with offset 30 and ty 15 the alpha is (30 - 15)
                // / 30 = 0.5, reaching 1 as ty reaches 0.
                final float alpha = (offset - ty) / offset;
                descView.setAlpha(alpha);
            }
        });
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        animateTitleFadeAndHeadZoom();
                    }
                }, 200);
            }
        });
        oa.start();
    }

    private void animateTitleFadeAndHeadZoom() {
        // Values run in timeline units from 0 to 700: up to 500 the title fades (250 gives alpha
        // 0.5), and after that the head scales from 1 to 1.4 (600 gives 1.2).
        ValueAnimator animator = ValueAnimator.ofFloat(0, 700);
        animator.setDuration(700);
        // The pivots are set from the measured size so the head grows around its center; this
        // relies on layout having run during the earlier delays.
        headItem.setPivotX(headItem.getMeasuredWidth() * 0.5f);
        headItem.setPivotY(headItem.getMeasuredHeight() * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                if (animValue <= 500) {
                    titleView.setAlpha(1f - animValue / 500);
                } else {
                    titleView.setAlpha(0);
                    float oldScale = 1 + 0.4f * (animValue - 500) / 200;
                    headItem.setScaleX(oldScale);
                    headItem.setScaleY(oldScale);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The title ends GONE rather than just transparent, so it no longer takes up space
                // before the list collapse begins.
                titleView.setVisibility(View.GONE);
                // The list collapse starts at index 0 with the first item.
                animateListItem(0, virusItem);
            }
        });
        animator.start();
    }

    // Shrinks and hides one list item after another, revealing a head icon for each.
    private void animateListItem(final int index, final View view) {
        if (view == null) {
            return;
        }
        // Each item shrinks from scale 1 to 0.8 over 500 ms around its bottom center.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1f - 0.2f);
        animator.setDuration(500);
        final float slide = dpToPx(41);
        view.setPivotX(view.getMeasuredWidth() * 0.5f);
        view.setPivotY(view.getMeasuredHeight() * 1.f);
        // The index selects both the list child and the head icon; the icon appears 500 ms in, as
        // the item's collapse finishes, and shows count index + 1. Items beyond the number of head
        // icons get none.
        if (index < headIconLayout.getChildCount()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    showHeadIcon(index + 1, headIconLayout.getChildAt(index));
                }
            }, 500);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleY(value);
                view.setScaleX(value);
                // (1 - value) / 0.2 rises from 0 to 1, so the container scrolls up by as much as
                // slide. With slide 82 px at density 2, a value of 0.9 gives 0.5 and a scroll of
                // 41 px.
                int scrollY = (int) (slide * ((1 - value) / (0.2f)));
                itemsContainer.scrollTo(0, scrollY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                // The scroll resets once the item is GONE, because the next item has already moved
                // up into its place.
                itemsContainer.scrollTo(0, 0);
                final int next = index + 1;
                // Walks every child of itemsContainer, not just the four bound items, and starts
                // the head pulse after the last one.
                if (next < itemsContainer.getChildCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            animateListItem(next, itemsContainer.getChildAt(next));
                        }
                    }, 200);
                } else {
                    animateHeadPulse();
                }
            }
        });
        animator.start();
    }

    private void animateHeadPulse() {
        // Runs from 1100 down to 0 and changes scale only at 300 and below, so the head holds its
        // 1.4 zoom and then shrinks by 1 + 0.4 * v / 300 (150 gives 1.2) back to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(300 + 800, 0);
        animator.setDuration(1100);
        headItem.setPivotX(headItem.getMeasuredWidth() * 0.5f);
        headItem.setPivotY(headItem.getMeasuredHeight() * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                if (animValue <= 300) {
                    float oldScale = 1 + 0.4f * (animValue) / 300;
                    headItem.setScaleX(oldScale);
                    headItem.setScaleY(oldScale);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStar(star1, 1);
            }
        });
        animator.start();
    }

    // Twinkles the stars in a chain; the fifth star restarts the cycle with the first.
    private void animateStar(final View star, final int index) {
        if (star == null) {
            return;
        }
        star.setVisibility(android.view.View.VISIBLE);
        // Each star fades and grows from 0 to 1 and back to 0 over one second.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1, 0);
        animator.setDuration(1000);
        star.setPivotX(star.getMeasuredWidth() * 0.5f);
        star.setPivotY(star.getMeasuredHeight() * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // One flag per listener, so each star run triggers the next star at most once.
            private boolean animating = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                // Stars 3 and 5 stay at scale 0.6 and only change opacity.
                if (index != 3 && index != 5) {
                    star.setScaleX(animValue);
                    star.setScaleY(animValue);
                } else {
                    star.setScaleX(0.6f);
                    star.setScaleY(0.6f);
                }
                star.setAlpha(animValue);
                // The stars overlap: star 2 starts on star 1's first frame, star 3 when star 2
                // reaches 0.2, star 4 when star 3 reaches 0.1, and star 5 when star 4 reaches 0.2.
                if (index == 1 && !animating) {
                    animating = true;
                    animateStar(star2, index + 1);
                } else if (index == 2 && !animating && animValue >= 0.2) {
                    animating = true;
                    animateStar(star3, index + 1);
                } else if (index == 3 && !animating && animValue >= 0.1) {
                    animating = true;
                    animateStar(star4, index + 1);
                } else if (index == 4 && !animating && animValue >= 0.2) {
                    animating = true;
                    animateStar(star5, index + 1);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Star 5's end restarts star 1, so the twinkle cycle continues until the
                // activity is destroyed.
                if (index == 5 && !isDestroyed()) {
                    animateStar(star1, 1);
                }
                // The first star run to end, which is star 1 since all runs last the same time,
                // starts the button bounce; later ends skip it.
                if (!iconsAnimated) {
                    iconsAnimated = true;
                    animateClearButton();
                }
            }
        });
        animator.start();
    }

    private void animateClearButton() {
        // The button pulses 1 to 1.1 to 1 over 200 ms around its center.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.1f, 1);
        animator.setDuration(200);
        clearButton.setPivotX(clearButton.getMeasuredWidth() * 0.5f);
        clearButton.setPivotY(clearButton.getMeasuredHeight() * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                clearButton.setScaleX(animValue);
                clearButton.setScaleY(animValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateWhiteLineSwipe();
            }
        });
        animator.start();
    }

    private void animateWhiteLineSwipe() {
        whiteLineView.setVisibility(android.view.View.VISIBLE);
        whiteLineView.setScaleX(1f);
        whiteLineView.setScaleY(1f);
        // The line sweeps from 40 px left of its place to the button's measured width over 700 ms.
        ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(whiteLineView, "translationX", -40f, clearButton.getMeasuredWidth());
        lineAnimator.setDuration(700);
        lineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden and moved back to offset 0 when done; it runs only once, through the
                // iconsAnimated guard.
                whiteLineView.setVisibility(android.view.View.INVISIBLE);
                whiteLineView.setTranslationX(0);
            }
        });
        lineAnimator.start();
    }

    private void showHeadIcon(final int count, final View view) {
        if (view == null) {
            return;
        }
        // The head area stays hidden until the first icon is revealed.
        headContent.setVisibility(android.view.View.VISIBLE);
        view.setVisibility(android.view.View.VISIBLE);
        // The text shows how many icons have been revealed so far, since callers pass index + 1.
        iconCountText.setText(count + "");
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final float height = dpToPx(10);
        animator.setDuration(200);
        // The pivot is a fixed 5 dp from the icon's top-left corner, not taken from its measured
        // size; the icon grows and fades in from 0 over 200 ms.
        view.setPivotX(height * 0.5f);
        view.setPivotY(height * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                view.setScaleX(animValue);
                view.setScaleY(animValue);
                view.setAlpha(animValue);
            }
        });
        animator.start();
    }

    private float dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest whole pixel by adding 0.5 and casting, yet returns a float; 15 dp
        // at density 2.75 gives 41.25 + 0.5, which truncates to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected int getStatusBarColorRes() {
        // Status bar color resource supplied to the immersive base class.
        return R.color.clean_notification_guide_bar_color;
    }
}
