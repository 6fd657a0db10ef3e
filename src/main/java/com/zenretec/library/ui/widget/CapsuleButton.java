/*
 * A TextView drawn as a capsule: text is centered and the background's corner radius is kept at
 * half the measured height. setStyle chooses a background drawable and text color from one of the
 * STYLE_ presets. Any other style value builds them from the XML colors and border instead.
 * onMeasure reapplies the current style whenever the height changes, so a style set before layout
 * is rebuilt with the real radius, and a style given in XML first takes effect at measure time.
 * AnimHelper, created lazily by getAnimHelper, plays scale pulses on the button and holds it only
 * weakly.
 */
package com.zenretec.library.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenretec.library.R;
import com.zenretec.library.util.DrawableHelper;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class CapsuleButton extends TextView {

    /**
     * 填充色
     */
    @ColorInt
    private int normalColor;
    /**
     * Fill while pressed; defaults to transparent when the attribute is absent.
     */
    @ColorInt
    private int pressedColor;
    /**
     * Fill while disabled; defaults to normalColor, so without the attribute a disabled button
     * looks like an enabled one.
     */
    private int disableColor;

    /**
     * 边框
     */
    private int borderColor;
    /**
     * Border color and width are used only by the default branch of setStyle.
     */
    private float borderWidth;
    /**
     * Half of the last measured height, set in onMeasure; it stays 0 before the first measure, so
     * a drawable built earlier has square corners until the height changes.
     */
    private float radius;
    /**
     * Preset codes 101 to 115 are matched by setStyle; any other value falls to the default branch
     * that uses the XML attributes.
     */
    public static final int STYLE_BLUE_OUTLINE = 101;
    public static final int STYLE_ORANGE_OUTLINE = 103;
    public static final int STYLE_BLUE_SOLID = 102;
    public static final int STYLE_RANKING = 104;
    public static final int STYLE_GRAY_OUTLINE = 105;
    public static final int STYLE_TASK_DIALOG = 106;
    public static final int STYLE_TASK_DOWNLOAD = 107;
    public static final int STYLE_WHITE_BLUE = 108;
    public static final int STYLE_WHITE_ORANGE = 109;
    public static final int STYLE_TASK_GRADIENT = 110;

    /**
     * 灰色细边框
     */
    public static final int STYLE_DIVIDER_OUTLINE = 111;

    public static final int STYLE_BLUE_GRADIENT = 112;
    public static final int STYLE_BLUE_GRADIENT_REVERSE = 113;
    public static final int STYLE_GREEN_GRADIENT = 114;
    /**
     * 绿色文字，浅绿背景
     */
    public static final int STYLE_LIGHT_GREEN = 115;


    /**
     * Integer.MIN_VALUE when the XML gives no capsuleStyle, which applyStyle still treats as a
     * style and sends to the default branch; only 0 is skipped.
     */
    protected int style;
    /**
     * Starts at 0, so a measured height of 0 never triggers a restyle.
     */
    int lastHeight;
    private Context context;
    private AnimHelper animHelper;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes are read once here; later changes to these fields only show after setStyle
        // runs again.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CapsuleButtonAttr);
        normalColor = typedArray.getColor(R.styleable.CapsuleButtonAttr_normalColor, 0xff000000);
        pressedColor = typedArray.getColor(R.styleable.CapsuleButtonAttr_pressedColor, 0x00000000);
        disableColor = typedArray.getColor(R.styleable.CapsuleButtonAttr_disableColor, normalColor);
        borderColor = typedArray.getColor(R.styleable.CapsuleButtonAttr_borderColor, 0x00000000);
        borderWidth = typedArray.getDimension(R.styleable.CapsuleButtonAttr_borderWidth3, 0);
        // 0-1之间的值设置一个像素
        if (borderWidth > 0 && borderWidth < 1) {
            borderWidth = 1;
        }

        // The style code is read as an integer through getColor, falling back to
        // Integer.MIN_VALUE.
        style = typedArray.getColor(R.styleable.CapsuleButtonAttr_capsuleStyle, Integer.MIN_VALUE);
        typedArray.recycle();

        // Gravity is forced to center regardless of XML.
        super.setGravity(Gravity.CENTER);
    }

    private void applyStyle() {
        // Style 0 means no styling, so the background and text color set elsewhere are left alone.
        if (style != 0) {
            setStyle(style);
        }
    }

    @Override
    protected void onMeasure(int specWidth, int specHeight) {
        super.onMeasure(specWidth, specHeight);
        //判断高度是否改变
        int height = getMeasuredHeight();
        // Example: a first measure of 96px sets radius 48 and restyles; a later pass that also
        // gives 96px skips the rebuild.
        if (lastHeight != height) {
            lastHeight = height;
            radius = lastHeight / 2f;
            applyStyle();
        }
    }

    /**
     * Builds a fresh drawable each call; textColor holds a color resource id and is resolved only
     * at the end, with -1 meaning keep the current text color.
     */
    public void setStyle(int style) {
        this.style = style;

        DrawableHelper.Builder builder = new DrawableHelper.Builder();
        int textColor = -1;
        StateListDrawable drawable = null;
        int colorTransparent = ContextCompat.getColor(context, android.R.color.transparent);
        switch (style) {
            case STYLE_BLUE_OUTLINE: {
                int blue = ContextCompat.getColor(context, R.color.color_blue_border);
                // The outline presets all use mode 1 with a stroke color list; the order and count
                // of the colors are what DrawableHelper reads, so each entry's position matters.
                int[] colors = new int[]{blue, colorTransparent, blue,
                        ContextCompat.getColor(context, R.color.color_blue_pressed),
                        ContextCompat.getColor(context, R.color.main_divide_color),
                        colorTransparent};
                drawable = builder.setMode(1)
                        .setRadius(radius)
                        .setStrokeColors(colors)
                        .build();
                // The enabled state is read when the style is built; setEnabled later resets this
                // preset's text color to main_blue or gray80.
                textColor = super.isEnabled() ? R.color.color_new_blue : R.color.gray80;
                break;
            }
            case STYLE_BLUE_SOLID: {
                int blue = ContextCompat.getColor(context, R.color.color_new_blue);
                drawable = builder.setRadius(radius)
                        .setSolidColors(blue,
                                ContextCompat.getColor(context, R.color.btn_diagnostic_pressed),
                                ContextCompat.getColor(context, R.color.main_divide_color))
                        .build();
                textColor = android.R.color.white;
                break;
            }
            case STYLE_ORANGE_OUTLINE: {
                int orange = ContextCompat.getColor(context, R.color.color_orange_border);
                int[] colors = new int[]{orange, colorTransparent, orange,
                        ContextCompat.getColor(context, R.color.color_orange_pressed)};
                drawable = builder.setMode(1)
                        .setRadius(radius)
                        .setStrokeColors(colors)
                        .build();
                textColor = R.color.color_new_orange;
                break;
            }
            case STYLE_RANKING: {
                drawable = builder.setRadius(radius)
                        .setSolidColors(ContextCompat.getColor(context, R.color.ranking_down_color),
                                ContextCompat.getColor(context, R.color.recover_pressed),
                                ContextCompat.getColor(context, R.color.main_divide_color))
                        .build();
                textColor = android.R.color.white;
                break;
            }
            case STYLE_GRAY_OUTLINE: {
                int gray = ContextCompat.getColor(context, R.color.color_eeeeee);
                int[] colors = new int[]{gray, gray,ContextCompat.getColor(context, R.color.pressed_ripple),
                        gray};
                drawable = builder.setMode(1)
                        .setRadius(radius)
                        .setStrokeColors(colors)
                        .build();
                textColor = R.color.color_text1;
                break;
            }
            case STYLE_TASK_DIALOG: {
                drawable = builder.setRadius(radius)
                        .setSolidColors(ContextCompat.getColor(context, R.color.color_taskdialog_btn),
                                ContextCompat.getColor(context, R.color.color_taskdialog_btn_pre),
                                ContextCompat.getColor(context, R.color.main_divide_color))
                        .build();
                textColor = android.R.color.white;
                break;
            }
            case STYLE_TASK_DOWNLOAD: {
                // Only two solid colors are given here, unlike the three-color solid presets.
                drawable = builder.setRadius(radius)
                        .setSolidColors(ContextCompat.getColor(context, R.color.color_taskdialog_btn),
                                ContextCompat.getColor(context, R.color.color_try_download_pressed) )
                        .build();
                textColor = android.R.color.white;
                break;
            }
            case STYLE_WHITE_BLUE: {
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.color_banner_blue_pressed),
                        ContextCompat.getColor(context, R.color.white)};

                // The white presets pass their colors as one array rather than as separate
                // arguments.
                drawable = builder.setRadius(radius)
                        .setSolidColors(colors)
                        .build();
                textColor = super.isEnabled() ? R.color.color_new_blue : R.color.gray80;
                break;
            }
            case STYLE_WHITE_ORANGE: {
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.color_banner_orange_pressed),
                        ContextCompat.getColor(context, R.color.white)};

                drawable = builder.setRadius(radius)
                        .setSolidColors(colors)
                        .build();
                textColor = R.color.color_new_orange;
                break;
            }
            case STYLE_TASK_GRADIENT:{
                // Gradient presets pass five colors, the last being main_divide_color.
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.color_task_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.color_task_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.color_task_btn_bg_press_start),
                        ContextCompat.getColor(context, R.color.color_task_btn_bg_press_end),
                        ContextCompat.getColor(context, R.color.main_divide_color)};

                drawable = builder.setRadius(radius)
                        .setGradientColors(colors)
                        .build();
                textColor = R.color.white;
                break;
            }
            case STYLE_DIVIDER_OUTLINE:{
                int divide = ContextCompat.getColor(context, R.color.main_divide_color);
                int[] colors = new int[]{
                        divide, colorTransparent,
                        divide,
                        ContextCompat.getColor(context, R.color.pressed_ripple),
                        divide, colorTransparent};
                drawable = builder.setMode(1)
                        .setRadius(radius)
                        .setStrokeColors(colors)
                        .build();
                textColor = R.color.color_text5;
                break;
            }
            case STYLE_BLUE_GRADIENT:{
                // The pressed pair repeats the normal pair, so this preset shows the same gradient
                // when pressed.
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.main_divide_color)};

                drawable = builder.setRadius(radius)
                        .setGradientColors(colors)
                        .build();
                textColor = R.color.white;
                break;
            }
            case STYLE_BLUE_GRADIENT_REVERSE:{
                //方向调整
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.main_divide_color)};

                drawable = builder.setRadius(radius)
                        .setGradientColors(colors)
                        .build();
                textColor = R.color.white;
                break;
            }
            case STYLE_GREEN_GRADIENT:{
                int divide = ContextCompat.getColor(context, R.color.main_divide_color);
                int[] colors = new int[]{
                        ContextCompat.getColor(context, R.color.color_green_btn_bg_normal_end),
                        ContextCompat.getColor(context, R.color.color_green_btn_bg_normal_start),
                        ContextCompat.getColor(context, R.color.color_green_btn_bg_press_end),
                        ContextCompat.getColor(context, R.color.color_green_btn_bg_press_start),
                        divide
                };

                drawable = builder.setRadius(radius)
                        .setGradientColors(colors)
                        .build();
                textColor = android.R.color.white;
                break;
            }
            case STYLE_LIGHT_GREEN:{
                drawable = builder.setRadius(radius)
                        .setSolidColors(new int[]{ContextCompat.getColor(context, R.color.color_light_green)})
                        .build();
                textColor = R.color.color_new_green;
                break;
            }

            default: {
                // Both fill colors still at their XML defaults (opaque black, transparent) mean no
                // fill was configured, so an explicit black-on-transparent setting is treated the
                // same way. A border is then drawn only if both borderColor and borderWidth are
                // nonzero; otherwise drawable stays null.
                if (normalColor == 0xff000000 && pressedColor == 0) {
                    if (borderColor != 0 && borderWidth != 0) {
                        drawable = builder.setRadius(radius)
                                .setStrokeWidth(Float.valueOf(borderWidth).intValue())
                                .setStrokeColors(borderColor, colorTransparent)
                                .build();
                    }
                } else {
                    drawable = builder.setRadius(radius)
                            .setSolidColors(normalColor, pressedColor, disableColor)
                            .build();
                }
                // The default branch never changes the text color, so the XML textColor stays.
                textColor = -1;
            }
        }
        // A null drawable leaves the existing background untouched.
        if (drawable != null) {
            DrawableHelper.setBackground(this, drawable);
        }
        if (textColor != -1) {
            super.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the blue-outline preset updates its text color on enable changes; the background is
        // not rebuilt here.
        if (style == STYLE_BLUE_OUTLINE) {
            int textColor = enabled ? R.color.main_blue : R.color.gray80;
            super.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    public AnimHelper getAnimHelper() {
        // One helper per button, created on first request and reused after that.
        if (animHelper == null) {
            animHelper = new AnimHelper(this);
        }
        return animHelper;
    }

    /**
     * The WeakReference keeps a running or stored animation from holding the button in memory.
     */
    public static class AnimHelper {
        private AnimatorSet animatorSet;

        private WeakReference<CapsuleButton> buttonRef;

        public AnimHelper(CapsuleButton button) {
            buttonRef = new WeakReference<>(button);
        }

        public void playBounce() {
            // A repeat count of -1 is ValueAnimator.INFINITE, so each axis goes 1, 0.95, 1 every
            // 600 ms until cancelAnimation is called.
            AnimParams params = new AnimParams(600, -1,
                    new float[]{1, 0.95f, 1},
                    new float[]{1, 0.95f, 1});
            play(params);
        }

        public void play(AnimParams animParams) {
            // Returns silently if there are no params or the button has been collected.
            if (animParams == null || buttonRef == null || buttonRef.get() == null) {
                return;
            }
            try {
                CapsuleButton button = buttonRef.get();

                // The previous set is cancelled and the scale reset first, so only one pulse runs
                // at a time.
                cancelAnimation();
                animatorSet = new AnimatorSet();

                ObjectAnimator zoomX = ObjectAnimator.ofFloat(button, "scaleX", animParams.scaleX);
                ObjectAnimator zoomY = ObjectAnimator.ofFloat(button, "scaleY", animParams.scaleY);

                // Repeat is set on each animator because AnimatorSet has no repeat count of its
                // own, while the set's duration applies to both children.
                zoomX.setRepeatCount(animParams.repeatCount);
                zoomY.setRepeatCount(animParams.repeatCount);
                animatorSet.setDuration(animParams.duration);
                animatorSet.play(zoomX).with(zoomY);

                animatorSet.start();
            } catch (Exception e) {
            }
        }

        public void cancelAnimation() {
            // Cancelling also resets scale to 1, so a pulse cut short does not leave the button
            // shrunk; animatorSet is kept, and isAnimating reports false afterwards.
            if (animatorSet != null) {
                animatorSet.cancel();
                if (buttonRef == null || buttonRef.get() == null) {
                    return;
                }
                CapsuleButton button = buttonRef.get();
                button.setScaleX(1);
                button.setScaleY(1);
            }
        }

        public boolean isAnimating() {
            return animatorSet != null && animatorSet.isRunning();
        }

        /**
         * scaleX and scaleY are the keyframe values handed to ObjectAnimator.ofFloat, and duration
         * is the length of one cycle.
         */
        public static class AnimParams {
            public long duration;
            public int repeatCount;
            public float[] scaleX;
            public float[] scaleY;

            public AnimParams(long duration, int repeatCount, float[] scaleX, float[] scaleY) {
                this.duration = duration;
                this.repeatCount = repeatCount;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
            }
        }
    }
}
