/*
 * Builds a fixed-height horizontal title bar in code: back button, any views a subclass adds in
 * initExtraViews, a bold single-line title, then a weighted spacer. Colors and icons follow a
 * light or dark mode read from styled attributes and switched later by setTitleMode. Every child
 * passing through addView, including XML children inflated after the constructor, is restyled by
 * type, so image views become ripple-backed icons and text views become padded action labels.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

/**
 * 标题栏
 */
public class TitleBar extends LinearLayout {

  /**
   * Sizes in pixels, computed once at class load; addView and setLayoutParams force icons, labels
   * and the bar itself to them.
   */
  public static final int ICON_WIDTH = DensityUtil.dp2px(40.0f);
  public static final int ICON_HEIGHT = DensityUtil.dp2px(40.0f);
  public static final int BAR_HEIGHT = DensityUtil.dp2px(48.0f);

  private static final String TAG = "TitleBar";

  //浅色模式
  public static final int TITLE_MODE_LIGHT = 0;
  //深色模式
  public static final int TITLE_MODE_DARK = 1;

  /*
  * 当前模式
  * */
  private int titleMode;
  private CharSequence title;
  private ImageView backButton;
  private boolean showDivider;
  private int dividerHeight;
  private Paint dividerPaint;
  protected TextView titleView;
  protected Context context;

  public TitleBar(Context context) {
    this(context, null);
  }

  public TitleBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    if (context == null) {
      return;
    }

    this.context = context;
    // Reads by index within R.styleable.TitleBar (0 background, 1 divider flag, 2 mode, 3 title),
    // so reordering those attributes changes what each read returns. A missing mode means light.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
    titleMode = ta.getInt(2, TITLE_MODE_LIGHT);
    title = ta.getText(3);
    showDivider = ta.getBoolean(1, false);
    Drawable background = ta.getDrawable(0);
    ta.recycle();

    //设置下划线属性
    if (showDivider) {
      // ViewGroups skip onDraw unless this flag is cleared, so without it the divider would never
      // paint.
      setWillNotDraw(false);
      dividerPaint = new Paint();
      dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
      dividerHeight = DensityUtil.dp2px(0.5f);
    }

    //水平排列，垂直居中
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);

    //返回按钮
    backButton = new ImageView(this.context);
    LayoutParams params = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
    params.setMargins(DensityUtil.dp2px(5.0f), 0, 0, 0);
    backButton.setScaleType(ImageView.ScaleType.CENTER);
    ViewCompat.setBackground(backButton, new PressedRippleDrawable());
    // Passes through the addView override, which re-applies icon size, center scaling and ripple
    // background.
    addView(backButton, params);

    // Subclass views added here land between the back button and the title, while titleView is
    // still null. This runs inside the base constructor, before subclass field initializers, so a
    // subclass field assigned here must not have an initializer.
    initExtraViews();

    //标题
    titleView = new TextView(this.context);
    titleView.setSingleLine();
    //显示...
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));

    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, BAR_HEIGHT);

    if (titleMode == TITLE_MODE_LIGHT) {
      backButton.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(this.getResources().getColor(R.color.color_text1));
    } else {
      backButton.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(this.getResources().getColor(R.color.white));
    }

    // An attribute background wins over the mode color here, but a later mode switch in
    // setTitleMode replaces it.
    if (background != null) {
      ViewCompat.setBackground(this, background);
    } else {
      if (titleMode == TITLE_MODE_LIGHT) {
        this.setBackgroundResource(R.color.white);
      } else {
        this.setBackgroundResource(R.color.main_blue);
      }
    }

    titleView.setText(title);
    titleView.setTextSize(17.0F);
    titleView.setGravity(Gravity.CENTER);
    titleParams.setMargins(DensityUtil.dp2px(5.0f), 0, 0, 0);
    addView(titleView, titleParams);

    //添加一个占位View
    SpacerView spacer = new SpacerView(this.context);
    LayoutParams spacerParams = new LayoutParams(0, 0);
    spacerParams.weight = 1f;
    addView(spacer, spacerParams);

    // Default for both back button and title: onBackPressed when the context is an Activity,
    // otherwise nothing.
    OnClickListener onClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         /*
        * 默认为返回上一页
        * */
        if (TitleBar.this.context instanceof Activity) {
          ((Activity) TitleBar.this.context).onBackPressed();
        }
      }
    };

    titleView.setOnClickListener(onClickListener);
    backButton.setOnClickListener(onClickListener);
  }

  // 子类可在返回按钮之后添加额外的View
  protected void initExtraViews() {

  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (params == null) {
      super.addView(child, index, null);
      return;
    }
    if (child instanceof ImageView) {
      params.width = ICON_WIDTH;
      params.height = ICON_HEIGHT;
      ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
      ViewCompat.setBackground(child, new PressedRippleDrawable());
    } else if (child instanceof TextView && child != titleView) {
      TextView tv = (TextView) child;
      tv.setBackgroundResource(R.drawable.applist_item_background);
      params.height = BAR_HEIGHT;
      tv.setGravity(Gravity.CENTER_VERTICAL);
      tv.setClickable(true);
      tv.setTextSize(15);
      tv.setPadding(DensityUtil.dp2px(10.0f), 0, DensityUtil.dp2px(10.0f), 0);
      if (titleMode == TITLE_MODE_LIGHT) {
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
      } else {
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      }
    }
    super.addView(child, index, params);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // Negative heights are MATCH_PARENT or WRAP_CONTENT; both become BAR_HEIGHT, keeping the bar's
    // fixed height.
    if (params != null && params.height < 0) {
      params.height = BAR_HEIGHT;
    }
    super.setLayoutParams(params);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Paints a dividerHeight strip along the bottom edge, over the background and under the
    // children.
    if (showDivider)
      canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitle(int titleId) {
    titleView.setText(titleId);
  }

  /**
   * Replaces the default back action on both the title and the back button.
   */
  public void setOnTitleClickListener(OnClickListener clickListener) {
    titleView.setOnClickListener(clickListener);
    backButton.setOnClickListener(clickListener);
  }

  public void setTitleMode(int mode) {
    // An unchanged mode returns early, keeping any attribute background; values other than the two
    // mode constants are ignored. A real switch sets the mode's background color, dropping that
    // drawable.
    if (mode == titleMode) return;
    if (mode == TITLE_MODE_LIGHT) {
      titleMode = mode;
      backButton.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
      super.setBackgroundResource(R.color.white);
    } else if (mode == TITLE_MODE_DARK) {
      titleMode = mode;
      backButton.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      super.setBackgroundResource(R.color.main_blue);
    }
  }
}
