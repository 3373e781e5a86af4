/*
 * Shows the user-centre tab, which swaps between a login prompt and a settings list depending on
 * whether AppUtils.LOGIN_PHONE is set. The login state is re-checked in initWeight, on every
 * onResume, and whenever a local "com.example.app.login" broadcast arrives with login=true.
 * Picking the first list row asks for confirmation and then calls initNetData. That request
 * replaces the global uid/ucode with the values in the response and clears the stored phone, cart,
 * cart count and money. The shared state lives in AppUtils statics and PreferencesUtils, so other
 * screens see the change.
 */
package com.quaritec.ejsh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.UserCenterAdapter;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.DialogUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class MyActivity extends MainActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Only visible while logged in; its rows come from the array built in initLoginState, so list
	 * positions match that array's order.
	 */
	ListView ls_view;
	UserCenterAdapter adapter;
	/**
	 * Panel with the login button, shown instead of the list when no phone number is held.
	 */
	RelativeLayout rl_noLogin;

	/**
	 * Set only by registerLocalBroadCast, so unregistering needs onResume to have run at least
	 * once.
	 */
	LocalBroadcastManager lbm;
	/**
	 * Non-null means a receiver is already registered. This stops the repeated onResume calls from
	 * registering more than one receiver.
	 */
	LoginBroadCast broadCast;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_my);
	}

	@Override
	public void initWeight() {
		ls_view = (ListView) findViewById(R.id.ls_listView);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_about);
		findViewById(R.id.iv_back).setVisibility(View.GONE);

		rl_noLogin = (RelativeLayout) findViewById(R.id.rl_noData);
		findViewById(R.id.btn_login).setOnClickListener(this);

		adapter = new UserCenterAdapter(this);
		ls_view.setAdapter(adapter);
		ls_view.setOnItemClickListener(this);

		// Sets the first visible state; onResume runs it again later to pick up logins made on
		// other screens.
		initLoginState();
	}

	/**
	 * An empty or null phone number counts as logged out. Otherwise the first row shows the phone
	 * number itself and the other rows are fixed labels.
	 */
	private void initLoginState() {
		if (TextUtils.isEmpty(AppUtils.LOGIN_PHONE)) {
			rl_noLogin.setVisibility(View.VISIBLE);
			ls_view.setVisibility(View.GONE);
		} else {
			rl_noLogin.setVisibility(View.GONE);
			ls_view.setVisibility(View.VISIBLE);
			adapter.setAllStr(new String[] {
					AppUtils.LOGIN_PHONE,
					getString(R.string.title_activity_about_addressmanger),
					getString(R.string.orderrecord), getString(R.string.help),
					getString(R.string.tel), getString(R.string.about) });

		}
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerLocalBroadCast();
		initLoginState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterLocalBroadCast();
	}

	private void registerLocalBroadCast() {
		// 注册本地广播
		if (broadCast != null) {
			return;
		}
		// Only intents with this exact action reach LoginBroadCast.
		IntentFilter filter = new IntentFilter("com.example.app.login");
		broadCast = new LoginBroadCast();
		lbm = LocalBroadcastManager.getInstance(this);
		lbm.registerReceiver(broadCast, filter);
	}

	private void unRegisterLocalBroadCast() {
		// 注销本地广播
		lbm.unregisterReceiver(broadCast);
	}

	private class LoginBroadCast extends BroadcastReceiver {

		/**
		 * A missing "login" extra defaults to false, so only broadcasts that explicitly flag a
		 * login refresh the screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登录后刷新界面
			boolean login = intent.getBooleanExtra("login", false);
			if (login) {
				initLoginState();
			}
		}
	}

	/**
	 * Runs only after the logout confirmation. The response's uid and ucode become the new session
	 * identity, and the phone is blanked in memory and in preferences.
	 */
	private void initNetData() {
		String url = "http://www.shop.example/admin/api/index.php/user/getUserName";
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(MyActivity.this, "请求数据出错,请重试");
				} else {
					try {
						JSONObject obj = new JSONObject(response.result);
						// optInt yields 0 and optString yields "" when the key is absent, so a
						// reply without these fields still resets the session with those defaults.
						int uid = obj.optInt("uid");
						String ucode = obj.optString("ucode");

						// Clearing the phone number makes the initLoginState call below show the
						// login panel instead of the list.
						AppUtils.LOGIN_PHONE = "";
						AppUtils.UID = uid;
						AppUtils.UCODE = ucode;

						PreferencesUtils.putInt(MyActivity.this, "uid", uid);
						PreferencesUtils.putString(MyActivity.this, "ucode",
								ucode);
						PreferencesUtils.putString(MyActivity.this, "phone", "");
						PreferencesUtils.putString(MyActivity.this, "shopCar", "");
						// A shopIndex of 0 is what MyCateActivity.onResume reads as an empty cart,
						// so its cart bar is hidden.
						PreferencesUtils.putInt(MyActivity.this, "shopIndex", 0);
						PreferencesUtils.putFloat(MyActivity.this, "money", 0);

						// Tells the tab host to refresh its state; this depends on
						// MainTabActivity.instance being set.
						MainTabActivity.instance.changeState();
						initLoginState();
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(MyActivity.this, "请求数据出错,请重试");
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the setAllStr array: 0 phone row (logout), 1 address manager, 2 order
		// record, 3 help, 4 phone, 5 about.
		switch (position) {
		case 0:
			DialogUtils.showAlertDialog(this, getString(R.string.app_tip),
					"确定要退出登录?", getString(R.string.Ensure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							initNetData();
						}
					}, getString(R.string.Cancel));

			break;
		case 1:
			// Login is checked again here even though the list is shown only when logged in.
			if (!isLogin()) {
				AppUtils.showToast(this, getString(R.string.no_login));
				return;
			}
			startOtherView(AddressManagerActivity.class);
			break;
		case 2:
			if (!isLogin()) {
				AppUtils.showToast(this, getString(R.string.no_login));
				return;
			}
			Intent intt = new Intent(MyActivity.this, OrderActivity.class);
			// false puts OrderActivity into its consumption-record mode with a back button.
			intt.putExtra("title", false);
			startOtherView(intt);
			break;
		case 3:
			startOtherView(HelpActivity.class);
			break;
		case 4:
			DialogUtils.showAlertDialog(this, getString(R.string.app_tip),
					"需要拨打客服电话4000000000吗?", getString(R.string.Ensure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL only pre-fills the dialler; the user still has to place
							// the call.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:4000000000"));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}, getString(R.string.Cancel));

			break;
		case 5:
			startOtherView(SoftwareIntroduceActivity.class);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login:
			startOtherView(LoginOrRegisterActivity.class);
			break;
		}
	}

}
