/*
 * Wallet screen that shows the account balance and leads to the bill list and the top-up screen.
 * Every resume re-queries the balance when a phone is stored, using the AppUtils.UID and
 * AppUtils.UCODE set at startup. The three amount tiles each open WalletPayActivity with an
 * "index" extra of 0, 1 or 2, which that screen maps to 200, 500 or 1000. The bill entry needs
 * AppUtils.LOGIN_PHONE and sends users without one to LoginOrRegisterActivity.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends MainActivity implements View.OnClickListener {

	/**
	 * Receives the balance text from getAccountMoney.
	 */
	TextView tv_lastMoney;

	TextView tv_value;

	@Override
	public void initContentView() {

		setContentView(R.layout.activity_wallet);
	}

	@Override
	public void initWeight() {
		tv_lastMoney = (TextView) findViewById(R.id.tv_lastMoney);
		findViewById(R.id.rl_order).setOnClickListener(this);
		findViewById(R.id.ll_money_200).setOnClickListener(this);
		findViewById(R.id.ll_money_500).setOnClickListener(this);
		findViewById(R.id.ll_money_1000).setOnClickListener(this);
		tv_value = (TextView) findViewById(R.id.tv_value);
		((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
		// The back arrow is hidden on this screen.
		findViewById(R.id.iv_back).setVisibility(View.GONE);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running here rather than in initData re-reads the balance each time the screen returns
		// to front, for example after a top-up; without a stored phone the label keeps its layout
		// text.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "phone"))) {
			getAccountMoney();
		}
	}

	// 获取账户上的余额
	private void getAccountMoney() {
		// uid and ucode are appended to the query string without encoding.
		String url = "http://www.shop.example/admin/api/index.php/payment/getPrice?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, false, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// A failed request leaves the previous balance text unchanged and shows nothing.
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				if (TextUtils.isEmpty(responseInfo.result)) {
					AppUtils.showToast(WalletActivity.this, "请求数据出错,请重试");
				} else {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// A missing "price" key yields an empty string, so the label reads only
						// "元".
						tv_lastMoney.setText(obj.optString("price") + "元");
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(WalletActivity.this, "请求数据出错,请重试");
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order:
			// This test reads the static set in StartActivity.initData, while onResume reads the
			// phone from preferences, so the two checks can disagree.
			if (TextUtils.isEmpty(AppUtils.LOGIN_PHONE))
				startOtherView(LoginOrRegisterActivity.class);
			else
				startOtherView(MyBillActivity.class);
			break;
		// Index 0, 1 and 2 match the cases in WalletPayActivity.initWeight.
		case R.id.ll_money_200:
			Intent intent = new Intent(this, WalletPayActivity.class);
			intent.putExtra("index", 0);
			startOtherView(intent);
			break;
		case R.id.ll_money_500:
			Intent intent1 = new Intent(this, WalletPayActivity.class);
			intent1.putExtra("index", 1);
			startOtherView(intent1);
			break;
		case R.id.ll_money_1000:
			Intent intent2 = new Intent(this, WalletPayActivity.class);
			intent2.putExtra("index", 2);
			startOtherView(intent2);
			break;
		default:
			break;
		}
	}
}
