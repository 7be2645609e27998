/*
 * Sets up the status bar for an Activity's window: a transparent or solid background, dark or
 * light icons, and its height in pixels. For dark icons, setStatusBarLightMode tries three ways in
 * turn. It uses the MIUI extra window flag first, then the Flyme flag field, and the Android 6.0
 * light-status-bar visibility flag only if neither vendor call succeeds. The vendor calls use
 * reflection and report success as a boolean. A failure therefore falls through to the next way
 * and does not throw. The height helpers use the same kind of fallback chain.
 */
package com.prilania.mobile.leju.chain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

	/**
	 * MIUI
	 * 设置状态栏字体图标颜色
	 */
	public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
		boolean result = false;
		Window window = activity.getWindow();
		if (window != null) {
			Class clazz = window.getClass();
			try {
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				// The field is static, so the object passed to getInt is ignored and only the
				// class's constant is read.
				int darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkmode) {
					// The flag is always passed as the second argument; giving the flag or 0 as
					// the first argument turns dark icons on or off.
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				result = true;
			} catch (Exception e) {
				// If any reflective step fails, the method returns false here, so the platform
				// flag below is set only on windows that accepted the MIUI flag.
				return false;
			}

			try {
				// On 6.0+ the platform flag is set to match, so icons follow whichever mechanism
				// the system honours. Errors here are swallowed, and result stays true from the
				// MIUI step.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 同时通过系统API设置
					View decorView = activity.getWindow().getDecorView();
					int oldVis = decorView.getSystemUiVisibility();
					int newVis = oldVis;
					if (darkmode) {
						newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					} else {
						newVis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}

					decorView.setSystemUiVisibility(newVis);
					result = true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * FlyMe
	 *
	 * @param window
	 * @param dark   状态栏字体是否为深色
	 */
	public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				// Both fields are looked up on the platform LayoutParams class; if either is
				// missing, the catch leaves result false, and the caller moves on to the next way.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit constant is static, so it is read with a null target; the flags value is
				// read from this window's attributes.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The changed flags only reach the window once the attributes are set back on it.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * 设置沉浸式状态。
	 *
	 * @param mActivity
	 *            当前Activity
	 */
	public static boolean setStatusBarTransparent(Activity mActivity) {
		// Below 5.0 the window is left untouched and false tells the caller nothing was applied.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		Window window = mActivity.getWindow();

		// The translucent-status flag would tint the bar and override setStatusBarColor, so it is
		// cleared first.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// The existing visibility flags are OR-ed in so bits set earlier, such as a light status
		// bar, survive.
		option |= window.getDecorView().getSystemUiVisibility();

		window.getDecorView().setSystemUiVisibility(option);
		// Integer.MIN_VALUE is the bit 0x80000000, the value of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
		// which the window needs before it paints the status bar colour.
		window.addFlags(Integer.MIN_VALUE);
		window.setStatusBarColor(Color.TRANSPARENT);
		return true;
	}

	public static boolean setStatusBarColor(Activity mActivity, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		Window window = mActivity.getWindow();

		// Same system-bar-background flag as in setStatusBarTransparent; without it the colour
		// below has no effect.
		window.addFlags(Integer.MIN_VALUE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
		return true;
	}

	/**
	 * 设置状态栏图标为深色，依次尝试MIUI、Flyme和系统API
	 *
	 * @param activity
	 * @param darkMode   状态栏字体是否为深色
	 * @return 成功执行返回true
	 */
	public static boolean setStatusBarLightMode(Activity activity, boolean darkMode) {
		boolean result = false;
		try {
			// Nothing is tried below 4.4, so the result stays false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (MIUISetStatusBarLightMode(activity, darkMode)) {
					result = true;
				} else if (FlymeSetStatusBarLightMode(activity.getWindow(), darkMode)) {
					result = true;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					View decorView = activity.getWindow().getDecorView();
					int oldVis = decorView.getSystemUiVisibility();
					int newVis = oldVis;
					if (darkMode) {
						newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					} else {
						newVis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}

					decorView.setSystemUiVisibility(newVis);
					result = true;
				}
			}
		} catch (Exception e) {
			// An exception from any step leaves result as it was before the failing step.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置状态栏图标为深色
	 * Android 6.0+
	 * @param activity
	 */
	public static void setStatusBarTextColor(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = activity.getWindow().getDecorView();
			// This replaces every system UI visibility flag with the single light-status-bar flag.
			// Flags such as the layout-fullscreen bits from setStatusBarTransparent are therefore
			// cleared.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		// A window with FLAG_FULLSCREEN has no visible status bar, so 0 is returned.
		boolean FULLSCREEN = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		int mStatusBarHeight = 0;
		if (!FULLSCREEN) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible display frame sits below the status bar, so its y offset is
			// taken as the bar height.
			mStatusBarHeight = frame.top;
		}
		return mStatusBarHeight;
	}

	/**
	 * 获取状态栏高度【通过反射】
	 * 1，先通过反射拿取状态栏高度
	 * 2，如果获取不到，通过系统资源获取
	 * 3，仍获取不到，通过屏幕密度进行计算
	 *
	 * @param context
	 */
	public static int getStatusBarHeightByReflect(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the internal dimen id by reflection; on any failure the stack trace is printed
			// and the height stays 0.
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int dimenId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Values under 30 px are treated as a failed lookup and the next source is tried.
		if (statusBarHeight < 30) {
			statusBarHeight = StatusBarUtils.getStatusBarH(context);
		}
		if (statusBarHeight < 30) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Last resort assumes a 24 dp bar; with density 3.0 this gives 72 px.
			statusBarHeight = (int) (24 * metrics.density);
		}
		return statusBarHeight;
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param context
	 */
	private static int getStatusBarH(Context context) {
		int result = 0;
		Resources resources = context.getResources();
		// Looks up the public framework dimen by name in the "android" package and converts it to
		// pixels for the current display.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		result = resources.getDimensionPixelSize(resourceId);
		return result;
	}
}
