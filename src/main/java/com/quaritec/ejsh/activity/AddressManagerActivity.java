/*
 * Shows the signed-in user's delivery addresses fetched from the server, and lets the user add,
 * edit, delete them or pick a default. Every onResume calls getLocalAddress, which parses the
 * response into allAddress and then calls initAddressList to switch between the list and the empty
 * view and hand the list to the adapter. Click positions from the list index straight into
 * allAddress, so that list must stay in the same order as the adapter's data. Deleting removes the
 * entry locally after the server confirms it. Setting a default clears everything and fetches
 * again, and changeSelectAdd returns a chosen address to the caller when the screen was opened
 * with the "get" extra.
 */
package com.quaritec.ejsh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.AddressManagerAdapter;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends MainActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	ListView listView;
	AddressManagerAdapter adapter;
	RelativeLayout rl_empty;
	//区分是功能跳转还是选择收货地址
	boolean getAdd;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addNewAddress:
		case R.id.btn_addAddress:
			// Blanks the stored "cityData" so the address screen opens empty for a new address;
			// onItemClick fills the same key before an edit.
			PreferencesUtils.putString(AddressManagerActivity.this, "cityData", "");
			startOtherView(AddressActivity.class);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_address_manager);
	}

	@Override
	public void initWeight() {
		rl_empty = (RelativeLayout) findViewById(R.id.rl_noData);
		listView = (ListView) findViewById(R.id.ls_listView);
		adapter = new AddressManagerAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("地址管理");
		// Both button ids share one case in onClick, but only btn_addAddress is visible and gets
		// this listener.
		findViewById(R.id.btn_addNewAddress).setVisibility(View.GONE);
		findViewById(R.id.btn_addAddress).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume makes changes saved in AddressActivity appear when the user
		// comes back.
		getLocalAddress();
	}
	//地址管理列表内容联网获取
	ArrayList<AddressInfoBean> allAddress;
	private void initAddressList(){
		// A null or empty list shows rl_empty and leaves the adapter's current data untouched.
		if((allAddress != null) && !allAddress.isEmpty()){
			listView.setVisibility(View.VISIBLE);
			rl_empty.setVisibility(View.GONE);
			adapter.setAllBean(allAddress);
		}else{
			listView.setVisibility(View.GONE);
			rl_empty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initData() {
		getAdd = getIntent().getBooleanExtra("get", false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("address", allAddress.get(position));
		intent.putExtra("isChange", true);
		// Space-joined in the order province, city, district, addr, door, so fields "P", "C", "D",
		// "A", "1" give "P C D A 1".
		PreferencesUtils.putString(this, "cityData", allAddress.get(position).province+" "+allAddress.get(position).city+" "+allAddress.get(position).district+" "+allAddress.get(position).addr+" "+allAddress.get(position).door);
		startOtherView(intent);
	}
	public void getLocalAddress(){
		// Without a ucode or with UID 0 no request is sent, and the list keeps whatever it last
		// showed.
		if(TextUtils.isEmpty(AppUtils.UCODE) || (AppUtils.UID == 0))return;
		String url = "http://www.shop.example/admin/api/index.php/district/getAddress?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(AddressManagerActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if(!TextUtils.isEmpty(response.result)){
					try {
						JSONObject obj = new JSONObject(response.result);
						boolean success = obj.optBoolean("success");
						// A false or missing "success" returns before the list is rebuilt or
						// redrawn.
						if(!success) return;
						JSONArray obj_arr = obj.getJSONArray("data");
						if((allAddress != null) && !allAddress.isEmpty()){
							allAddress.clear();
						}
						allAddress = new ArrayList<AddressInfoBean>();
						for(int i = 0; i < obj_arr.length();i++){
							AddressInfoBean bean = new AddressInfoBean();
							JSONObject temp_obj = obj_arr.getJSONObject(i);
							bean.addr = temp_obj.optString("addr");
							// getString throws when a key is missing, which ends the loop; entries
							// parsed before that stay in allAddress and are still shown, because
							// the catch falls through to initAddressList. addr and the ints use
							// opt* and default to "" or 0 instead.
							bean.city = temp_obj.getString("city");
							bean.district = temp_obj.getString("district");
							bean.door = temp_obj.getString("door");
							bean.id = temp_obj.optInt("id");
							bean.isDefault = temp_obj.optInt("default");
							bean.name = temp_obj.getString("name");
							bean.phone = temp_obj.getString("phone");
							bean.province = temp_obj.getString("province");
							
							// Each entry flagged 1 sets LOGIN_TYPE and "AddCode" to 2 and is saved
							// as the default, so if several are flagged, each is saved in turn.
							if(bean.isDefault == 1){
								AppUtils.LOGIN_TYPE = 2;
								saveDefalutAdd(bean);
								PreferencesUtils.putInt(AddressManagerActivity.this, "AddCode", 2);
							}
							allAddress.add(bean);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					hideDialog();
					initAddressList();
				}
			}
		});
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		String[] actions = new String[] { "删除此地址", "设为默认地址" };  
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
        alertDialog.setTitle("请选择操作");  
        alertDialog.setItems(actions, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {   
                    switch (which) {  
                    case 0:  
                    	deleteAddress(position);
                        break;  
                    case 1:  
                    	setDefault(position);
                        break;  
                    default:  
                        break;  
                    }  
            }  
        });  
        alertDialog.setNegativeButton("取消", null);  
        alertDialog.create();  
       
		 alertDialog.show();  
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	/**
	 * 删除收货地址
	 * @param index
	 */
	private void deleteAddress(final int index){
		// The default address is refused here, and no request is sent for it.
		if(allAddress.get(index).isDefault == 1){
			AppUtils.showToast(AddressManagerActivity.this, "默认地址不能被删除");
			return;
		}
		String url = "http://www.shop.example/admin/api/index.php/district/delAddress?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE+"&aid="+allAddress.get(index).id;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(AddressManagerActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(AddressManagerActivity.this, "请求数据出错");
				}else{
					try {
						JSONObject obj = new JSONObject(response.result);
						boolean success = obj.optBoolean("success");
						if(success){
							AppUtils.showToast(AddressManagerActivity.this, "删除成功");
							// index is the position captured when the dialog opened; the entry is
							// removed by that position, and initAddressList then passes the
							// shortened list to the adapter.
							allAddress.remove(index);
							initAddressList();
						}else{
							AppUtils.showToast(AddressManagerActivity.this, "删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	/**
	 * 设为默认地址
	 * @param index
	 */
	private void setDefault(int index){
		String url = "http://www.shop.example/admin/api/index.php/district/setDefault?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE+"&aid="+allAddress.get(index).id;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(AddressManagerActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(AddressManagerActivity.this, "操作失败，请重试");
				}else{
					try {
						JSONObject obj = new JSONObject(response.result);
						boolean success = obj.optBoolean("success");
						if(success){
							AppUtils.showToast(AddressManagerActivity.this, "操作成功");
							// Both lists are cleared and fetched again because the default flag
							// moves between two entries, and getLocalAddress saves the new default
							// as it parses.
							allAddress.clear();
							adapter.clearAllData();
							getLocalAddress();
						}else{
							AppUtils.showToast(AddressManagerActivity.this, "操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * With getAdd set, the address goes back under "change" with result code 0; either way the
	 * screen closes.
	 */
	public void changeSelectAdd(AddressInfoBean add){
		if(getAdd){
			Intent intent = new Intent();
			intent.putExtra("change", add);
			setResult(0,intent);
		}
		finish();
	}


}
