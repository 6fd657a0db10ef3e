/*
 * Builds a dialog from a base layout whose title, single button and button pair are ViewStubs,
 * with an optional custom content view. Each setter stores its arguments in fields and returns the
 * dialog for chaining. Before onCreate the stub fields are still null, so setters only keep the
 * values, and onCreate replays them after it looks up the stubs. After onCreate the same setters
 * inflate a stub on first use and update it at once. The custom view, the custom-view callback and
 * the id-keyed click listeners are applied only inside onCreate, in that order.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;

public class MarketDialog extends Dialog {

  /**
   * Passed to setLineSpacing with zero extra spacing, so content lines are 1.5 times the font's
   * normal line height.
   */
  private static final float LINE_SPACING_MULT = 1.5f;
  private static final float PADDING_HORIZONTAL_DP = 20;
  private static final float PADDING_BOTTOM_DP = 24;
  /**
   * Given to TextView.setTextSize(float), which reads the value in sp.
   */
  private static final float CONTENT_TEXT_SIZE = 14;
  /**
   * Used for getString and for inflating the custom layout; it is also the context handed to the
   * Dialog constructor.
   */
  private Activity activity;
  /**
   * Null until onCreate looks it up, which is how the setters tell whether the dialog's views
   * exist yet.
   */
  private ViewStub titleStub;
  private CharSequence title;
  private ViewStub singleButtonStub;
  private CharSequence singleButtonText;
  private ViewStub doubleButtonStub;
  private CharSequence leftButtonText;
  private CharSequence rightButtonText;
  private View customView;
  /**
   * Zero means there is no layout to inflate; setCustomView and setCustomLayout each clear the
   * other, so they never leave both this and customView set.
   */
  private int customLayoutRes;
  /**
   * Keyed by view id, so a second listener for the same id replaces the first. It stays null until
   * addClickListener gets a non-null listener.
   */
  private SparseArrayCompat<View.OnClickListener> clickListeners;
  private View.OnClickListener singleButtonListener;
  private View.OnClickListener leftButtonListener;
  private View.OnClickListener rightButtonListener;
  private OnCustomViewAddListener customViewAddListener;

  public MarketDialog(Activity context) {
    super(context, R.style.dialog);
    this.activity = context;
  }

  public MarketDialog(Activity context, int themeResId) {
    super(context, themeResId);
    this.activity = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The stubs and content layout looked up below exist only after this call, so it must come
    // first.
    setContentView(R.layout.dialog_market_base);
    titleStub = (ViewStub) findViewById(R.id.vs_title);
    singleButtonStub = (ViewStub) findViewById(R.id.vs_single_button);
    doubleButtonStub = (ViewStub) findViewById(R.id.vs_double_button);
    LinearLayout rootContentLayout = (LinearLayout) findViewById(R.id.ll_dialog_content);

    // Replays values set before creation; the stub fields are now non-null, so these calls inflate
    // the stubs whose text is non-null and leave the others uninflated.
    setTitleText(title);
    setSingleButton(singleButtonText, singleButtonListener);
    setDoubleButtons(leftButtonText, leftButtonListener, rightButtonText, rightButtonListener);

    // A layout id takes priority here because setCustomLayout cleared customView. Inflating with
    // attachToRoot false applies the parent's layout params without attaching the view, and
    // addView attaches it next.
    if (customLayoutRes != 0) {
      customView = LayoutInflater.from(activity).inflate(customLayoutRes, rootContentLayout, false);
    }
    if (customView != null) {
      rootContentLayout.addView(customView);
    }
    // Runs even when no custom view exists, and then it receives null.
    if (customViewAddListener != null) {
      customViewAddListener.onCustomViewAdd(customView);
    }

    // Each id is looked up across the whole dialog, so it may name a view in the base layout, an
    // inflated stub or the custom view. An id that matches no view makes findViewById return null
    // and setOnClickListener throw.
    if (clickListeners != null) {
      for (int i = 0; i < clickListeners.size(); i++) {
        findViewById(clickListeners.keyAt(i)).setOnClickListener(clickListeners.valueAt(i));
      }
    }
  }

  /**
   * 设置标题
   */
  public MarketDialog setTitleText(CharSequence title) {
    // Stored before the null check, so a null title also clears what onCreate will replay, but a
    // title already on screen stays there.
    this.title = title;
    //传入的字符串为空的话不动
    if (this.title == null) {
      return this;
    }

    TextView dialogTitle = null;
    if (titleStub != null) {
      // A ViewStub removes itself from its parent when it is inflated, so a null parent means the
      // title view already exists and only its text changes.
      if (titleStub.getParent() != null) {
        titleStub.inflate();
      }
      dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
    }

    if (dialogTitle != null) {
      dialogTitle.setText(this.title);
    }
    return this;
  }

  /**
   * 通过string res的ID设置标题
   */
  public MarketDialog setTitleRes(@StringRes int titleRes) {
    CharSequence title;
    // A missing string resource is logged and becomes null, so setTitleText leaves the visible
    // title as it is.
    try {
      title = activity.getString(titleRes);
    } catch (Resources.NotFoundException e) {
      title = null;
      e.printStackTrace();
    }
    return setTitleText(title);
  }

  /**
   * 添加内容
   */
  public MarketDialog addContentText(CharSequence contentStr) {
    if (contentStr == null) {
      return this;
    }

    // The content text is built in code, not from a layout, and its padding, color and size are
    // fixed here.
    TextView contentTv = new TextView(activity);
    contentTv.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // Left and right get the horizontal padding, top gets none and bottom gets the larger bottom
    // padding, each converted from dp to pixels.
    contentTv.setPadding(
        DensityUtil.dp2px(AppActivityTracker.getContext(), PADDING_HORIZONTAL_DP), 0,
        DensityUtil.dp2px(AppActivityTracker.getContext(), PADDING_HORIZONTAL_DP),
        DensityUtil.dp2px(AppActivityTracker.getContext(), PADDING_BOTTOM_DP));
    contentTv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(),
        R.color.market_dialog_content_txt_color));
    contentTv.setTextSize(CONTENT_TEXT_SIZE);
    contentTv.setLineSpacing(0, LINE_SPACING_MULT);
    contentTv.setText(contentStr);

    // Goes through setCustomView, so it replaces any earlier custom view or layout; calling this
    // twice keeps only the second text.
    this.setCustomView(contentTv);

    return this;
  }

  /**
   * 通过string res的ID设置内容
   */
  public MarketDialog addContentTextRes(@StringRes int titleRes) {
    CharSequence title;
    try {
      // A missing resource is logged and becomes null, so nothing is added.
      title = activity.getString(titleRes);
    } catch (Resources.NotFoundException e) {
      title = null;
      e.printStackTrace();
    }
    return addContentText(title);
  }

  /**
   * 设置单个按钮
   */
  public MarketDialog setSingleButton(CharSequence singleButtonText,
      View.OnClickListener singleButtonListener) {
    // Text and listener are stored even when the text is null, so onCreate replays the latest
    // pair; a null text leaves the stub uninflated.
    this.singleButtonText = singleButtonText;
    this.singleButtonListener = singleButtonListener;
    //传入的文字为null的话不动
    if (this.singleButtonText == null) {
      return this;
    }

    Button singleButton = null;
    if (singleButtonStub != null) {
      if (singleButtonStub.getParent() != null) {
        singleButtonStub.inflate();
      }
      singleButton = (Button) findViewById(R.id.btn_dialog_single);
    }
    if (singleButton != null) {
      singleButton.setText(this.singleButtonText);
      // A null listener keeps whatever listener the button already has instead of clearing it.
      if (this.singleButtonListener != null) {
        singleButton.setOnClickListener(this.singleButtonListener);
      }
    }

    return this;
  }

  /**
   * 设置单个按钮
   */
  public MarketDialog setSingleButtonRes(@StringRes int singleButtonTextRes,
      View.OnClickListener singleButtonListener) {
    CharSequence singleButtonText;
    try {
      singleButtonText = activity.getString(singleButtonTextRes);
    } catch (Resources.NotFoundException e) {
      singleButtonText = null;
      e.printStackTrace();
    }
    return setSingleButton(singleButtonText, singleButtonListener);
  }

  /**
   * 设置左右按钮
   *
   * 因为是2个按钮成对出现，只要有一个文字为null，就不设置按钮
   */
  public MarketDialog setDoubleButtons(CharSequence leftButtonText,
      View.OnClickListener leftButtonListener,
      CharSequence rightButtonText, View.OnClickListener rightButtonListener) {
    this.leftButtonText = leftButtonText;
    this.leftButtonListener = leftButtonListener;
    this.rightButtonText = rightButtonText;
    this.rightButtonListener = rightButtonListener;
    // Both texts are needed: if either is null the pair stays uninflated, though all four values
    // are still stored for onCreate. Example: ("Cancel", l1, null, l2) shows no buttons.
    if (this.leftButtonText == null || this.rightButtonText == null) {
      return this;
    }

    Button leftButton = null;
    Button rightButton = null;
    if (doubleButtonStub != null) {
      if (doubleButtonStub.getParent() != null) {
        doubleButtonStub.inflate();
      }
      leftButton = (Button) findViewById(R.id.btn_dialog_double_left);
      rightButton = (Button) findViewById(R.id.btn_dialog_double_right);
    }
    // Both buttons must be found in the inflated pair layout before either one is changed.
    if (leftButton != null && rightButton != null) {
      leftButton.setText(this.leftButtonText);
      rightButton.setText(this.rightButtonText);
      if (this.leftButtonListener != null) {
        leftButton.setOnClickListener(this.leftButtonListener);
      }
      if (this.rightButtonListener != null) {
        rightButton.setOnClickListener(this.rightButtonListener);
      }
    }

    return this;
  }

  /**
   * 设置左右按钮
   *
   * 因为是2个按钮成对出现，只要有一个文字为null，就不设置按钮
   */
  public MarketDialog setDoubleButtonsRes(@StringRes int leftButtonTextRes,
      View.OnClickListener leftButtonListener,
      @StringRes int rightButtonTextRes, View.OnClickListener rightButtonListener) {
    CharSequence leftButtonText;
    // Each text is resolved separately; one missing resource makes that text null, and by the rule
    // in setDoubleButtons neither button is then shown.
    try {
      leftButtonText = activity.getString(leftButtonTextRes);
    } catch (Resources.NotFoundException e) {
      leftButtonText = null;
      e.printStackTrace();
    }
    CharSequence rightButtonText;
    try {
      rightButtonText = activity.getString(rightButtonTextRes);
    } catch (Resources.NotFoundException e) {
      rightButtonText = null;
      e.printStackTrace();
    }
    return setDoubleButtons(leftButtonText, leftButtonListener,
        rightButtonText, rightButtonListener);
  }

  /**
   * 设置自定义添加的View
   */
  public MarketDialog setCustomView(View customView) {
    // Only stored here; onCreate is what adds the view to the content layout.
    this.customView = customView;
    this.customLayoutRes = 0;
    return this;
  }

  /**
   * 设置自定义添加的布局
   */
  public MarketDialog setCustomLayout(@LayoutRes int customLayoutRes) {
    // Clearing customView makes onCreate inflate this layout instead of adding an earlier view.
    this.customLayoutRes = customLayoutRes;
    this.customView = null;
    return this;
  }

  /**
   * 【废弃方法】设置对话框的标题
   *
   * 使用setTitleText()替代
   *
   * @deprecated use {@link #setTitleText(CharSequence)} instead.
   */
  @Override
  @Deprecated
  public void setTitle(CharSequence title) {
    // Sets the window title through Dialog, not the stub title that setTitleText uses.
    super.setTitle(title);
  }

  /**
   * 【废弃方法】设置对话框的标题
   *
   * 使用setTitleRes()替代
   *
   * @deprecated use {@link #setTitleRes(int)} instead.
   */
  @Override
  @Deprecated
  public void setTitle(int titleId) {
    super.setTitle(titleId);
  }

  /**
   * 给设置的控件添加点击监听
   */
  public MarketDialog addClickListener(int viewId, View.OnClickListener onClickListener) {
    // Null listeners are ignored, so this cannot remove a listener; stored listeners are attached
    // only in onCreate.
    if (onClickListener != null) {
      if (clickListeners == null) {
        clickListeners = new SparseArrayCompat<>();
      }
      clickListeners.put(viewId, onClickListener);
    }
    return this;
  }

  public MarketDialog setOnCustomViewAddListener(OnCustomViewAddListener listener) {
    this.customViewAddListener = listener;
    return this;
  }

  public interface OnCustomViewAddListener {
    void onCustomViewAdd(View customView);
  }
}
