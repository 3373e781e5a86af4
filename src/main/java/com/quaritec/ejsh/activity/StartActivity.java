/*
 * Startup screen that decides where the user id and code come from before opening MainTabActivity.
 * When neither is stored, it asks the server for a new pair; otherwise it waits three seconds and
 * reuses the stored pair. Both paths end in startNewPage, which publishes the pair to AppUtils.UID
 * and AppUtils.UCODE for later screens' request URLs and saves it to preferences. initData
 * separately copies the stored phone into AppUtils.LOGIN_PHONE.
 */
package com.quaritec.ejsh.activity;

import android.text.TextUtils;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends MainActivity {

	/**
	 * Kept as a field so onDestroy can cancel the delayed start.
	 */
	Runnable run;

	@Override
	public void initContentView() {

		setContentView(R.layout.activity_start);
	}

	@Override
	public void initWeight() {
		final int uid = PreferencesUtils.getInt(this, "uid");
		final String ucode = PreferencesUtils.getString(this, "ucode");
		// The server is asked only when both are missing: uid 5 with an empty ucode, or uid 0 with
		// ucode "abc", takes the delayed path with the stored values.
		if (uid == 0 && TextUtils.isEmpty(ucode)) {
			initNetData();
			return;
		}
		run = new Runnable() {

			@Override
			public void run() {
				startNewPage(uid, ucode);
			}
		};
		// Delay in milliseconds before the stored pair is used.
		handler.postDelayed(run, 3000);
	}

	private void initNetData() {
		String url = "http://www.shop.example/admin/api/index.php/user/getUserName";
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				hideDialog();
				AppUtils.showToast(StartActivity.this, "初始化数据失败");
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				// Any failure on this path finishes the startup screen, so the app does not
				// continue without an id.
				if (TextUtils.isEmpty(responseInfo.result)) {
					AppUtils.showToast(StartActivity.this, "初始化数据出错,请重试");
					finish();
				} else {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// optInt and optString give 0 and "" for absent keys, and those values are
						// saved as is, so the next launch asks the server again.
						int uid = obj.optInt("uid");
						String ucode = obj.optString("ucode");
						startNewPage(uid, ucode);
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(StartActivity.this, "初始化数据失败");
						finish();
					}
				}
			}

		});
	}

	private void startNewPage(int uid, String ucode) {
		// Statics are set before startOtherView so the next screen can already read them.
		AppUtils.UID = uid;
		AppUtils.UCODE = ucode;
		PreferencesUtils.putInt(this, "uid", uid);
		PreferencesUtils.putString(this, "ucode", ucode);
		startOtherView(MainTabActivity.class, true);
	}

	@Override
	public void initData() {
		AppUtils.LOGIN_PHONE = PreferencesUtils.getString(this, "phone");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a screen closed within the three seconds would still open MainTabActivity.
		if (run != null)
			handler.removeCallbacks(run);
	}

}
