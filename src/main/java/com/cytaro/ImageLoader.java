/*
 * Routes image requests to Glide or Fresco. The Glide overloads build RequestOptions and funnel
 * into one load method, which turns local paths into File models and picks the request scope
 * through with(). The Fresco overload builds its own ImageRequest and controller. A null view or
 * model ends a request before anything loads.
 */
package com.cytaro;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenretec.library.util.DensityUtil;

import java.io.File;

/**
 * Loads pictures into views: Glide for ImageViews (host = Activity, support Fragment or Context),
 * Fresco for SimpleDraweeViews.
 */
public class ImageLoader {

    /**
     * Order matters. A support Fragment or an Activity binds the request to that screen's
     * lifecycle. The Activity check must come before the Context check because every Activity is a
     * Context. Any other host, including null, falls back to the view.
     */
    private static RequestManager with(Object host, ImageView view) {
        if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        }
        if (host instanceof Activity) {
            return Glide.with((Activity) host);
        }
        if (host instanceof Context) {
            return Glide.with((Context) host);
        }
        return Glide.with(view);
    }

    /**
     * model is a path or URL (String) or a drawable id (Integer); localFile tells that the String is
     * a file path.
     */
    public static void load(Object host, ImageView view, Object model, RequestOptions options, boolean localFile) {
        if (view == null || model == null) {
            return;
        }
        // Only a String flagged as local becomes a File; a Uri, an Integer resource id or an
        // unflagged String reaches Glide unchanged.
        Object source = localFile && model instanceof String ? new File((String) model) : model;
        // Null options become a fresh RequestOptions with no placeholder or transformation.
        with(host, view).load(source).apply(options == null ? new RequestOptions() : options).into(view);
    }

    /**
     * A local picture with rounded corners (cornerDp), cropped to fill the view or fitted in it.
     */
    public static void display(Context context, ImageView view, String path, float cornerDp, boolean centerCrop) {
        if (view == null || path == null) {
            return;
        }
        // Crop or fit runs first, then the corners of the result are rounded. The radius is
        // clamped to at least 1 px because Glide's RoundedCorners rejects zero, so cornerDp 0
        // gives a 1 px radius.
        RequestOptions options = RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation<>(
                centerCrop ? new CenterCrop() : new FitCenter(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(cornerDp)))));
        load(context, view, path, options, true);
    }

    public static void loadImage(Object host, ImageView view, Uri uri, int placeholderRes, int width, int height,
                                 boolean centerCrop) {
        // The placeholder also stands in when loading fails.
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        // A size is forced only when both sides are positive; a 0 or negative side leaves Glide to
        // size the image from the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        load(host, view, uri, centerCrop ? options.centerCrop() : options.fitCenter(), false);
    }

    public static void loadImage(Object host, ImageView view, int resId, int placeholderRes, boolean centerCrop) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes);
        // Without centerCrop these options carry no scale transformation at all, unlike the Uri
        // overload, which falls back to fitCenter.
        load(host, view, resId, centerCrop ? options.centerCrop() : options, false);
    }

    /**
     * Fresco: the picture at uri, decoded at about width x height.
     */
    public static void load(SimpleDraweeView view, String uri, int width, int height) {
        if (view == null || uri == null) {
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        // ResizeOptions are set only when both sides are positive; otherwise the request carries
        // none.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }
}
