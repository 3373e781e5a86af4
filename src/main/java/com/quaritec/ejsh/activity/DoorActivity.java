/*
 * Lets the user pick a pickup point for the province and city passed in the intent. initWeight
 * loads the district list into DoorAdapter as groups. Clicking a group fetches that district's
 * doors the first time and stores them as its children, and expanding a group collapses the
 * others. setChoiceDoor saves the chosen full address and closes this screen and those recorded in
 * tempActivity.
 */
package com.quaritec.ejsh.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.DoorAdapter;
import com.quaritec.ejsh.bean.AllDoorBean;
import com.quaritec.ejsh.bean.DoorBean;
import com.quaritec.ejsh.bean.DoorItemBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 选择地址
 *
 */
public class DoorActivity extends MainActivity implements View.OnClickListener {
	ExpandableListView ls_view;
	DoorAdapter adapter ;
	ArrayList<String> allcity;
	
	/**
	 * Null until the district response arrives; it holds the groups in allGroup and, per group,
	 * the doors loaded for it in allChild.
	 */
	AllDoorBean allBean;
	String choiceDoor;
	String province,city;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_assistan);
	}

	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择取货点");
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		ls_view = (ExpandableListView) findViewById(R.id.list);
		adapter = new DoorAdapter(this);
		ls_view.setAdapter(adapter);

		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		String url = "http://www.server.example/admin/api/index.php/district/getDistrict"+"?province="+province+"&uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE+"&city="+city;
		
		requestNetData(url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(DoorActivity.this, "请求数据出错");
				} else {
					allBean = new AllDoorBean();
					// Each successful district load wraps the parsed DoorBean in a fresh
					// AllDoorBean, which drops any doors loaded before.
					allBean.allGroup = gson.fromJson(response.result, DoorBean.class);
					adapter.setAllBean(allBean);
				}
			}
		});
		
		//默认只打开一个group
		ls_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Called after a group opens, so groupPosition is already expanded and every other
				// index is collapsed, which keeps at most one group showing its doors.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					//如果打开的那个不是这个，那么就关闭
					if (groupPosition != i) {
						//在打开的那个group中
						if (ls_view.isGroupExpanded(groupPosition)) {
							//将此条目叠加
							ls_view.collapseGroup(i);
						}
					}
				}
			}
		});
		
		ls_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					final int groupPosition, long id) {
				
				// load the group's doors only when they are not loaded yet
				if(allBean == null || allBean.allGroup == null ||
						allBean.allGroup.data==null || allBean.allGroup.data.isEmpty()||
						allBean.allGroup.data.get(groupPosition)==null||
						allBean.allGroup.data.get(groupPosition).allChild==null||
						allBean.allGroup.data.get(groupPosition).allChild.data==null||
						allBean.allGroup.data.get(groupPosition).allChild.data.isEmpty()){
				
				// The clicked group's did selects its doors; the request is made only while that
				// group has no loaded children.
				String url = "http://www.server.example/admin/api/index.php/district/getDoor"+"?did="+allBean.allGroup.data.get(groupPosition).did+"&uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE;
				
				requestNetData(url, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideDialog();
						AppUtils.showToast(DoorActivity.this, "获取地址列表失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						hideDialog();
						if(TextUtils.isEmpty(response.result)){
							AppUtils.showToast(DoorActivity.this, "请求数据出错");
						} else {
							
							DoorItemBean bean = gson.fromJson(response.result, DoorItemBean.class);
							// Storing the result on the group lets later clicks skip the request;
							// notifyDataSetChanged redraws the children.
							allBean.allGroup.data.get(groupPosition).allChild = bean;
							
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
				// Returning false leaves expanding and collapsing to the list, so one click both
				// starts loading and toggles the group.
				return false;
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	/**
	 * Stores "province city door assis", joined by single spaces, under "cityData". It then
	 * finishes every activity in tempActivity before finishing this one, so the user returns past
	 * the earlier screens.
	 */
	public void setChoiceDoor(String door, String assis) {
		choiceDoor = door;
		String value = province+" "+city+" "+door+" "+assis;
		PreferencesUtils.putString(this, "cityData",value );
		// 先关闭之前所有的界面
		for (Activity activity : tempActivity) {
			activity.finish();
		}
		finish();
	}
}
