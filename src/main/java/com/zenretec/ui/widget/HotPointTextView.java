/*
 * Draws centred text with a left drawable, shifting the canvas the same way CenteredRadioButton
 * does. It adds a small filled dot just right of the content when its text equals the hot-title
 * string and a preference and channel check pass, or equals the new-game title string and a
 * settings check passes. The dot paint is built in every constructor. The shift comes first, so
 * the dot and the standard text drawing share the same offset.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytaro.AppUtils;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

@SuppressLint("AppCompatCustomView")
public class HotPointTextView extends TextView {
    private static final float DOT_RADIUS = 2.5f;
    Paint paint;

    public HotPointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public HotPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.hot_point));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public HotPointTextView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable[] = getCompoundDrawables();
        if (drawable != null) {
            Drawable image = drawable[0];
            if (image != null) {
                Paint tv = getPaint();

                float txtLen = tv.measureText(this.getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyLen = txtLen + image.getIntrinsicWidth() + drawablePadding;

                canvas.translate((getWidth() - bodyLen) / 2.0f, 0);

                float radius = AppUtils.dipToPx(this.getContext(),
                    DOT_RADIUS);
                // After the shift, content spans 0 to bodyLen, so the dot centre sits one radius
                // plus 1dp to its right; y puts the dot's bottom edge 10dp below the top.
                float x = bodyLen + radius
                    + AppUtils.dipToPx(this.getContext(), 1);

                float y = AppUtils.dipToPx(this.getContext(), 10) - radius;

                if (PreferenceUtils.getBoolean("hotRedPoint", false)
                    && AppSettings.isJfRemenChannel() && getContext()
                    .getString(R.string.title_btn_recommend_hot)
                    .equals(getText().toString())) {
                    // Drawn before super.onDraw, so the text paints over the dot where they
                    // overlap; both checks draw at the same spot.
                    canvas.drawCircle(x, y,
                        AppUtils.dipToPx(this.getContext(), DOT_RADIUS), paint);//画圆
                }

                if (AppSettings.isNewGameHotRedPoint(
                    AppActivityTracker.getContext()) && getContext()
                    .getString(R.string.title_btn_recommend_newgame)
                    .equals(getText().toString())) {
                    canvas.drawCircle(x, y,
                        AppUtils.dipToPx(this.getContext(), DOT_RADIUS), paint);//画圆
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on state changes, so the dot's preference and settings checks run again.
        invalidate();
    }

    /**
     * Uses a fresh default Paint, not this view's typeface; e.g. descent - top of 15.3 gives ceil
     * 16 plus 2, i.e. 18.
     */
    public int getTextHeight(float textSize) {
        Paint mPaint = new Paint();
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }
}
