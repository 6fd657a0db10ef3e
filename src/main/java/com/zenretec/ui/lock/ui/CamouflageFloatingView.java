/*
 * Full-size overlay showing either a fixed default lock background with the try-auth panel made
 * visible, or the device wallpaper blurred through Glide, chosen by a styleable boolean. Pressing
 * the enter text starts a two-second Handler timer: releasing first reports onClick, letting it
 * fire reports onLongClick, both through EventCallback. hide() shrinks and fades the view over 100
 * ms, then sets it and an optional target GONE and restores scale and alpha. Detaching cancels the
 * running animation and any pending timer message.
 */
package com.zenretec.ui.lock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenretec.R;
import com.zenretec.ui.widget.BlurTransformation;
import com.zenretec.util.ActivityUtils;

public class CamouflageFloatingView extends FrameLayout implements View.OnTouchListener {

    private static final int MSG_LONG_PRESS = 1;

    private ViewGroup tryAuthLayout;
    private TextView enterText;
    private AnimatorSet animatorSet;
    /**
     * Bound to the looper of the constructing thread, so onLongClick runs there; returning true
     * marks every message handled.
     */
    private Handler longPressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    if (eventCallback != null) {
                        eventCallback.onLongClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private EventCallback eventCallback;

    @SuppressLint("Recycle")
    public CamouflageFloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Guarantees the inflated layout is the only child; inflated without a root, it gets
        // FrameLayout's default match-parent params.
        removeAllViews();
        addView(LayoutInflater.from(context).inflate(R.layout.view_floating_camouflage, null, false));
        boolean showDefaultBackground = false;
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CamouflageFloatingView, defStyleAttr, 0);
            // Index 0 is the first attribute of the styleable; any failure leaves the default
            // false.
            showDefaultBackground = typedArray.getBoolean(0, false);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Throwable ignored) {
                }
            }
        }
        // Transparent so only the child's image is seen behind the content.
        setBackgroundResource(R.color.transparent);
        tryAuthLayout = (ViewGroup) findViewById(R.id.ll_try_auth);
        enterText = (TextView) findViewById(R.id.tv_enter);
        ImageView backgroundView = (ImageView) findViewById(R.id.v_blur);
        try {
            // Only the default-background branch forces the try-auth panel visible; otherwise its
            // visibility is left as inflated.
            if (showDefaultBackground) {
                backgroundView.setImageResource(R.drawable.default_lock_bg);
                tryAuthLayout.setVisibility(VISIBLE);
            } else {
                Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
                RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(context, 10, 10));
                Glide.with(context).load(drawable).apply(options).into(backgroundView);
            }
        } catch (Throwable e) {
            // On failure the background image simply stays as inflated.
            e.printStackTrace();
        }
        // onTouch returns false, so events still reach the TextView's own handling.
        enterText.setOnTouchListener(this);
        // The empty listener makes the text clickable, so it keeps the gesture after ACTION_DOWN
        // and receives the matching UP or CANCEL.
        enterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public CamouflageFloatingView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CamouflageFloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing a pending message restarts the countdown: press at t=0 fires
                // onLongClick at t=2000 unless released earlier.
                if (longPressHandler.hasMessages(MSG_LONG_PRESS)) {
                    longPressHandler.removeMessages(MSG_LONG_PRESS);
                }
                longPressHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 2000);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing before the long-press message fires counts as a click
                if (longPressHandler.hasMessages(MSG_LONG_PRESS)) {
                    longPressHandler.removeMessages(MSG_LONG_PRESS);
                    // CANCEL only clears the timer; once the long press has fired, no message
                    // remains and release reports nothing.
                    if (eventCallback != null && event.getAction() == MotionEvent.ACTION_UP) {
                        eventCallback.onClick();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (longPressHandler != null) {
            // A null token removes every pending message for this handler.
            longPressHandler.removeCallbacksAndMessages(null);
        }
    }

    public void hide(final View target) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // Cancelling a running set also dispatches its end callback, so an earlier hide still runs
        // its finishing steps.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If ActivityUtils.isActivityInvalid reports the hosting Activity, nothing is
                // changed and the view keeps its shrunk, transparent state.
                if (getContext() instanceof Activity) {
                    if (ActivityUtils.isActivityInvalid((Activity) getContext())) {
                        return;
                    }
                }
                setVisibility(GONE);
                if (target != null) {
                    target.setVisibility(GONE);
                }
                // Restoring full scale and alpha lets a later setVisibility(VISIBLE) show the view
                // at normal size.
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
            }
        });
        animatorSet.start();
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    /**
     * Reports a short press or a two-second hold on the enter text.
     */
    public interface EventCallback {
        void onClick();

        void onLongClick();
    }
}
