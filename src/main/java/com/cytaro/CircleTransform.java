/*
 * Glide bitmap transformation that copies the source into a bitmap of the same size with rounded
 * corners and then strokes a border along the same rounded rectangle. The corner radius, stroke
 * width and border colour come from the constructor. equals, hashCode and updateDiskCacheKey
 * identify the transformation to Glide's memory and disk caches.
 */
package com.cytaro;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 带描边的圆角图片 transform
 */
public class CircleTransform extends BitmapTransformation {

    /**
     * Used both for the border paint and, as four bytes, in the disk cache key.
     */
    private int strokeWidth;
    private Paint borderPaint;
    private int cornerRadius;

    public CircleTransform(int strokeWidth, int color, int cornerRadius) {
        super();
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    /**
     * 改成圆角
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // Takes a pooled ARGB_8888 bitmap of the source size when one is free, otherwise allocates
        // one; outWidth and outHeight are ignored, so the result is always the source size.
        Bitmap feature = pool.get(source.getWidth(), source
                .getHeight(), Bitmap.Config.ARGB_8888);
        if (feature == null) {
            feature = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // 创建画布
        Canvas canvas = new Canvas(feature);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels one to one, because the rectangle below covers
        // the whole bitmap from its origin.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // Drawn after the image so the border sits on top; a stroke is centred on the path, so
        // half of its width falls outside the bitmap and is cut off.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);

        return feature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleTransform) {
            CircleTransform that = (CircleTransform) o;
            // Equality looks only at cornerRadius, so two instances with the same radius are equal
            // whatever their stroke width or colour.
            return cornerRadius == that.cornerRadius;
        }
        return false;
    }

    private static final String TAG = "GlideCircleTransform";

    @Override
    public int hashCode() {
        return Util.hashCode(TAG.hashCode(), Util.hashCode(cornerRadius));
    }

    /**
     * Built once from TAG with the charset constant inherited from Glide's Key.
     */
    private static final byte[] idBytes = TAG.getBytes(CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Each int is written as four big-endian bytes, e.g. a stroke width of 1 gives 00 00 00
        // 01, followed by the radius the same way.
        messageDigest.update(ByteBuffer.allocate(4).putInt(strokeWidth).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(cornerRadius).array());
    }
}
