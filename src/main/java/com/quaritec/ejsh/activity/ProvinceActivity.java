/*
 * Shows the list of pickup-point provinces, which holds a single entry here, and opens
 * CityActivity with the tapped province name in the "province" extra.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceActivity extends MainActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	ListView ls_view;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_city_choice);
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_title)).setText("选择取货点");
		findViewById(R.id.iv_back).setOnClickListener(this);

		ls_view = (ListView) findViewById(R.id.ls_listView);
		// The rows are built separately from getData, so both must list the same names in the same
		// order, because onItemClick maps a row position straight into getData.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("ItemImage", "上海市");
		listItem.add(data);
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.layout_city, new String[] { "ItemImage", "" }, new int[] {
				R.id.tv_name, R.id.tv_right });
		ls_view.setAdapter(mSimpleAdapter);

		ls_view.setOnItemClickListener(this);

	}

	public ArrayList<String> getData() {
		ArrayList<String> allStr = new ArrayList<String>();
		allStr.add("上海市");
		return allStr;
	}

	@Override
	public void initData() {
		// Registers this screen in the inherited tempActivity list.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 yields "上海市"; a row without a matching getData entry would throw
		// IndexOutOfBoundsException.
		String province = getData().get(position);
		Intent intt = new Intent(ProvinceActivity.this, CityActivity.class);
		intt.putExtra("province", province);
		startOtherView(intt);
	}
}
