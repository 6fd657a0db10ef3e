/*
 * Starts view animations: an endlessly repeating HorizontalSlideAnimation sized to the screen
 * width, with or without a listener, or a single animation loaded from an XML resource with an
 * optional listener.
 */
package com.zenretec.ui.dumpclean.animation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimationHelper {
    public static void startRepeatingAnimation(Context context, final View view) {
        if (view == null) {
            return;
        }
        // The width comes from the Activity's default display; a null context gives 0.
        int animationWidth = getScreenWidth(context);
        HorizontalSlideAnimation an = new HorizontalSlideAnimation(animationWidth);
        an.setRepeatCount(Animation.INFINITE);
        view.startAnimation(an);
    }

    /**
     * The context must be an Activity, because it is cast to one to reach the WindowManager; any
     * other Context throws ClassCastException.
     */
    private static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static void startAnimationResource(Context context, final View view, int resId,
                                              SimpleAnimationListener aListener) {
        if (view == null) {
            return;
        }

        // Loaded before the listener is attached, so a bad resId throws here and the view is left
        // unanimated.
        Animation aniAn = AnimationUtils.loadAnimation(context, resId);

        if (aListener != null) {
            aniAn.setAnimationListener(aListener);
        }
        view.startAnimation(aniAn);
    }

    public static void startRepeatingAnimationWithListener(Context context, final View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        int animationWidth = getScreenWidth(context);
        HorizontalSlideAnimation an = new HorizontalSlideAnimation(animationWidth);
        an.setRepeatCount(Animation.INFINITE);
        // The listener is set as passed, null included.
        an.setAnimationListener(listener);
        view.startAnimation(an);
    }
}
