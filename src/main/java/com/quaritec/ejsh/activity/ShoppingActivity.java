/*
 * Shows the logged-in user's shopping cart and turns it into an order. On every resume the cart
 * JSON cached under "shopCar" is parsed into a delivery-time group (type 1, general) and a
 * "1-3天内送达" group (type 2, delicious) for the ExpandableListView. Their line prices are summed
 * into otherMoney and tempCMoney, and the total is shown and cached as "money". After parsing, the
 * user's addresses are fetched and the one flagged default is shown. The public jia, jian and
 * jianShop keep the shown total, the two per-type sums and the cached total in step. Checkout
 * sends the default address, the joined item codes and amounts, and the per-type sums in one
 * request, then opens the order details screen.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.ShopCarAdapter;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.bean.ShopGroupBean;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.MyDateUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 购物车页面 
 */
public class ShoppingActivity extends MainActivity implements View.OnClickListener {
	ExpandableListView ls_view;
	
	ShopCarAdapter adapter;
	RelativeLayout rl_empty;
	RelativeLayout rl_addressItem;
	RelativeLayout rl_shopValue;
	
	TextView tv_value;
	TextView tv_userName;
	TextView tv_userPhone;
	TextView tv_address;
	TextView tv_north;
	TextView tv_allMoney;
	
	ImageView iv_default;
	
	/**
	 * Null until an address fetch returns at least one entry; createOrder treats null or empty as
	 * having no address.
	 */
	ArrayList<AddressInfoBean> allAddress;
	public ShopListBean bean; //购物车中所有的商品
	
	/**
	 * Index into allAddress of the address used for the order; keeps its previous value (initially
	 * 0) when no entry is flagged default.
	 */
	int defaultIndex; //默认收货地址
	
	/**
	 * Running sums per group type, sent separately in the order's prices parameter.
	 */
	float otherMoney; //其他商品
	float tempCMoney; //临期或熟食商品
	

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_order);
	}
	
	/**
	 * 获取购物车中所有的商品(code与amount)
	 */
	private ArrayList<String> getAllGcode(){
		ArrayList<String> value=new ArrayList<String>();
		StringBuffer sb1=new StringBuffer();
		StringBuffer sb2=new StringBuffer();
		for (ShopListBean.ShopCatList temp : bean.data.general) {
			sb1.append(temp.gcode);
			sb1.append(",");
			sb2.append(temp.number);
			sb2.append(",");
		}
		String temp1=sb1.toString();
		// Drops the trailing comma; an empty general list leaves "".
		if(temp1.length()>=1){
			temp1=sb1.substring(0, sb1.length()-1);
		}
		String temp2=sb2.toString();
		if(temp2.length()>=1){
			temp2=sb2.substring(0,sb2.length()-1);
		}
		
		StringBuffer sb3=new StringBuffer();
		StringBuffer sb4=new StringBuffer();
		// The ";" is prefixed to the delicious block, so it never appears when either list is
		// empty.
		if(!bean.data.delicious.isEmpty()&&!bean.data.general.isEmpty()){
			sb3.append(";");
			sb4.append(";");
		}
		for (ShopListBean.ShopCatList temp : bean.data.delicious) {
			sb3.append(temp.gcode);
			sb3.append(",");
			sb4.append(temp.number);
			sb4.append(",");
		}
		String temp3=sb3.toString();
		if(temp3.length()>=1){
			temp3=sb3.substring(0, sb3.length()-1);
		}
		String temp4=sb4.toString();
		if(temp4.length()>=1){
			temp4=sb4.substring(0,sb4.length()-1);
		}
		
		value.add(temp1+temp3);
		value.add(temp2+temp4);
		return value;
	}

	@Override
	public void initWeight() {
		rl_empty=(RelativeLayout) findViewById(R.id.rl_noData);
		ls_view = (ExpandableListView) findViewById(R.id.list);
		adapter=new ShopCarAdapter(this);
		ls_view.setAdapter(adapter);
		
		// Consuming every group click stops groups from collapsing, so the groups expanded in
		// parserShopList stay open.
		ls_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//不让整组被点击
				return true;
			}
		});
		
		tv_value=(TextView) findViewById(R.id.tv_value);
		((TextView) findViewById(R.id.tv_title)).setText("购物车");
		// An "index" extra of 0 (the default) or -1 hides the back button; any other value lets it
		// finish the screen.
		int pageIndex = getIntent().getIntExtra("index", 0);
		ImageView  iv_back = (ImageView) findViewById(R.id.iv_back);
		if(pageIndex ==0 || pageIndex==-1){
			iv_back.setVisibility(View.GONE);
		}else{
			iv_back.setOnClickListener(this);
		}
		
		tv_userName=(TextView)findViewById(R.id.iv_userName);
		tv_userPhone=(TextView) findViewById(R.id.iv_userPhone);
		tv_address=(TextView) findViewById(R.id.iv_userAddress);
		tv_north=(TextView) findViewById(R.id.iv_userNorth);
		iv_default=(ImageView) findViewById(R.id.iv_default);
		
		rl_addressItem=(RelativeLayout) findViewById(R.id.rl_addressItem);
		rl_addressItem.setOnClickListener(this);
		
		rl_shopValue=(RelativeLayout) findViewById(R.id.rl_shopValue);
		
		tv_allMoney=(TextView) findViewById(R.id.tv_allMoney);
		findViewById(R.id.btn_balance).setOnClickListener(this);
		
		// Without a login phone the login screen is opened; onResume then shows the empty state
		// with a login prompt.
		if(TextUtils.isEmpty(AppUtils.LOGIN_PHONE)){
			startOtherView(LoginOrRegisterActivity.class);
		}
	}

	@Override
	public void initData() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.logs(getClass(), "pause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.logs(getClass(), "stop");
	}

	/**
	 * 添加商品时，价格增加
	 */
	public void jia(float temp,int type){
		String subMoney = tv_allMoney.getText().toString();
		float value =addMoney(subMoney,temp);
		tv_allMoney.setText("￥"+value+"元");
		if(type==1){
			otherMoney=AppUtils.addMoney(otherMoney, temp);
		}else if (type==2) {
			tempCMoney=AppUtils.addMoney(tempCMoney, temp);
		}
		PreferencesUtils.putFloat(this, "money", value);
	}
	/**
	 * 订单中商品减少时，价格减少
	 */
	public void jian(float temp,int type){
		String subMoney = tv_allMoney.getText().toString();
		float value = subMoney(subMoney,temp);
		tv_allMoney.setText("￥"+value+"元");
		if(type==1){
			otherMoney=AppUtils.subMoney(otherMoney, temp);
		}else if (type==2) {
			tempCMoney=AppUtils.subMoney(tempCMoney, temp);
		}
		PreferencesUtils.putFloat(this, "money", value);
	}
	
	/**
	 * 订单中商品删除时，更新总价
	 */
	public void jianShop(float money,int size){
		tv_allMoney.setText("￥"+money+"元");
		if(size<=0){
			//删除了所有的商品--显示空状态
			emptyShop();
		}
	}
	
	/**
	 * Requires text in the "￥…元" form this class writes, at least two characters long.
	 * String.valueOf keeps the float's decimal text, so the BigDecimal sum avoids binary float
	 * residue before converting back.
	 */
	private float subMoney(String value,float amount){
		BigDecimal b1=new BigDecimal(value.substring(1, value.length()-1));
		BigDecimal b2=new BigDecimal(String.valueOf(amount));
		return b1.subtract(b2).floatValue();
	}
	
	private float addMoney(String value,float amount){
		BigDecimal b1=new BigDecimal(value.substring(1, value.length()-1));
		BigDecimal b2=new BigDecimal(String.valueOf(amount));
		return b1.add(b2).floatValue();
	}

	/**
	 * Rebuilds from the cached cart JSON each time; a network refresh happens only through
	 * getShoppingList.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(TextUtils.isEmpty(AppUtils.LOGIN_PHONE)){
			rl_empty.setVisibility(View.VISIBLE);
			ls_view.setVisibility(View.GONE);
			rl_addressItem.setVisibility(View.GONE);
			tv_value.setText("请登录后查看购物车");
		}else{
			String value=PreferencesUtils.getString(this, "shopCar");
			parserShopList(value);
		}
	}
	
	/**
	 * 清空商品
	 */
	private void emptyShop(){
		rl_empty.setVisibility(View.VISIBLE);
		ls_view.setVisibility(View.GONE);
		rl_addressItem.setVisibility(View.GONE);
		tv_value.setText(R.string.empty_shopcar);
		tv_allMoney.setText("");
		PreferencesUtils.putString(this, "shopCar", "");
		PreferencesUtils.putInt(this, "shopIndex", 0);
		PreferencesUtils.putFloat(this, "money", 0);
		key.clear();
		rl_shopValue.setVisibility(View.GONE);
	}
	/**
	 * 获取购物车商品列表
	 */
	public void getShoppingList(){
		String url="http://www.shop.example/admin/api/index.php/user/getShoppingList?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE;
		// A non-empty response goes to parserShopList, which also caches it as the new "shopCar"
		// value.
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(ShoppingActivity.this, "获取购物车数据出错，请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				if(TextUtils.isEmpty(responseInfo.result))
					AppUtils.showToast(ShoppingActivity.this, "请求数据出错,请重试");
				else 
					parserShopList(responseInfo.result);
			}
		});
	}

	/**
	 * 解析购物车数据
	 */
	private void parserShopList(String value){
		// A null parse result or two empty lists takes the empty path.
		bean=gson.fromJson(value, ShopListBean.class);
		if(bean==null||(bean.data.delicious.isEmpty()&&bean.data.general.isEmpty())){
			emptyShop();
			if(adapter!=null)
				adapter.clearAllData();
			PreferencesUtils.putInt(this, "shopIndex", 0);
			PreferencesUtils.putFloat(this, "money", 0);
		}else{
			// Only a non-empty cart is cached.
			PreferencesUtils.putString(this, "shopCar", value);
			float tempMoney=0; //其他商品
			int size=0;
			float cMoney=0;
			rl_empty.setVisibility(View.GONE);
			ls_view.setVisibility(View.VISIBLE);
			rl_addressItem.setVisibility(View.VISIBLE);
			rl_shopValue.setVisibility(View.VISIBLE);
			
			ArrayList<ShopGroupBean> allBean=new ArrayList<ShopGroupBean>();
			ArrayList<String> groupName=new ArrayList<String>();
			groupName.add(checkTime());
			if(!bean.data.general.isEmpty()){
				ShopGroupBean tempBean=new ShopGroupBean();
				tempBean.groupName=checkTime();
				tempBean.size=bean.data.general.size();
				tempBean.allShop=bean.data.general;
				tempBean.type=1;
				for (int i = 0; i < bean.data.general.size(); i++) {
					ShopListBean.ShopCatList sBean=bean.data.general.get(i);
					// Sums each line's price field into the group's sum.
					tempMoney=AppUtils.addMoney(tempMoney, sBean.price);
				}
				size=tempBean.size;
				allBean.add(tempBean);
			}
			if(!bean.data.delicious.isEmpty()){
				groupName.add("1-3天内送达");
				ShopGroupBean sBean=new ShopGroupBean();
				sBean.groupName="1-3天内送达";
				sBean.size=bean.data.delicious.size();
				sBean.allShop=bean.data.delicious;
				sBean.type=2;
				size+=sBean.size;
				for (int i = 0; i < bean.data.delicious.size(); i++) {
					ShopListBean.ShopCatList scat =bean.data.delicious.get(i);
					cMoney=AppUtils.addMoney(cMoney, scat.price);
					
				}
				allBean.add(sBean);
			}
			otherMoney=tempMoney;
			tempCMoney=cMoney;
			float money=AppUtils.addMoney(tempMoney, cMoney);
			tv_allMoney.setText("￥"+money+"元");
			
			adapter.setAllData(allBean);
			
			// shopIndex holds the line count across both groups.
			PreferencesUtils.putInt(this, "shopIndex", size);
			PreferencesUtils.putFloat(this, "money", money);
			int count=adapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				ls_view.expandGroup(i);
			}
			 
		}
		// Runs on both paths, so MainTabActivity.instance must already be set; the address fetch
		// likewise follows even an empty cart.
		MainTabActivity.instance.changeState();
		getLocalAddress();
	}
	
	/**
	 * 判断送达时间
	 */
	private String checkTime(){
		// Only the hour is used: up to 9 gives the 10:30 slot, 10 to 17 the 18:30 slot, and later
		// hours next day 10:30. Example: "14:05" gives 14 and "18:30送达".
		String time=MyDateUtils.getDate("HH:mm");
		String subTime=time.substring(0, time.indexOf(":"));
		int i_time=Integer.parseInt(subTime);
		String title="";
		if(i_time<=9){
			title="10:30送达";
		}else if (i_time>9&&i_time<=17) {
			title="18:30送达";
		}else {
			title="第二天10:30送达";
		}
		return title;
	}

	/**
	 * 获取所有收货地址
	 */
	private void getLocalAddress(){
		String url="http://www.shop.example/admin/api/index.php/district/getAddress?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(ShoppingActivity.this, "获取地址出错，请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				boolean showAddress=false;
				if(TextUtils.isEmpty(responseInfo.result))
					AppUtils.showToast(ShoppingActivity.this, "获取地址出错,请重试");
				else {
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						boolean success=obj.optBoolean("success");
						// An unsuccessful response returns without changing the address row.
						if(!success)
							return;
						JSONArray obj_arr=obj.getJSONArray("data");
						if(obj_arr.length()==0){
							rl_addressItem.setVisibility(View.GONE);
							AppUtils.showToast(ShoppingActivity.this, "请添加默认地址");
							return;
						}
						allAddress=new ArrayList<AddressInfoBean>();
						for(int i=0;i<obj_arr.length();i++){
							AddressInfoBean bean=new AddressInfoBean();
							JSONObject temp_obj=obj_arr.getJSONObject(i);
							bean.addr=temp_obj.optString("addr");
							bean.city=temp_obj.getString("city");
							bean.district=temp_obj.getString("district");
							bean.door=temp_obj.getString("door");
							bean.id=temp_obj.optInt("id");
							bean.isDefault=temp_obj.optInt("default");
							bean.name=temp_obj.getString("name");
							bean.phone=temp_obj.getString("phone");
							bean.province=temp_obj.getString("province");
							allAddress.add(bean);
							
							// The loop stops at the first default entry, so allAddress holds only
							// the entries up to and including it, and defaultIndex points at its
							// last element.
							if(bean.isDefault==1){
								showAddress=true;
								tv_userName.setText(bean.name);
								tv_userPhone.setText(bean.phone);
								AppUtils.shopAddress=bean.province+bean.city+bean.district+bean.addr+bean.door;
								tv_address.setText(bean.province+bean.city+bean.district+bean.addr+bean.door);
								tv_north.setVisibility(View.GONE);
								iv_default.setImageResource(R.drawable.about001);
								defaultIndex=i;
								saveDefalutAdd(bean);
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Also runs after a JSONException, hiding the row unless a default was already
					// shown.
					if(showAddress)
						rl_addressItem.setVisibility(View.VISIBLE);
					else
						rl_addressItem.setVisibility(View.GONE);
				}
			}
		});
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_addressItem:
			Intent intt=new Intent(this,AddressManagerActivity.class);
			intt.putExtra("get", true);
			// Opens the address manager in picking mode ("get" true); the choice comes back in
			// onActivityResult under request 101.
			startOtherViewForCode(intt, 101);
			break;
		case R.id.btn_balance:
			createOrder();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted when data is present; the picked address replaces slot
		// defaultIndex, so createOrder sends it.
		if(data!=null&&requestCode==101){
			AddressInfoBean bean=(AddressInfoBean) data.getSerializableExtra("change");
			tv_userName.setText(bean.name);
			tv_userPhone.setText(bean.phone);
			tv_address.setText(bean.province+bean.city+bean.district+bean.addr+bean.door);
			tv_north.setVisibility(View.GONE);
			saveDefalutAdd(bean);
			if(allAddress!=null)
				allAddress.set(defaultIndex, bean);
		}
	}
	
	private void createOrder(){
		// With no address the user is sent to add one and no order is sent.
		if(allAddress==null||allAddress.isEmpty()){
			AppUtils.showToast(this, "请添加收货地址");
			startOtherView(AddressActivity.class);
			return;
		}
		// Uses the cached total, which jia, jian and parsing keep equal to the shown total.
		final float allMoney=PreferencesUtils.getFloat(this, "money");
		
		String urlMoney="";
		// Both sums non-zero give "other,c"; otherwise the non-zero one alone. Example: otherMoney
		// 12.0 and tempCMoney 0 give "12.0"; both zero give "0.0".
		if(otherMoney!=0&&tempCMoney!=0)
			urlMoney=otherMoney+","+tempCMoney;
		else if(otherMoney==0)
			urlMoney=String.valueOf(tempCMoney);
		else if (tempCMoney==0) 
			urlMoney=String.valueOf(otherMoney);
		
		// Address fields are URI-encoded; the code and amount lists from getAllGcode are inserted
		// as built.
		String url="http://www.shop.example/admin/api/index.php/order/generateOrder?uid="+AppUtils.UID+
				"&ucode="+AppUtils.UCODE+"&province="+Uri.encode(allAddress.get(defaultIndex).province)+"&city="+Uri.encode(allAddress.get(defaultIndex).city)+
				"&district="+Uri.encode(allAddress.get(defaultIndex).district)+"&addr="+Uri.encode(allAddress.get(defaultIndex).addr)+"&name="+Uri.encode(allAddress.get(defaultIndex).name)+
				"&gcodes="+getAllGcode().get(0)+"&gamounts="+getAllGcode().get(1)+"&prices="+urlMoney+
				"&freight="+0+"&phone="+Uri.encode(allAddress.get(defaultIndex).phone)+"&door="+Uri.encode(allAddress.get(defaultIndex).door);
		// log only the endpoint, not the user's credentials and address data
		AppUtils.logs(getClass(), url.substring(0, url.indexOf('?')));
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.logs(getClass(), error.getMessage()+" | "+msg);
				AppUtils.showToast(ShoppingActivity.this, "创建订单失败，请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				if(TextUtils.isEmpty(responseInfo.result))
					AppUtils.showToast(ShoppingActivity.this, "创建订单失败,请重试");
				else {
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						String ocode=obj.optString("ocode"); //订单ID
						boolean success=obj.optBoolean("success");
						// An unsuccessful response shows no message and stays on the cart.
						if(success){
							AppUtils.showToast(ShoppingActivity.this, "订单提交成功");
							Intent intt=new Intent(ShoppingActivity.this,OrderInfoActivity.class);
							intt.putExtra("order", ocode);
							intt.putExtra("address", allAddress.get(defaultIndex));
							intt.putExtra("allMoney", allMoney);
							intt.putExtra("freight", 0);
							intt.putExtra("cMoney", tempCMoney);
							intt.putExtra("shopData", bean);
							startOtherView(intt);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(ShoppingActivity.this, "创建订单失败,请重试");
					}
				}
			}
		});
	}
}
