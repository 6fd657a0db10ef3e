/*
 * Draws an animated fill made of one vertical line per pixel column, running from a sine-wave
 * surface down to the bottom edge. The fill is a solid color or a vertical gradient built from a
 * comma-separated color attribute. onSizeChanged builds a sine table with one period across the
 * width. Each onDraw rotates that table into one or two wave arrays by separate offsets, then
 * advances the offsets so the waves scroll. The water level comes from setProgress and is never
 * lower than arcRadius. startWave runs an endless ValueAnimator that triggers redraws and reports
 * its fraction to UpdateListener. The running and isDrawing flags gate those redraws.
 */
package com.zenretec.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.util.CollectionUtils;

/**
 * 正弦曲线形式的波浪效果
 */
public class DynamicWaveView extends View
{

    // 控件宽
    private int viewWidth;

    // 控件高
    private int viewHeight;

    // 波浪1每帧移动步长
    private int wave1Step;

    // 波浪2每帧移动步长
    private int wave2Step;

    // 波浪2移动步长(dp)
    private static final float LINE_WIDTH_DP = 0.5f;

    // 波浪1移动步长(dp)
    private static final float WAVE_WIDTH_DP = 0.9f;

    // 波浪峰高
    private static final float AMPLITUDE = 8.0f;

    // 正弦变化的目标值数组
    private float[] sineValues;

    // 波动线1的值数组
    private float[] wave1Values;

    // 波动线2的值数组
    private float[] wave2Values;

    // 波浪换算角度用变量
    private float angleStep;

    // 波浪曲线应变左移，实现波浪流动效果
    private int wave1Offset;

    // 波浪曲线应变左移，实现波浪流动效果
    private int wave2Offset;

    // 波浪线条数量：1线或2线
    private int waveLineCount;

    // 填充颜色字符串
    private String[] colorStrings;

    // 基准高度：0为最低
    private static final int BASE_LEVEL = 0;

    // 当前水位高度
    private int currentLevel = BASE_LEVEL;

    // 是否使用固定水位
    private boolean useFixedLevel;

    // 波浪填充画笔
    private Paint fillPaint;

    // 抗锯齿处理
    private DrawFilter drawFilter;

    // 动态水位动画
    private ValueAnimator waveAnimator;

    // onDraw时是否禁用刷新
    private boolean isDrawing;

    // 动画是否已启动
    private boolean running;

    // 是否已完成渐变效果的初始化
    private boolean gradientReady;

    /**
     * Set to -1 when the attribute is absent. Otherwise it is the number of columns at each side
     * whose bottom edge is ramped, and the minimum fill height.
     */
    private int arcRadius;

    /**
     * edgePath, arcRect and edgePaint draw the quarter arcs in the bottom corners, filled with the
     * last configured color.
     */
    private Path edgePath;

    private RectF arcRect;

    private Paint edgePaint;

    /**
     * Pixel height derived from progressPercent. The percent is kept so that onSizeChanged can
     * recompute the height for a new view height.
     */
    private int progressHeight;

    private float progressPercent;

    public DynamicWaveView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        // Must run before edgePaint is colored, because it fills colorStrings and its finally
        // block guarantees at least one entry.
        loadAttributes(context,attrs);

        // Steps are converted from dp to px once. Wave 1 moves 0.9 dp per frame and wave 2 moves
        // 0.5 dp, so wave 1 travels faster.
        wave1Step = DensityUtil.dp2px(WAVE_WIDTH_DP);
        wave2Step = DensityUtil.dp2px(LINE_WIDTH_DP);

        // 初始化画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // Applied to the canvas in onDraw, so every wave line is drawn with anti-aliasing and
        // bitmap filtering flags.
        drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        edgePaint.setStyle(Paint.Style.FILL);
        edgePaint.setColor(Color.parseColor(colorStrings[colorStrings.length - 1]));

        edgePath = new Path();
    }

    private void loadAttributes(Context context,AttributeSet attrs)
    {
        TypedArray ta = null;
        try{
            ta = context.obtainStyledAttributes(attrs,R.styleable.DynamicWaveView);
            // Positional indices into R.styleable.DynamicWaveView. Defaults: fixed level on,
            // arcRadius -1, two wave lines.
            useFixedLevel = ta.getBoolean(2,true);
            arcRadius = (int) ta.getDimension(1,-1f);
            waveLineCount = ta.getInteger(3,2);
            // Clamps the line count to 1 or 2. A value of 5 becomes 2, and 0 or a negative value
            // becomes 1.
            waveLineCount = Math.min(waveLineCount,2);
            waveLineCount = waveLineCount > 0 ? waveLineCount : 1;
            String colorStr = ta.getString(0);
            if(TextUtils.isEmpty(colorStr)){
                colorStrings = new String[]{ "#ffffff" };
            }else{
                // trim strips only the ends of the whole string, not the text around each comma.
                colorStrings = colorStr.trim().split(",");
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(ta != null){
                ta.recycle();
            }
            // Runs even if reading threw, so the constructor and onSizeChanged can always index
            // colorStrings[0] and the last entry.
            if(CollectionUtils.isEmpty(colorStrings)){
                colorStrings = new String[]{ "#ffffff" };
            }
        }
    }

    /**
     * progress is a percentage of the view height. A height of 400 at 25 gives 100 px. Before
     * measuring, only the percent is stored.
     */
    public void setProgress(float progress)
    {
        progressPercent = progress;
        if(viewHeight != 0){
            progressHeight = (int) (viewHeight * (progress / 100f));
        }
    }

    public void startWave(int duration,TimeInterpolator interpolator)
    {
        // Returns early while the animator is already going, so repeated calls do not restart the
        // cycle.
        if(running && waveAnimator != null && waveAnimator.isRunning() && waveAnimator.isStarted()){
            return;
        }
        stopWave(); // 取消前次播放
        // The update listener uses the animated fraction, not the int value, so the level tracks
        // the current viewHeight.
        waveAnimator = ValueAnimator.ofInt(BASE_LEVEL,viewHeight);
        waveAnimator.setDuration(duration);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(interpolator);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override public void onAnimationUpdate(ValueAnimator animation)
            {
                // Frames are dropped while onDraw is running or the wave is paused or stopped.
                if(isDrawing || !running){
                    return;
                }
                float percent = animation.getAnimatedFraction();
                //当前水位 = 总高度 * 当前百分比
                currentLevel = (int) (viewHeight * percent);
                postInvalidate();
                if(updateListener != null){
                    updateListener.onProgress(percent);
                }
            }
        });
        waveAnimator.addListener(new AnimatorListenerAdapter(){
            @Override public void onAnimationStart(Animator animation)
            {
                // running becomes true only once the animator has actually started.
                running = true;
                isDrawing = false;
            }
        });
        waveAnimator.start();
    }

    public void resumeWave()
    {
        running = true;
        isDrawing = false;
        if(waveAnimator != null){
            waveAnimator.resume();
        }
    }

    public void pauseWave()
    {
        // With running false, onDraw draws a flat surface when fixed-level mode is on.
        running = false;
        if(waveAnimator != null){
            waveAnimator.pause();
        }
    }

    public void stopWave()
    {
        running = false;
        if(waveAnimator != null){
            waveAnimator.cancel();
        }
    }

    public boolean isRunning(){
        return running;
    }

    @Override protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling the animator and dropping the listener stops further invalidations and
        // callbacks after detach.
        stopWave();
        clearUpdateListener();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Kept true until the end of the method, so animator updates that arrive mid-draw are
        // ignored.
        isDrawing = true;
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        //波浪移动实现
        shiftWaveValues();

        // In the left ramp, the bottom at column i is viewHeight - (arcRadius - 2 - i). With
        // arcRadius 10, column 0 ends at viewHeight - 8 and column 10 at viewHeight + 2. The right
        // ramp starts at viewHeight + 2 and rises one pixel per column.
        int waveValue = arcRadius - 2;
        int minusWaveValue = -2;
        // 根据目标值和当前水位，绘制垂直线的波浪
        int level;
        for(int i = 0;i < viewWidth;i++){
            if(arcRadius != -1){
                if(i <= arcRadius){
                    level = viewHeight - waveValue;
                    waveValue -= 1;

                    edgePath.reset();
                    // Fills the quarter-circle segment of a fixed 60-pixel square in the
                    // bottom-left corner with the edge color. The right branch does the same for
                    // the bottom-right corner.
                    arcRect = new RectF(0,viewHeight - 60,60,viewHeight);
                    edgePath.arcTo(arcRect,90,90);
                    canvas.drawPath(edgePath,edgePaint);
                }else if(i >= viewWidth - arcRadius){
                    level = viewHeight - minusWaveValue;
                    minusWaveValue += 1;

                    edgePath.reset();
                    arcRect = new RectF(viewWidth - 60,viewHeight - 60,viewWidth,viewHeight);
                    edgePath.arcTo(arcRect,90,-90);
                    canvas.drawPath(edgePath,edgePaint);
                }else{
                    level = viewHeight;
                }
                if(currentLevel <= arcRadius){
                    currentLevel = arcRadius;
                }
            }else{
                level = viewHeight;
            }

            // The level is never lower than arcRadius. At 5% of 400 px the progress height is 20,
            // but with arcRadius 30 the level becomes 30.
            currentLevel = Math.max(progressHeight, arcRadius);

            if(!running && useFixedLevel){
                // 固定水位线
                canvas.drawLine(i,viewHeight - currentLevel,i,level,fillPaint);
                if(waveLineCount == 2){
                    canvas.drawLine(i,viewHeight - currentLevel,i,level,fillPaint);
                }
            }else{
                // -> view高度 = ↑目标值↑ + ↑水位高↑
                canvas.drawLine(i,viewHeight - wave1Values[i] - currentLevel,i,level,fillPaint);
                if(waveLineCount == 2){
                    canvas.drawLine(i,viewHeight - wave2Values[i] - currentLevel,i,level,fillPaint);
                }
            }

        }

        // 波浪向左移动
        wave1Offset += wave1Step;
        wave2Offset += wave2Step;

        // Offsets wrap back to 0 at the view width, so the copy lengths in shiftWaveValues stay
        // within the arrays.
        if(wave1Offset >= viewWidth){
            wave1Offset = 0;
        }

        if(wave2Offset > viewWidth){
            wave2Offset = 0;
        }

        isDrawing = false;
    }

    private void shiftWaveValues()
    {
        try{
            // Rotates the table left by the offset. With width 100 and offset 30, values[0..69] =
            // sine[30..99] and values[70..99] = sine[0..29]. Any exception is only printed, and
            // the arrays keep their previous contents.
            System.arraycopy(sineValues,wave1Offset,wave1Values,0,sineValues.length - wave1Offset);
            System.arraycopy(sineValues,0,wave1Values,sineValues.length - wave1Offset,wave1Offset);

            System.arraycopy(sineValues,wave2Offset,wave2Values,0,sineValues.length - wave2Offset);
            System.arraycopy(sineValues,0,wave2Values,sineValues.length - wave2Offset,wave2Offset);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh)
    {
        super.onSizeChanged(w,h,oldw,oldh);
        viewWidth = w;
        viewHeight = h;

        // All three arrays have one entry per pixel column and are rebuilt on each resize.
        sineValues = new float[viewWidth];
        wave1Values = new float[viewWidth];
        wave2Values = new float[viewWidth];

        // 将周期定为view总宽度
        angleStep = (float) (2 * Math.PI / viewWidth);

        // 计算目标正弦波y坐标值
        for(int i = 0;i < viewWidth;i++){
            // AMPLITUDE is used directly in pixels. With width 360, angleStep is 2π/360 and
            // sineValues[90] is 8.
            sineValues[i] = (float) (BASE_LEVEL + AMPLITUDE * Math.sin(angleStep * i));
        }

        // 更新默认进度
        setProgress(progressPercent);

        // The fill is set up only on the first size change. One color gives a solid paint. Several
        // colors give a vertical gradient from 0 to that first height, mirrored beyond it.
        if(!gradientReady){
            gradientReady = true;
            // 设置填充色渐变
            int[] mFillColors = new int[colorStrings.length];
            for(int i = 0;i < colorStrings.length;i++){
                mFillColors[i] = Color.parseColor(colorStrings[i]);
            }
            if(mFillColors.length < 2){
                fillPaint.setColor(mFillColors[0]);
            }else{
                Shader mFillShader = new LinearGradient(0,0,0,h,mFillColors,null,Shader.TileMode.MIRROR);
                fillPaint.setShader(mFillShader);
            }
        }
    }

    private UpdateListener updateListener;

    public void setUpdateListener(UpdateListener listener)
    {
        updateListener = listener;
    }

    public void clearUpdateListener(){
        updateListener = null;
    }

    public interface UpdateListener
    {

        /**
         * Receives the animator's fraction, from 0 to 1.
         */
        void onProgress(float ratio);
    }

}
