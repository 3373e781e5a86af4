/*
 * Second step of choosing a pickup point: it takes the province from the launching intent and
 * requests that province's cities. It lists their names, and a tap opens DoorActivity with both
 * the province and the chosen city. The city names are kept in allcity in the same order as the
 * list rows, so a row position picks its name directly.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends MainActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	ListView ls_view;
	
	/**
	 * Built in the same order as the adapter rows; it stays null until the city request succeeds.
	 */
	ArrayList<String> allcity;
	
	String province;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_city_choice);
	}

	@Override
	public void initWeight() {
		((TextView)findViewById(R.id.tv_title)).setText("选择取货点");
		findViewById(R.id.iv_back).setOnClickListener(this);
		ls_view=(ListView) findViewById(R.id.ls_listView);
		ls_view.setOnItemClickListener(this);
		
		province=getIntent().getStringExtra("province");
		// The province is concatenated into the query string as received, without URL encoding.
		String url="http://www.shop.example/admin/api/index.php/district/getCity?province="+province+"&uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {	
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(CityActivity.this, "请求数据出错");
				}else{
					try {
						// A response without a "data" array throws JSONException and ends in the
						// error toast below.
						JSONArray subArr=new JSONObject(response.result).getJSONArray("data");
						allcity=new ArrayList<String>();
						String cityName;
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < subArr.length(); i++) {
							// optString gives an empty name for an entry without "cityName", so
							// that row is still added and stays aligned with allcity.
							cityName=subArr.getJSONObject(i).optString("cityName");
							allcity.add(cityName);
							HashMap<String, Object> data=new HashMap<String, Object>();
							data.put("ItemImage",cityName);
							listItem.add(data);
						}
						// Only the "ItemImage" key is put into each row map, and it carries the
						// city name into tv_name.
						SimpleAdapter mSimpleAdapter=new SimpleAdapter(CityActivity.this, listItem,R.layout.layout_city, new String[] {"ItemImage",""},
								new int[] {R.id.tv_name,R.id.tv_right});
						ls_view.setAdapter(mSimpleAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(CityActivity.this, "请求数据出错");
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// Adds this activity to the inherited tempActivity collection.
		tempActivity.add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intt=new Intent(this,DoorActivity.class);
		intt.putExtra("province", province);
		// The position indexes allcity directly, because the list has no header rows that would
		// shift it.
		intt.putExtra("city", allcity.get(position));
		startOtherView(intt);
	}

}
