/*
 * Static helpers that load images into an ImageView through ImageLoader with Glide RequestOptions,
 * each first returning silently when its host or view is unusable. The Activity, Fragment and
 * Context variants build the same bordered rounded options with CircleTransform and load a
 * non-empty filePath in preference to the url, passing true with the file path and false with the
 * url. The other helpers show an app icon directly, load with a caller-chosen placeholder, or
 * round corners by a radius given in dp.
 */
package com.cytaro;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.AppIconLoader;

public class ImageLoadHelper {

    // ============ Activity 专用 ============

    public static void loadActivityImage(Activity activity, ImageView imageView, String url, String filePath) {
        // Glide rejects loads for a destroyed activity, so destroyed or finishing activities, and
        // a null view, end the call before any request is built.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || imageView == null) {
            return;
        }

        // A one-pixel border whose colour and corner radius are read from resources through the
        // tracked application context, not the activity; a fresh CircleTransform is made per call,
        // but caches treat any two with the same radius as equal.
        RequestOptions requestOptions = RequestOptions
            .bitmapTransform(new CircleTransform(1,
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getColor(R.color.color_icon_border),
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getDimensionPixelSize(R.dimen.icon_radius)))
            .placeholder(R.drawable.public_icon_bg)
            .skipMemoryCache(false);

        // A null or empty filePath falls back to the url, which is passed on as given even if it
        // is also empty.
        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.load(activity, imageView, filePath, requestOptions, true);
        } else {
            ImageLoader.load(activity, imageView, url, requestOptions, false);
        }
    }

    // ============ Fragment 专用 ============

    public static void loadFragmentImage(Fragment fragment, ImageView imageView, String url, String filePath) {
        // The fragment must be added and not detached; otherwise nothing is loaded and the view
        // keeps its current image.
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || imageView == null) {
            return;
        }

        RequestOptions requestOptions = RequestOptions
            .bitmapTransform(new CircleTransform(1,
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getColor(R.color.color_icon_border),
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getDimensionPixelSize(R.dimen.icon_radius)))
            .placeholder(R.drawable.public_icon_bg)
            .skipMemoryCache(false);

        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.load(fragment, imageView, filePath, requestOptions, true);
        } else {
            ImageLoader.load(fragment, imageView, url, requestOptions, false);
        }
    }

    // ============ Context 通用 ============

    public static void loadContextImage(Context context, ImageView imageView, String url, String filePath) {
        // Whether the context can still host a load is decided entirely by ContextValidator.
        if (!com.zenretec.library.util.ContextValidator.isValid(context) || imageView == null) {
            return;
        }

        RequestOptions requestOptions = RequestOptions
            .bitmapTransform(new CircleTransform(1,
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getColor(R.color.color_icon_border),
                AppActivityTracker.getContext()
                                          .getResources()
                                          .getDimensionPixelSize(R.dimen.icon_radius)))
            .placeholder(R.drawable.public_icon_bg)
            .skipMemoryCache(false);

        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.load(context, imageView, filePath, requestOptions, true);
        } else {
            ImageLoader.load(context, imageView, url, requestOptions, false);
        }
    }

    /**
     * Sets the drawable synchronously without Glide; public_icon_bg is passed as the fallback, and
     * an empty package name returns early and leaves the view unchanged.
     */
    public static void loadPlaceholderImage(Context context, ImageView imageView, String packageName) {
        if (!com.zenretec.library.util.ContextValidator.isValid(context) || imageView == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        imageView.setImageDrawable(AppIconLoader.getAppIconOrDefault(packageName, R.drawable.public_icon_bg));
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes) {
        if (!com.zenretec.library.util.ContextValidator.isValid(context) || imageView == null) {
            return;
        }

        // Only a placeholder is set; no transformation is applied to the loaded image.
        RequestOptions requestOptions = RequestOptions
            .placeholderOf(placeholderRes)
            .skipMemoryCache(false);

        ImageLoader.load(context, imageView, url, requestOptions, false);
    }

    public static void loadRoundedResImage(Context context, ImageView imageView, int resId, float cornerRadius) {
        if (!com.zenretec.library.util.ContextValidator.isValid(context) || imageView == null) {
            return;
        }

        // cornerRadius is in dp and converted to pixels by DensityUtil; zero or a negative value
        // selects noTransformation instead of rounding.
        RequestOptions requestOptions = cornerRadius > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(cornerRadius)))
                        .skipMemoryCache(false)
                : RequestOptions.noTransformation().skipMemoryCache(false);

        // The drawable resource id itself is the model handed to ImageLoader.
        ImageLoader.load(context, imageView, resId, requestOptions, false);
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url, float cornerRadius) {
        if (!com.zenretec.library.util.ContextValidator.isValid(context) || imageView == null) {
            return;
        }

        RequestOptions requestOptions = cornerRadius > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(cornerRadius)))
                        .skipMemoryCache(false)
                : RequestOptions.noTransformation().skipMemoryCache(false);

        // Same options rule as the resource variant, but the model is the url string.
        ImageLoader.load(context, imageView, url, requestOptions, false);
    }
}
