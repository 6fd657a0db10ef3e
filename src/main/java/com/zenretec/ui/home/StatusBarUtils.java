/*
 * Status bar helpers for activities: a cached status bar height, top padding or a colored filler
 * view sized to it, and dark-icon or translucent settings chosen by API level and device brand.
 * The two dark-icon helpers use reflection on vendor-specific fields and methods and report
 * success as a boolean. applyBrandStatusBar and setStatusBarDarkMode pick a path from Build.BRAND;
 * setTranslucentStatusBar picks one from the API level.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
	/**
	 * Cached height in pixels; 0 means not yet computed, so if the lookup yields 0 it is repeated
	 * on every call. Not synchronized, but concurrent first calls compute the same value.
	 */
	private static int statusBarHeight;
	// 获取status_bar_height资源的ID

	public static int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			Resources resources = AppActivityTracker.getContext().getResources();
			// Looks up the platform dimen by name; an id of 0 means the resource was not found.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				//根据资源ID获取响应的尺寸值
				statusBarHeight = resources.getDimensionPixelSize(resourceId);
			} else {
				// Fallback when no resource exists: 24 dp on API 23 and later, 25 dp before,
				// converted to pixels by DensityUtil.
				statusBarHeight = DensityUtil.dp2px(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25);
			}
		}
		return statusBarHeight;
	}

	/**
	 * Replaces, rather than adds to, the top padding with the status bar height, keeping the other
	 * three paddings. The view must already have layout params.
	 */
	public static void addStatusBarPadding(View view) {
		if (view == null) {
			return;
		}
		int statusBarHeight = getStatusBarHeight();
		view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
		// WRAP_CONTENT and MATCH_PARENT are negative constants, so adding to them would give a
		// meaningless height; those views get padding only. A fixed height grows by the bar
		// height, e.g. 100 px with a 60 px bar becomes 160 px, and a second call grows it to 220
		// while the padding stays 60.
		if (view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT || view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
			return;
		}
		view.getLayoutParams().height = view.getLayoutParams().height + statusBarHeight;
	}


	/**
	 * Each call adds another filler view to the window's decor view; nothing here removes an
	 * earlier one.
	 */
	public static View addStatusBarView(Activity activity, int color) {
		if (activity == null) {
			return null;
		}
		ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
		View statusBarView = createStatusBarView(activity, color);
		viewGroup.addView(statusBarView);
		return statusBarView;
	}

	public static View createStatusBarView(Activity activity, int color) {
		View statusBarView = new View(activity);
		// Full width and exactly the status bar height, painted in the given color.
		statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	/**
	 * Sets or clears one bit in the hidden meizuFlags field; the bit value comes from
	 * MEIZU_FLAG_DARK_STATUS_BAR_ICON. Returns true only if every reflection step and
	 * setAttributes succeed, and false for a null window, model m040 or any exception.
	 */
	public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
		boolean result = false;
		String model = Build.MODEL;
		if (window != null && !"m040".equalsIgnoreCase(model)) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// Static field, so the instance argument is null.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (darkIcon) {
					// Set for dark icons, cleared with the inverted mask otherwise; all other flag
					// bits are kept.
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The changed params only take effect once written back to the window.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Calls the window's setExtraFlags(value, mask), found by reflection, with the dark-mode bit
	 * read from a vendor LayoutParams class. Returns false for a null window or when the class,
	 * field or method is absent or the call throws.
	 */
	public static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkIcon) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色文字
				} else {
					// The mask still names the dark bit while the value is 0, so only that bit is
					// cleared.
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色文字
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 依据品牌处理状态栏样式
	 */
	public static void applyBrandStatusBar(Activity activity) {
		if (activity == null) {
			return;
		}
		// Brand match ignores case. The first two brands get dark icons; the next two on API 19 to
		// 22, and the last one on API 19 and later, get a colored filler view; any other brand is
		// left as is.
		String brand = Build.BRAND;
		if ("meizu".equalsIgnoreCase(brand)) {
			setMeizuDarkIcon(activity.getWindow(), true);
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiDarkIcon(activity.getWindow(), true);
		} else if ("oppo".equalsIgnoreCase(brand) || "vivo".equalsIgnoreCase(brand)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&

					Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				StatusBarUtils.addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
			}

		} else if ("coolpad".equalsIgnoreCase(brand)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				StatusBarUtils.addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
			}
		}
	}

	/**
	 * Only the two reflection brands are handled; on any other brand the call does nothing.
	 */
	public static void setStatusBarDarkMode(Activity activity, boolean dark) {
		if (activity == null) {
			return;
		}
		String brand = Build.BRAND;
		if ("meizu".equalsIgnoreCase(brand)) {
			setMeizuDarkIcon(activity.getWindow(), dark);
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiDarkIcon(activity.getWindow(), dark);
		}
	}


	/**
	 * API 19 sets only the translucent flag and ignores ignoreStat; API 21 and later lay content
	 * under a transparent status bar; lower levels and API 20 are left untouched.
	 */
	public static void setTranslucentStatusBar(Activity activity, boolean ignoreStat) {
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
			// KitKat 使用半透明状态栏
			WindowManager.LayoutParams winParams = window.getAttributes();
			// Writes attributes only when the flag is missing, avoiding a needless window update.
			if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(winParams);
			}
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			int flags;
			// A light status bar, with dark icons, is requested only when ignoreStat is true on
			// API 23 or later; API 21 and 22 always take the plain branch.
			if (ignoreStat && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			} else {
				flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			}
			// setSystemUiVisibility replaces any earlier visibility flags on the decor view
			// instead of merging with them.
			window.getDecorView().setSystemUiVisibility(flags);
			// The window must draw system bar backgrounds for the transparent status bar color to
			// apply.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

}
