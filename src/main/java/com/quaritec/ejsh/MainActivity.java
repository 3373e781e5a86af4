/*
 * Subclasses supply the three hooks that onCreate runs before registering the screen with
 * MainApplication. onResume rebuilds key from the cart JSON saved under "shopCar", so counts are
 * current whenever a screen comes back. Requests go out as asynchronous GETs and share one
 * progress dialog per screen, which the request's callback closes through hideDialog; onDestroy
 * closes it anyway and removes the screen from tempActivity.
 */
package com.quaritec.ejsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有界面的基类：依次调用 initContentView、initData、initWeight，
 * 提供网络请求、进度框、界面跳转以及购物车中商品数量(key)
 */
public abstract class MainActivity extends Activity {

	/** 选择取货点时打开的界面，选定后一起关闭 */
	public static ArrayList<Activity> tempActivity = new ArrayList<Activity>();
	public Gson gson = new Gson();
	protected Handler handler = new Handler();
	/** 商品编号 -> 购物车中的数量 */
	public HashMap<String, Integer> key = new HashMap<String, Integer>();
	private ProgressDialog dialog;

	public abstract void initContentView();

	public abstract void initData();

	public abstract void initWeight();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initContentView comes first so views exist before initData and initWeight use them; the
		// cast below requires the application class to be MainApplication.
		initContentView();
		initData();
		initWeight();
		((MainApplication) getApplication()).add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so goods taken out of the cart since the last resume lose their counts; a
		// missing or empty "shopCar" leaves key empty.
		clearAllKey();
		String shopCar = PreferencesUtils.getString(this, "shopCar");
		if (TextUtils.isEmpty(shopCar))
			return;
		ShopListBean bean = gson.fromJson(shopCar, ShopListBean.class);
		if (bean == null || bean.data == null)
			return;
		// general is read before delicious, so a gcode found in both lists keeps the delicious
		// number.
		putKey(bean.data.general);
		putKey(bean.data.delicious);
	}

	private void putKey(ArrayList<ShopListBean.ShopCatList> list) {
		if (list == null)
			return;
		for (ShopListBean.ShopCatList item : list) {
			key.put(item.gcode, item.number);
		}
	}

	public void clearAllKey() {
		key.clear();
	}

	public void requestNetData(String url, RequestCallBack<String> callBack) {
		requestNetData(url, true, callBack);
	}

	public void requestNetData(String url, boolean showDialog, RequestCallBack<String> callBack) {
		// The dialog is built once and reused, is not shown for a screen that is already
		// finishing, and stays up until hideDialog runs.
		if (showDialog && !isFinishing()) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setMessage("正在加载...");
			}
			dialog.show();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		hideDialog();
		tempActivity.remove(this);
		super.onDestroy();
	}

	public void startOtherView(Class<?> cls) {
		startOtherView(new Intent(this, cls), false);
	}

	public void startOtherView(Class<?> cls, boolean finishThis) {
		startOtherView(new Intent(this, cls), finishThis);
	}

	public void startOtherView(Intent intent) {
		startOtherView(intent, false);
	}

	public void startOtherView(Intent intent, boolean finishThis) {
		startActivity(intent);
		// Every overload ends here; finish runs after startActivity, so the next screen is started
		// before this one closes.
		if (finishThis) {
			finish();
		}
	}

	public void startOtherViewForCode(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/** 是否已用手机号登录 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(AppUtils.LOGIN_PHONE);
	}

	/** 保存默认收货地址，首页显示其小区 */
	public void saveDefalutAdd(AddressInfoBean bean) {
		PreferencesUtils.putString(this, "address", bean.district);
	}
}
