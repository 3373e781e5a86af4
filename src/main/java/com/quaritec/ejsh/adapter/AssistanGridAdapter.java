/*
 * Feeds a grid with plain strings, one centered text cell per string, using a view holder stored
 * in each cell's tag. A null or empty list gives an empty grid.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

import java.util.ArrayList;

public class AssistanGridAdapter extends MyBaseAdapter {
	ArrayList<String> allBean;
	MainActivity context;

	public AssistanGridAdapter(MainActivity context, ArrayList<String> allBean) {
		super(context);
		this.context = context;
		this.allBean = allBean;
	}

	@Override
	public int getCount() {
		return (allBean != null && !allBean.isEmpty()) ? allBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubView subView;
		if (convertView == null) {
			subView = new SubView();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.layout_center_textview, parent, false);
			subView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_text);
			convertView.setTag(subView);
		} else {
			subView = (SubView) convertView.getTag();
		}
		// The text is set on every bind, because a recycled cell still shows its previous string.
		subView.tv_name.setText(allBean.get(position));
		return convertView;
	}
	static class SubView{
		TextView tv_name;
	}
}
