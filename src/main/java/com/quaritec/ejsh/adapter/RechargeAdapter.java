/*
 * Lists bill-history entries from a RechargeBean as rows, with the entry's time on the left and
 * its price on the right. Data arrives only through setAllData, which replaces the bean and
 * redraws the list. Until then, or while the data list is null or empty, the list shows no rows.
 * Row views are recycled through a SubView holder kept in each view's tag.
 */
package com.quaritec.ejsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.RechargeBean;

/**
 * 账单历史记录展示适配器
 */
public class RechargeAdapter extends MyAdapter {
	Context context;
	RechargeBean allData;

	/**
	 * Replaces the whole bean rather than appending to it, then triggers a redraw.
	 */
	public void setAllData(RechargeBean allData) {
		this.allData = allData;
		notifyDataSetChanged();
	}

	public RechargeAdapter(Context cont) {
		super(cont);
		context = cont;
	}

	@Override
	public int getCount() {
		return allData != null && allData.data != null
				&& !allData.data.isEmpty() ? allData.data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allData.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubView sub_view = null;
		if (convertView == null) {
			sub_view = new SubView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_bill, parent, false);
			sub_view.tv_left = (TextView) convertView
					.findViewById(R.id.tv_left);
			sub_view.tv_right = (TextView) convertView
					.findViewById(R.id.tv_right);
			convertView.setTag(sub_view);
		} else {
			sub_view = (SubView) convertView.getTag();
		}
		// Both fields are rewritten on every bind, so a recycled row never shows an older entry.
		sub_view.tv_left.setText(allData.data.get(position).time);
		sub_view.tv_right.setText(allData.data.get(position).price);
		return convertView;
	}

	static class SubView {
		TextView tv_left;
		TextView tv_right;
	}

}
