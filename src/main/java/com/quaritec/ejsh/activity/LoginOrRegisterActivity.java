/*
 * Runs a phone-number login: the user types a phone number, requests an SMS code, enters it, and
 * submits both for verification. The two input listeners keep phoneEnable and codeEnable in step
 * and turn the send-code button (timeButton) and the submit button (btn_sure) on or off from them.
 * A successful check writes the new uid, ucode and phone into the static AppUtils fields and into
 * preferences. Only after that does it call getLocalAddress and getShoppingList, because both
 * build their request URLs from those AppUtils values. The address reply either finishes this
 * screen or opens ResultActivity, and the cart reply refreshes MainTabActivity.instance.
 */
package com.quaritec.ejsh.activity;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.TextParser;
import com.quaritec.ejsh.view.TimeButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOrRegisterActivity extends MainActivity implements View.OnClickListener {

	ClearEditText et_userPhone;
	ClearEditText et_userPass;
	Button btn_sure;
	CheckBox cb_ask;
	private TimeButton timeButton;
	/**
	 * Gate flags, one per input field. Each text listener updates its own flag and then re-enables
	 * btn_sure only when both are true.
	 */
	boolean phoneEnable = false;
	boolean codeEnable = false;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_login_register);
	}

	@Override
	public void initWeight() {
		et_userPhone = (ClearEditText) findViewById(R.id.et_userPhone);
		et_userPhone.setInputListener(new ClearEditText.OnTextInputListener() {

			@Override
			public void onTextInputLength(int num) {
				// Below 11 characters both buttons are greyed and disabled. For example, 10 digits
				// turns the send-code button grey and 11 turns it green, but submit waits for
				// codeEnable too.
				if (num < 11) {
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2grey);
					phoneEnable = false;
					timeButton.setEnabled(false);
					timeButton.setBackgroundResource(R.drawable.buttonregister1grey);

				} else{
					phoneEnable = true;
					timeButton.setEnabled(true);
					timeButton.setOnClickListener(LoginOrRegisterActivity.this);
					timeButton.setBackgroundResource(R.drawable.buttonregister1green);
				}
				if (phoneEnable && codeEnable) {
					btn_sure.setEnabled(true);
					timeButton.setOnClickListener(LoginOrRegisterActivity.this);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2green);
				}
			}

			@Override
			public void onEmptyText(boolean empty) {
				if (empty) {
					phoneEnable = false;
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2grey);
					timeButton.setEnabled(false);
					timeButton.setBackgroundResource(R.drawable.buttonregister1grey);

				}
			}
		});
		et_userPass = (ClearEditText) findViewById(R.id.et_userPass);
		et_userPass.setInputListener(new ClearEditText.OnTextInputListener() {

			@Override
			public void onTextInputLength(int num) {
				// The code needs 5 characters: 4 keeps submit disabled, and 5 sets codeEnable so
				// submit turns green if the phone is already long enough.
				if (num < 5) {
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2grey);
					codeEnable = false;
				} else{
					codeEnable = true;
				}
				if (phoneEnable && codeEnable) {
					btn_sure.setEnabled(true);
					timeButton.setEnabled(true);
					timeButton.setOnClickListener(LoginOrRegisterActivity.this);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2green);
				}
			}

			@Override
			public void onEmptyText(boolean empty) {
				if (empty) {
					codeEnable = false;
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundResource(R.drawable.buttonregister2grey);
				}
			}
		});
		findViewById(R.id.iv_left).setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_login_register);
		btn_sure.setOnClickListener(this);
		btn_sure.setEnabled(false);
		cb_ask = (CheckBox) findViewById(R.id.cb_ask);
		// Builds the checkbox label from two styled runs, both at size 40. The second run carries
		// a click listener that opens AgreementActivity.
		TextParser tp = new TextParser();
		tp.append("注册帐号就视为已经阅读并同意", 40, Color.BLACK);
		tp.append("《e家生活用户注册协议》", 40, Color.parseColor("#66c010"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOtherView(AgreementActivity.class);
			}
		});
		tp.parse(cb_ask);
		// the agreement box always stays checked
		cb_ask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_ask.setChecked(true);
			}
		});
		timeButton = (TimeButton) findViewById(R.id.btn_code);
		// Sets the idle and resend labels and passes 60 * 1000 = 60000 to setLenght. The button
		// starts disabled and grey until the phone listener sees 11 characters.
		timeButton.setTextBefore("发送验证码").setTextAfter("重新发送验证码").setLenght(60 * 1000);
		timeButton.setEnabled(false);
		timeButton.setBackgroundResource(R.drawable.buttonregister1grey);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onDestroy() {
		// timeButton gets its own teardown call before the activity's super.onDestroy runs.
		timeButton.onDestroy();
		super.onDestroy();
	}

	public void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back icon, the send-code button and the submit button,
		// dispatched by view id.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_code:
			getTempCode();
			break;
		case R.id.btn_login_register:
			boolean isCheck = cb_ask.isChecked();
			if (isCheck) {
				addUser();
			} else {
				AppUtils.showToast(LoginOrRegisterActivity.this, "你需要同意注册协议");
			}
			break;
		}
	}

	private void addUser() {
		String code = et_userPass.getText().toString();
		final String phone = et_userPhone.getText().toString();
		// Only an empty code is rejected here. Phone and code are both URI-encoded into the query
		// together with the current AppUtils uid and ucode.
		if (TextUtils.isEmpty(code)) {
			AppUtils.showToast(LoginOrRegisterActivity.this, "请输入短信验证码");
		} else {
			String url = "http://api.example/admin/api/index.php/user/checkValidate?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&phone=" + Uri.encode(phone) + "&vcode=" + Uri.encode(code);
			requestNetData(url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideDialog();
					AppUtils.showToast(LoginOrRegisterActivity.this, error.getMessage());
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideDialog();
					if (TextUtils.isEmpty(response.result)) {
						AppUtils.showToast(LoginOrRegisterActivity.this, "请求数据出错");
					} else {
						try {
							JSONObject obj = new JSONObject(response.result);
							int uid = obj.optInt("uid");
							String ucode = obj.optString("ucode");
							boolean success = obj.optBoolean("success");
							String message = obj.optString("message");
							// The server's message is shown whenever it is non-empty, so a success
							// can show two toasts, this one and the login one.
							if (!TextUtils.isEmpty(message)) {
								AppUtils.showToast(LoginOrRegisterActivity.this, message);
							}
							if (success) {
								AppUtils.showToast(LoginOrRegisterActivity.this, "登录成功");
								// The session is stored in AppUtils and preferences before the two
								// follow-up requests, which read AppUtils.UID and UCODE for their
								// URLs.
								AppUtils.LOGIN_TYPE = 1;
								AppUtils.UCODE = ucode;
								AppUtils.UID = uid;
								PreferencesUtils.putInt(LoginOrRegisterActivity.this, "uid", uid);
								PreferencesUtils.putString(LoginOrRegisterActivity.this, "ucode", ucode);
								PreferencesUtils.putString(LoginOrRegisterActivity.this, "phone", phone);
								AppUtils.LOGIN_PHONE = phone;
								getLocalAddress();
								getShoppingList();
							}
						} catch (JSONException e) {
							AppUtils.showToast(LoginOrRegisterActivity.this, "获取数据失败");
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void getShoppingList() {
		String url = "http://api.example/admin/api/index.php/user/getShoppingList?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(LoginOrRegisterActivity.this, "请求数据出错");
				} else {
					ShopListBean bean = gson.fromJson(response.result, ShopListBean.class);
					// The reply is cached as "shopCar" only when at least one of the two lists has
					// items. The count and the money total then cover both lists; for example,
					// general prices 2.5 and 3 plus one delicious 4 give shopIndex 3 and money
					// 9.5.
					if (bean != null && (!bean.data.delicious.isEmpty() || !bean.data.general.isEmpty())) {
						PreferencesUtils.putString(LoginOrRegisterActivity.this, "shopCar", response.result);
						float money = 0f;
						for (int i = 0; i < bean.data.general.size(); i++) {
							ShopListBean.ShopCatList sBean = bean.data.general.get(i);
							money += sBean.price;
						}
						int size = bean.data.general.size();
						if (!bean.data.delicious.isEmpty()) {
							size += bean.data.delicious.size();
							for (int i = 0; i < bean.data.delicious.size(); i++) {
								ShopListBean.ShopCatList scat = bean.data.delicious.get(i);
								money += scat.price;
							}
						}
						PreferencesUtils.putInt(LoginOrRegisterActivity.this, "shopIndex", size);
						PreferencesUtils.putFloat(LoginOrRegisterActivity.this, "money", money);
					} else {
						// With an empty cart only shopIndex is reset to 0; any earlier "shopCar"
						// and "money" values stay as stored.
						PreferencesUtils.putInt(LoginOrRegisterActivity.this, "shopIndex", 0);				
					}
					// Runs after both cart branches, but not on a failed request or an empty body.
					MainTabActivity.instance.changeState();
				}
			}
		});
	}

	private void getLocalAddress() {
		// Returns early when there is no session, so nothing is fetched when ucode is empty or uid
		// is 0.
		if (TextUtils.isEmpty(AppUtils.UCODE) || AppUtils.UID == 0)
			return;
		String url = "http://api.example/admin/api/index.php/district/getAddress?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(LoginOrRegisterActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(LoginOrRegisterActivity.this, "请求数据出错");
				} else {
					try {
						JSONObject obj = new JSONObject(response.result);
						boolean success = obj.optBoolean("success");
						// A reply without success true leaves this screen open and changes
						// nothing.
						if (success) {
							JSONArray obj_arr = obj.getJSONArray("data");
							ArrayList<AddressInfoBean> allBean = new ArrayList<AddressInfoBean>();
							for (int i = 0; i < obj_arr.length(); i++) {
								AddressInfoBean bean = new AddressInfoBean();
								JSONObject temp_obj = obj_arr.getJSONObject(i);
								bean.addr = temp_obj.optString("addr");
								// Unlike the opt calls, getString throws when a field is missing.
								// That aborts the whole loop into the catch below, so no
								// preference is written and the screen neither finishes nor
								// navigates.
								bean.city = temp_obj.getString("city");
								bean.district = temp_obj.getString("district");
								bean.door = temp_obj.getString("door");
								bean.id = temp_obj.optInt("id");
								bean.isDefault = temp_obj.optInt("default");
								bean.name = temp_obj.getString("name");
								bean.phone = temp_obj.getString("phone");
								bean.province = temp_obj.getString("province");
								
								// A default address sets LOGIN_TYPE to 2 and stores its district
								// with AddCode 2. If several entries are flagged, the last one's
								// district is what remains stored.
								if (bean.isDefault == 1) {
									AppUtils.LOGIN_TYPE = 2;
									saveDefalutAdd(bean);
									PreferencesUtils.putString(LoginOrRegisterActivity.this, "address", bean.district);
									PreferencesUtils.putInt(LoginOrRegisterActivity.this, "AddCode", 2);
								}
								allBean.add(bean);
							}
							// With no saved addresses, a placeholder label and AddCode 1 are
							// stored instead.
							if (allBean.isEmpty()) {
								PreferencesUtils.putString(LoginOrRegisterActivity.this, "address", "添加新地址");
								PreferencesUtils.putInt(LoginOrRegisterActivity.this, "AddCode", 1);
							}
							// Having any address closes this screen. Having none opens
							// ResultActivity, passing true to startOtherView.
							if (allBean != null && !allBean.isEmpty()) {
								finish();
							} else {
								startOtherView(ResultActivity.class, true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Checks run in order (empty, length not 11, then AppUtils.isMobileNO), and only the first
	 * failure's toast is shown. For example, a 10-digit number reports the length message and
	 * never reaches the format check.
	 */
	private boolean checkPhone(String phone) {
		boolean isOk = false;
		if (TextUtils.isEmpty(phone)) {
			AppUtils.showToast(LoginOrRegisterActivity.this, "手机号码不能为空");
		} else if (phone.length() != 11) {
			AppUtils.showToast(LoginOrRegisterActivity.this, "手机号码长度不正确");
		} else if (!AppUtils.isMobileNO(phone)) {
			AppUtils.showToast(LoginOrRegisterActivity.this, "手机号码格式不正确");
		} else {
			isOk = true;
		}
		return isOk;
	}

	private void getTempCode() {
		final String phone = et_userPhone.getText().toString();
		if (checkPhone(phone)) {
			// Unlike addUser, the phone is appended here without URI encoding. uid and ucode come
			// from AppUtils as they stand, even before login.
			String url = "http://api.example/admin/api/index.php/user/getVcode?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&phone=" + phone;
			requestNetData(url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideDialog();
					if (TextUtils.isEmpty(response.result)) {
						AppUtils.showToast(LoginOrRegisterActivity.this, "请求数据出错,请重试");
					} else {
						try {
							JSONObject obj = new JSONObject(response.result);
							String message = obj.optString("message");
							// Any JSON reply has its message shown, even when that message is
							// empty. A reply that is not JSON falls to the catch, which shows a
							// fixed message instead.
							AppUtils.showToast(LoginOrRegisterActivity.this, message);
						} catch (JSONException e) {
							AppUtils.showToast(LoginOrRegisterActivity.this, "请求次数超出限制");
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
