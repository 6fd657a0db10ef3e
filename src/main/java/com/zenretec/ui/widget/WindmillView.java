/*
 * Animates rotating layers of two pattern bitmaps about the view center. Two copies of the larger
 * vague bitmap are drawn first, a filled disc in bgColor covers their middle, and three copies of
 * the main pattern go over it at different alphas. Each onDraw advances five angles by per-frame
 * speeds and posts the next frame while spinning is true, so start, stop and setSlow steer a
 * self-sustaining redraw loop that release ends.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;

public class WindmillView extends View {

  private static final float SPEED_SLOW = 6f;
  private static final float SPEED_MEDIUM = 3f;
  private static final float SPEED_BASE = 2f;
  private static final float SPEED_FAST = 1.9f;
  private static final float SPEED_TOP = 6f ;
  private static final float SPEED_STEP = 1.3f;
  private static final float SPEED_ACCEL = 3f;

  private static final int INITIAL_ANGLE_STEP = 30;

  private static final float RADIUS_LARGE = 16f;
  private static final float RADIUS_SMALL = 5f;
  private static final float RADIUS_MEDIUM = 12f;

  private static final int ALPHA_FAINTEST = 26;
  private static final int ALPHA_FAINT = 77;
  private static final int ALPHA_HALF = 128;

  private Matrix matrix;
  private Paint bitmapPaint;
  private Paint circlePaint;
  private int bgColor;

  private Bitmap patternBitmap;
  private Bitmap vaguePatternBitmap;
  private float[] angles;
  private float[] speeds;
  private boolean spinning = true;
  private long frameDelay = 0l;

  private int centerX;
  private int centerY;

  private int vagueSize;
  private int size;

  private boolean slow = true;

  public WindmillView(Context context) {
    this(context, null);
  }

  public WindmillView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WindmillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WindmillView, defStyleAttr, 0);
    // Indices 0 and 1 give the vague and main bitmap sizes; their defaults are raw pixels, 254 and
    // 180, not dp.
    vagueSize = typedArray.getDimensionPixelSize(0, 254);
    size = typedArray.getDimensionPixelSize(1, 180);
    typedArray.recycle();

    initAngles();
    circlePaint = new Paint();
    circlePaint.setStrokeWidth(size / 2);
    // bgColor has no initializer, so the default color is applied here; setBgColor can replace it
    // later.
    if (bgColor == 0) {
      bgColor = ContextCompat.getColor(context, R.color.view_wind_bg_blue);
    }
    circlePaint.setColor(bgColor);
    bitmapPaint = new Paint();
    loadBitmaps();

    updateSpeeds();
  }

  private void initAngles() {
    angles = new float[5];
    angles[0] = 0;
    angles[1] = INITIAL_ANGLE_STEP;
    angles[2] = 0;
    angles[3] = INITIAL_ANGLE_STEP;
    angles[4] = 0;

    matrix = new Matrix();

    // Integer division gives 33 ms between frames, about 30 per second, with drawing time added to
    // each gap.
    int fps = 1000 / 30;
    frameDelay = (long) fps;
  }

  private void loadBitmaps() {
    vaguePatternBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_scan_img_pattern_vague);
    // Each decoded bitmap is replaced by a square copy of vagueSize or size pixels, whose center
    // drawBlade uses as the pivot.
    vaguePatternBitmap = Bitmap.createScaledBitmap(vaguePatternBitmap, vagueSize, vagueSize, true);
    patternBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_scan_img_pattern);
    patternBitmap = Bitmap.createScaledBitmap(patternBitmap, size, size, true);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    centerX = w / 2;
    centerY = h / 2;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    bitmapPaint.setAlpha(ALPHA_FAINT);
    drawBlade(canvas, bitmapPaint, vaguePatternBitmap, angles[0]);

    bitmapPaint.setAlpha(ALPHA_HALF);
    drawBlade(canvas, bitmapPaint, vaguePatternBitmap, angles[1]);

    // Drawn between the layers so the disc of radius size/2 covers the vague blades' middle while
    // the main pattern stays on top.
    canvas.drawCircle(centerX, centerY, size / 2, circlePaint);

    bitmapPaint.setAlpha(ALPHA_FAINTEST);
    drawBlade(canvas, bitmapPaint, patternBitmap, angles[2]);

    bitmapPaint.setAlpha(ALPHA_FAINT);
    drawBlade(canvas, bitmapPaint, patternBitmap, angles[3]);

    bitmapPaint.setAlpha(ALPHA_HALF);
    drawBlade(canvas, bitmapPaint, patternBitmap, angles[4]);

    // Only a spinning view schedules the next frame; stop ends the loop after at most one more
    // draw, and start must invalidate to restart it.
    if (spinning) {
      advanceAngles();
      postInvalidateDelayed(frameDelay);
    }
  }

  private void drawBlade(Canvas canvas, Paint paint, Bitmap bitmap, float rotation) {
    if (matrix == null || bitmap.isRecycled()) {
      return;
    }
    matrix.reset();
    // Rotates about the bitmap's own center, then shifts that center onto the view center.
    // Example: a 180 px bitmap in a 400×300 view has w = h = 90, so it is translated by (110, 60).
    int w = bitmap.getWidth() / 2;
    int h = bitmap.getHeight() / 2;
    matrix.postRotate(rotation, w, h);
    matrix.postTranslate(centerX - w, centerY - h);
    canvas.drawBitmap(bitmap, matrix, paint);
  }

  private void advanceAngles() {
    if (speeds == null) {
      updateSpeeds();
    }
    angles[0] += speeds[0];
    // One subtraction keeps each angle in range because every speed is far below 360; 359 + 2.4
    // gives 361.4, stored as 1.4.
    angles[0] = angles[0] > 360 ? angles[0] - 360 : angles[0];
    angles[1] += speeds[1];
    angles[1] = angles[1] > 360 ? angles[1] - 360 : angles[1];
    angles[2] += speeds[2];
    angles[2] = angles[2] > 360 ? angles[2] - 360 : angles[2];
    angles[3] += speeds[3];
    angles[3] = angles[3] > 360 ? angles[3] - 360 : angles[3];
    angles[4] += speeds[4];
    angles[4] = angles[4] > 360 ? angles[4] - 360 : angles[4];
  }

  private void updateSpeeds() {
    if (speeds == null) {
      speeds = new float[5];
    }
    // Values are degrees added per frame for angles 0 to 4; both modes turn the two vague layers
    // at 2 and 4, and only the three main layers differ.
    if (slow) {
      speeds[0] = SPEED_BASE;
      speeds[1] = SPEED_BASE * 2;
      speeds[2] = 0.75f;
      speeds[3] = 1.0f;
      speeds[4] = 2.4f;
    } else {
      speeds[0] = 2.0f;
      speeds[1] = 4.0f;
      speeds[2] = 6.0f;
      speeds[3] = 6.3157897f;
      speeds[4] = 9.230769f;
    }
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
    if (circlePaint != null) {
      circlePaint.setColor(this.bgColor);
    }
  }

  public void stop() {
    spinning = false;
  }

  /**
   * Only a stopped view needs the invalidate; a running loop already redraws itself.
   */
  public void start() {
    if (!spinning) {
      spinning = true;
      invalidate();
    }
  }

  public void setSlow(boolean slow) {
    this.slow = slow;
    updateSpeeds();
  }

  /**
   * Bitmaps load only in the constructor, so after release the pattern layers stay blank even if
   * start is called again; only the disc is drawn.
   */
  public void release() {
    // Stops the frame loop before recycling; a frame that is already queued skips the recycled
    // bitmaps when it draws.
    spinning = false;
    try {
      if (vaguePatternBitmap != null) {
        vaguePatternBitmap.recycle();
      }
      if (patternBitmap != null) {
        patternBitmap.recycle();
      }
    } catch (Throwable t) {
    }
  }
}
