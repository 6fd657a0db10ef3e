/*
 * Extends the title bar with a close icon placed right after the back button, hidden until
 * showCloseButton is called. Showing it also changes tapping: the title stops responding and the
 * close icon finishes the Activity.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

/**
 * 带关闭按钮的标题栏
 */
public class TitleBarWithClose extends TitleBar {

  private static final String TAG = "TitleBar";

  private ImageView closeButton;

  public TitleBarWithClose(Context context) {
    this(context, null);
  }

  public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void initExtraViews() {
    // Runs from the base constructor, so context is already set and the icon passes through
    // TitleBar's addView styling.
    closeButton = new ImageView(context);
    LayoutParams params = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
    params.setMargins(0, 0, 0, 0);
    closeButton.setScaleType(ImageView.ScaleType.CENTER);
    ViewCompat.setBackground(closeButton, new PressedRippleDrawable());
    closeButton.setImageResource(R.drawable.titlebar_close);
    addView(closeButton, params);
    closeButton.setVisibility(View.GONE);
  }

  public void showCloseButton() {
    if (closeButton != null) {
      closeButton.setVisibility(View.VISIBLE);
      // Title taps no longer go back; the back button keeps its listener, while close finishes the
      // Activity instead of calling onBackPressed.
      titleView.setOnClickListener(null);
      closeButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            /*
        * 默认为退出Activity
        * */
          if (context instanceof Activity) {
            ((Activity) context).finish();
          }
        }
      });
    }
  }
}
