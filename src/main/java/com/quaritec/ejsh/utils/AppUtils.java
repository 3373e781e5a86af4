/*
 * Keeps the login state in public statics that any screen reads and writes directly and that the
 * tests reset between cases. The other methods are stateless helpers for toasts, the keyboard,
 * input checks, decimal money arithmetic and image sizing.
 */
package com.quaritec.ejsh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaritec.ejsh.BuildConfig;

import java.math.BigDecimal;

/**
 * 全局状态与常用工具
 */
public class AppUtils {

	/**
	 * These start unset (0 or null) and last for the whole process; MainActivity.isLogin checks
	 * only LOGIN_PHONE.
	 */
	public static int UID;
	public static String UCODE;
	public static String LOGIN_PHONE;
	/** 1：已登录，2：已登录且有默认地址 */
	public static int LOGIN_TYPE;
	public static String shopAddress;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void logs(Class<?> cls, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void hideKey(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKey(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/** 11位手机号码 */
	public static boolean isMobileNO(String mobile) {
		// The whole string must match: 1, then a digit 3 to 9, then nine digits, 11 in all;
		// "13800000009" passes, "1380000" fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static float addMoney(float m1, float m2) {
		// Both floats go through their decimal strings, so 0.1f and 0.2f add as exactly 0.3 and
		// are rounded to float only once.
		return new BigDecimal(String.valueOf(m1)).add(new BigDecimal(String.valueOf(m2))).floatValue();
	}

	public static float subMoney(float m1, float m2) {
		return new BigDecimal(String.valueOf(m1)).subtract(new BigDecimal(String.valueOf(m2))).floatValue();
	}

	public static float mul(String v1, String v2) {
		return new BigDecimal(v1).multiply(new BigDecimal(v2)).floatValue();
	}

	/** 商品图片按屏幕宽度三等分，宽高相同 */
	public static void changeSize(Context context, ImageView imageView) {
		// Integer third of the screen width, e.g. 1080 px gives a 360 × 360 image; the view must
		// already carry layout params.
		int width = context.getResources().getDisplayMetrics().widthPixels / 3;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = width;
		imageView.setLayoutParams(params);
	}

	/** 当前安装包的版本号(versionCode)，与服务器的 judgment 比较 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
