/*
 * Draws a square ball split at the progress level into two filled circular segments: an upper one
 * in progressColor and a lower one in finishColor. A sine-shaped band sits at that level. While
 * the window is visible, a WaveTicker advances the phase and rebuilds wavePath about every 16 ms,
 * and onDraw recomputes the geometry from the current size and progress. The band is hidden while
 * animating is true.
 */
package com.cytaro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;

public class WaveBallView extends View {
    private final double twoPi;
    private final float waveStep;
    private final float amplitudeFactor;
    private WaveTicker ticker;

    private RectF bounds;
    private int waveTop;
    private float wavePhase;
    private int amplitude;
    private float waveLength;
    private int progress;
    private int progressColor;
    private int finishColor;
    private int waveColor;
    private float phaseSpeed;
    private float waveEndX;
    private boolean animating;
    private double waveFrequency;
    private int waveLeft;
    private int waveRight;
    private int waveBottom;
    private Paint wavePaint;
    private Path wavePath;
    private Paint arcPaint;
    private TextPaint textPaint;
    private int drawableHeight;

    public WaveBallView(Context context) {
        this(context, null);
    }

    /**
     * Runs on the UI thread through post. Subtracting the rebuild time from 16 ms holds the
     * cadence near 16 ms, and a slower rebuild schedules the next run at once.
     */
    private class WaveTicker implements Runnable {
        private WaveTicker() {

        }

        public void run() {
            synchronized (WaveBallView.this) {
                long startTime = System.currentTimeMillis();
                buildWavePath();
                invalidate();
                long endTime = System.currentTimeMillis();
                long delay = 16 - (endTime - startTime);
                if (delay < 0) {
                    delay = 0;
                }
                postDelayed(this, delay);
            }
        }
    }

    public WaveBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 双π
        twoPi = Math.PI * 2;
        // 波形步长
        waveStep = 20f;
        // 波形因子
        amplitudeFactor = 2f;
        // 圆圈范围框
        bounds = new RectF();
        // 波形阶段
        wavePhase = 0;
        // 相对于中心的y轴波动幅度
        amplitude = 8;
        // 波形速度
        phaseSpeed = 0.09f;
        // 波形画笔
        wavePaint = new Paint();
        // 波形路径
        wavePath = new Path();

        Drawable drw = getResources().getDrawable(R.drawable.pellet_zhezao_2);
        drawableHeight = drw.getIntrinsicHeight();
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CleanAccelerationBallView, defStyle, 0);
        applyAttributes(a);
        a.recycle();
    }

    private void applyAttributes(TypedArray typedArray) {
        if (typedArray == null)
            return;
        // Attributes are read by index within the styleable array: 0 is progress (default 50), 1
        // the finish color, 2 the progress color (default 0) and 3 the wave color.
        progressColor = typedArray.getColor(2, 0);
        finishColor = typedArray.getColor(1,
                getResources().getColor(R.color.ball_finish_color));
        waveColor = typedArray.getColor(3,
                getResources().getColor(R.color.wave_color));
        progress = typedArray.getInt(0, 50);
        // The paints are set up after the colors are read, because initWavePaint applies
        // waveColor.
        initArcPaint();
        initTextPaint();
        initWavePaint();
    }

    /**
     * 初始化波形画笔
     */
    private void initWavePaint() {
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
    }

    /**
     * 初始化文本画笔
     */
    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28f);
        textPaint.setAntiAlias(true);
    }

    /**
     * 初始化弧形进度条画笔
     */
    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
    }

    /**
     * 测量控件大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = measureSize(widthMeasureSpec);
        final int heightSize = measureSize(heightMeasureSpec);

        // For example, with a drawable height of 300, a width spec of AT_MOST 250 and a height
        // spec of EXACTLY 400, the view measures 250 by 250.
        final int viewSize = Math.min(widthSize, heightSize);
        bounds.set(0, 0, viewSize, viewSize);
        setMeasuredDimension(viewSize, viewSize);
    }

    private int measureSize(int i) {
        // The drawable's intrinsic height is used under UNSPECIFIED, and capped by the spec size
        // under AT_MOST.
        int size = drawableHeight;
        int mode = MeasureSpec.getMode(i);
        i = MeasureSpec.getSize(i);
        if (mode == MeasureSpec.EXACTLY) {
            size = i;
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, i);
        }
        return size;
    }

    /**
     * 这里主要的作用就是更新波形作用范围以及进度条最右边能涨到的位置
     */
    public void updateGeometry() {
        // Returns before layout, while the width is still 0.
        if (getWidth() == 0)
            return;

        // One sine period spans twice the width, so half a wave shows. Width 200 gives waveLength
        // 400 and about 0.0157 radians per pixel, and height 200 at progress 50 gives waveTop 92
        // and waveBottom 100.
        waveLength = (int) bounds.width() * 2f;
        waveLeft = (int) bounds.left;
        waveTop = getWaveTop() - amplitude;
        waveRight = (int) bounds.right;
        waveBottom = waveTop + amplitude;
        waveEndX = waveRight + waveStep;
        waveFrequency = twoPi / waveLength;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values above 100 are clamped without requestLayout; values below 0 are kept unchanged.
        if (this.progress > 100) {
            this.progress = 100;
        } else {
            requestLayout();
        }
    }

    private int getWaveTop() {
        return (int) (getHeight() * (1f - getProgress() / 100.0f));
    }

    /**
     * 更新波形范围路径
     */
    private void buildWavePath() {
        wavePath.reset();
        getWaveOffset();
        wavePath.moveTo((float) waveLeft, (float) waveBottom);
        float x = 0f;
        while (x <= waveEndX) {
            // Adding amplitude lifts the sine to 0..16 for amplitude 8, so the curve is centered
            // on waveBottom, the progress level. The path closes back along that level, so the
            // fill is the band between curve and level.
            float waveY = (float) (amplitude * Math.sin(waveFrequency * x + wavePhase) + amplitude);
            wavePath.lineTo(x, waveTop + waveY);
            x += waveStep;
        }
        wavePath.lineTo((float) waveRight, (float) waveBottom);
    }

    private void getWaveOffset() {
        wavePhase += phaseSpeed;
        // Wrapping at 2π keeps the phase small; at 0.09 radians per tick a cycle takes about 70
        // ticks.
        if (wavePhase > twoPi) {
            wavePhase -= (float) twoPi;
        }
    }

    public void toggleTicker(boolean flag) {
        if (flag) {
            // Removing the pending ticker before posting a new one keeps a single chain of runs
            // alive.
            removeCallbacks(ticker);
            ticker = new WaveTicker();
            post(ticker);
        } else {
            removeCallbacks(ticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 更新波形范围
        updateGeometry();
        // 计算进度条进度
        float arcProgress = getProgress() / 100.0f * getHeight();
        // 计算初始一半的位置
        float arcHalfWidth = getWidth() / 2.0f;

        // 计算进度条所占比例
        float centralProportion = (float) (Math.acos((arcHalfWidth - arcProgress) / arcHalfWidth) * 180.0 / Math.PI);
        // 前半部分进度条位置
        float rotiateTop = centralProportion * 2f;
        // 未进入加速状态的进度条
        arcPaint.setColor(progressColor);
        // centralProportion is half the chord's angle in degrees at height arcProgress above the
        // bottom. At progress 25 in a 200-pixel view it is acos(0.5) = 60, so this arc starts at
        // 150 and sweeps 240 over the top, filled as a segment because useCenter is false.
        // Progress outside 0..100 makes the acos argument leave -1..1, giving NaN.
        canvas.drawArc(bounds, centralProportion + 90, 360 - rotiateTop, false, arcPaint);
        // 对画布进行180度的翻转，计算出后半部分的进度条
        canvas.save();
        // Rotating 180° turns the start 270 - 60 = 210 into 30 on screen, so the 120-degree sweep
        // fills the bottom segment.
        canvas.rotate(180, getWidth() / 2.0f, getHeight() / 2.0f);
        arcPaint.setColor(finishColor);
        // 已进入加速状态的进度条
        canvas.drawArc(bounds, 270 - centralProportion, rotiateTop, false, arcPaint);
        canvas.restore();
        // Only the prebuilt path is drawn here; the wave stays still whenever WaveTicker is not
        // running.
        if (!animating) {
            canvas.drawPath(wavePath, wavePaint);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * 修改加速状态
     */
    public void setIsAnimation(boolean flag) {
        // While true the band is hidden, but the ticker keeps rebuilding the path.
        animating = flag;
        invalidate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // 更新波形范围
        updateGeometry();
    }

    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        // 可见时开启波形更新，否则停止
        toggleTicker(8 != i);
    }
}
