/*
 * Shows the goods of a chosen category as a list of sections, one per entry of FROCOtherBean.data,
 * each with a title and a nested grid filled by OtherFrcoGridAdapter. setBean supplies the data
 * and a title, then refreshes the list. Tapping a grid cell opens CommodityInfoActivity with that
 * goods' gcode through MainActivity.startOtherView. The constructor also reads the stored shopCar
 * JSON from preferences into tempBean when a value is present.
 */
package com.quaritec.ejsh.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.MGridView;
import com.google.gson.Gson;

/**
 * 展示选中二级类的商品 (某一业类)
 *
 */
public class SearchValueAdapter extends MyBaseAdapter {
	FROCOtherBean bean = null;
	MainActivity cont;
	ShopListBean tempBean;
	String title;

	public SearchValueAdapter(MainActivity cont) {
		super(cont);
		this.cont = cont;
		// tempBean stays null when the stored value is null or empty.
		String value = PreferencesUtils.getString(context, "shopCar");
		if (!TextUtils.isEmpty(value)) {
			Gson gson = new Gson();
			tempBean = gson.fromJson(value, ShopListBean.class);
		}
	}

	public void setBean(FROCOtherBean bean, String title) {
		this.bean = bean;
		this.title = title;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No sections are shown until setBean has supplied a bean with a non-empty data list.
		return bean != null && bean.data != null && !bean.data.isEmpty() ? bean.data
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bean.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubView subView = null;
		if (convertView == null) {
			subView = new SubView();
			convertView = LayoutInflater.from(cont).inflate(
					R.layout.layout_cate, parent, false);
			subView.subGrid = (MGridView) convertView
					.findViewById(R.id.mgv_grid);
			subView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_grid_title);
			subView.rl_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_titleName);
			convertView.setTag(subView);
		} else {
			subView = (SubView) convertView.getTag();
		}
		subView.tv_title.setText(bean.data.get(position).name);
		// A new grid adapter is built on every bind, so a recycled section always shows the goods
		// of its current position.
		subView.subGrid.setAdapter(new OtherFrcoGridAdapter(cont,
				bean.data.get(position)));
		// The listener is replaced on every bind. The final position picks the section this view
		// now shows, and itemPosition picks the goods inside that section's grid.
		subView.subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				Intent intt = new Intent(cont, CommodityInfoActivity.class);
				intt.putExtra("gcode", bean.data.get(position).data
						.get(itemPosition).gcode);
				cont.startOtherView(intt);
			}
		});
		return convertView;
	}

	static class SubView {
		RelativeLayout rl_title;
		TextView tv_title;
		MGridView subGrid;
	}

}
