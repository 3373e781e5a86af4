/*
 * Form for adding a new delivery address or editing an existing one and sending it to the server.
 * In edit mode initWeight fills the fields from changeAddress and isChange, so initData must have
 * read the intent extras first. On every onResume, region and pickup point are reloaded from the
 * "cityData" preference, which the form reads after a trip to ProvinceActivity. The three
 * ClearEditText listeners keep per-field empty flags, and check() combines them with the pickup
 * text to colour the confirm button. addAddress validates again, builds an add or an update
 * request, and on success clears cityData and closes.
 */
package com.quaritec.ejsh.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细地址界面
 *
 */
public class AddressActivity extends MainActivity implements View.OnClickListener {
	TextView tv_title;
	Button btn_sure;
	String address;
	boolean isChange;
	TextView tv_address;//选择的地址
	ClearEditText et_moreAddress;//更详细的地址
	ClearEditText et_phone;//手机号码
	ClearEditText et_singName;//联系人
	TextView tv_bodyAdd;//实体地址
	AddressInfoBean changeAddress;
	/**
	 * The flags start false, so an untouched field counts as filled until its listener reports it
	 * empty.
	 */
	boolean nameNull,phoneNull,moreAddNull;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_address);
	}

	@Override
	public void initWeight() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.add_new_address);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_choiceAddress);
		tv_address.setOnClickListener(this);
		findViewById(R.id.RelativeLayoutAddressZone).setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		tv_bodyAdd = (TextView) findViewById(R.id.tv_bodyAddress);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		// The stored phone is only a default; edit mode overwrites it below.
		et_phone.setText(PreferencesUtils.getString(this, "phone"));
		et_phone.setInputListener(new ClearEditText.OnTextInputListener() {
			
			@Override
			public void onTextInputLength(int length) {
				// A length of 0 greys the button at once without calling check; any other length
				// re-evaluates every condition.
				if(length==0){
					phoneNull= true;
					btn_sure.setBackgroundResource(R.drawable.button1grey);
				}else{
					phoneNull =false;
					check();
				}
			}
			
			@Override
			public void onEmptyText(boolean isNull) {
				phoneNull = isNull;
				check();
			}
		});
		et_singName = (ClearEditText) findViewById(R.id.et_singName);
		et_singName.setInputListener(new ClearEditText.OnTextInputListener() {
			
			@Override
			public void onTextInputLength(int length) {
				if(length==0){
					nameNull= true;
					btn_sure.setBackgroundResource(R.drawable.button1grey);
				}else{
					nameNull =false;
					check();
				}
			}
			
			@Override
			public void onEmptyText(boolean isNull) {
				nameNull = isNull;
				check();
			}
		});
		et_moreAddress = (ClearEditText)findViewById(R.id.et_moreAddress);
		et_moreAddress.setInputListener(new ClearEditText.OnTextInputListener() {
			
			@Override
			public void onTextInputLength(int length) {
				if(length==0){
					moreAddNull= true;
					btn_sure.setBackgroundResource(R.drawable.button1grey);
				}else{
					moreAddNull =false;
					check();
				}
			}
			
			@Override
			public void onEmptyText(boolean isNull) {
				moreAddNull = isNull;
				check();
			}
		});
		// Edit mode shows the saved address as "province city district" and puts the door value in
		// the pickup field.
		if(isChange){
			tv_title.setText(R.string.change_address);
			et_singName.setText(changeAddress.name);
			et_phone.setText(changeAddress.phone);
			tv_address.setText(changeAddress.province+" "+changeAddress.city+" "+changeAddress.district);
			tv_bodyAdd.setText(changeAddress.door);
			et_moreAddress.setText(changeAddress.addr);
		}
	}
	private void check(){
		// Green needs all three flags false and non-empty pickup text. The colour is visual only:
		// a tap still calls addAddress, which does its own validation.
		if(phoneNull||nameNull||moreAddNull||TextUtils.isEmpty(tv_bodyAdd.getText().toString())){
			btn_sure.setBackgroundResource(R.drawable.button1grey);
		}else{
			btn_sure.setBackgroundResource(R.drawable.button1green);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// cityData is space-separated and needs at least three parts, e.g. "A B C D" shows "A B C"
		// and pickup "D". When it is empty both fields are cleared, including values pre-filled in
		// edit mode.
		address = PreferencesUtils.getString(this, "cityData");
		if(!TextUtils.isEmpty(address)){
			String tempAdd[] = address.split(" ");
			String temp = tempAdd[0]+" "+tempAdd[1]+" "+tempAdd[2];
			tv_address.setText(temp);
			tv_bodyAdd.setText(tempAdd[tempAdd.length-1]);
		}else{
			tv_address.setText("");
			tv_bodyAdd.setText("");
		}
	}
	@Override
	public void initData() {
		// The "value" extra is replaced by the cityData read in onResume before the user can
		// submit.
		address = getIntent().getStringExtra("value");
		changeAddress = (AddressInfoBean) getIntent().getSerializableExtra("address");
		isChange = getIntent().getBooleanExtra("isChange", false);
	}

	/**
	 * 添加地址
	 */
	private void addAddress(){
		String phone =et_phone.getText().toString();
		String name = et_singName.getText().toString();
		String bodyAdd = tv_bodyAdd.getText().toString();
		// Only the detailed address is trimmed, so whitespace-only text counts as empty here.
		String moreAdd = et_moreAddress.getText().toString().trim();
		// Checks run in order and only the first failure is shown.
		if (TextUtils.isEmpty(phone)) {
			AppUtils.showToast(this, "手机号不能为空");
		}else if (!AppUtils.isMobileNO(phone)) {
			AppUtils.showToast(this, "手机号格式不正确");
		}else if(TextUtils.isEmpty(name)){
			AppUtils.showToast(this, "姓名不能为空");
		}else if(TextUtils.isEmpty(bodyAdd)){
			AppUtils.showToast(this, "取货点不能为空");
		}else if(TextUtils.isEmpty(moreAdd)){
			AppUtils.showToast(this, "详细地址不能为空");
		}else{
			// The province is fixed to a single value rather than taken from the selection.
			String province = "上海市";
			String city,district,door;
			// A chosen region supplies city, district and door from its parts, e.g. "A B C D"
			// gives B, C and D; otherwise the values saved in changeAddress are reused.
			if(!TextUtils.isEmpty(address)){
				String info[] =address.split(" ");
				city = info[1];
				district = info[2];
				door = info[info.length-1];
			}else{
				city = changeAddress.city;
				district = changeAddress.district;
				door = changeAddress.door;
			}
			// Each user-supplied value is percent-encoded with Uri.encode; the province is put
			// into the query as literal text.
			String body = "&city=" + Uri.encode(city) + "&district="
					+ Uri.encode(district) + "&door=" + Uri.encode(door) + "&addr="
					+ Uri.encode(moreAdd) + "&name=" + Uri.encode(name) + "&phone="
					+ Uri.encode(phone);
			String url;
			// An update identifies the record by changeAddress.id as aid, while an add sends no
			// id.
			if(isChange){
				url = "http://www.shop.example/admin/api/index.php/district/updAddress"
					+ "?aid=" + changeAddress.id + "&ucode=" + AppUtils.UCODE
					+ "&province=上海市&uid=" + AppUtils.UID
					+ body;
			}else{
				url = "http://www.shop.example/admin/api/index.php/district/setAddress"
						+ "?province=" + province + "&uid=" + AppUtils.UID
						+ "&ucode=" + AppUtils.UCODE + body;
			}
			requestNetData(url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error,
						String msg) {
					hideDialog();
					AppUtils.showToast(AddressActivity.this,
							msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideDialog();
					if (TextUtils.isEmpty(response.result)) {
						AppUtils.showToast(AddressActivity.this,
								"请求数据出错，请重试");
						return;
					}
					try {
						JSONObject obj = new JSONObject(
								response.result);
						boolean success = obj.optBoolean("success");
						if (success) {
							if(isChange){
								AppUtils.showToast(
										AddressActivity.this,
										"修改成功");
							}else{
								AppUtils.showToast(
										AddressActivity.this,
										"添加成功");
							}
							// Clearing cityData keeps the next form from starting with this
							// selection.
							PreferencesUtils.putString(AddressActivity.this, "cityData", "");
							finish();
						} else {
							if(isChange){
								AppUtils.showToast(
										AddressActivity.this,
										"修改失败");
							}else{
								AppUtils.showToast(
										AddressActivity.this,
										"添加失败");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(AddressActivity.this,
								"请求数据出错，请重试");
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The row and the label both open region selection, whose result onResume reads back from
		// cityData.
		case R.id.RelativeLayoutAddressZone:
		case R.id.tv_choiceAddress:
			startOtherView(ProvinceActivity.class);
			break;
		case R.id.btn_sure:
			addAddress();
			break;
		}
	}
}
