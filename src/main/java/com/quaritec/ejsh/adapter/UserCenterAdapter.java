/*
 * Binds an array of strings to list rows inflated from layout_my_item, each row showing its string
 * beside an icon taken by position from a fixed drawable table. setAllStr supplies the strings and
 * triggers a refresh; until it is called the list reports no rows. Rows are recycled through a
 * SubView holder kept in each view's tag.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

public class UserCenterAdapter extends MyBaseAdapter {
	MainActivity context;
	String[] allStr;
	

	public UserCenterAdapter(MainActivity cont) {
		super(cont);
		this.context = cont;
	}

	public void setAllStr(String[] allStr) {
		this.allStr = allStr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array, before setAllStr is first called, gives an empty list instead of an
		// exception.
		return allStr == null ? 0 : allStr.length;
	}

	@Override
	public Object getItem(int position) {
		return allStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Icons are chosen by row index, so row 0 gets ic_launcher and row 2 gets about004.
	 */
	int res[]={R.drawable.ic_launcher,R.drawable.about001,R.drawable.about004,R.drawable.about002,R.drawable.about005,R.drawable.about003};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubView sub = null;
		if (convertView == null) {
			sub = new SubView();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_item,parent, false);
			sub.tv_body = (TextView) convertView.findViewById(R.id.tv_text);
			sub.tv_value=(TextView) convertView.findViewById(R.id.tv_value);
			sub.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(sub);
		} else {
			sub = (SubView) convertView.getTag();
		}
		sub.iv_icon.setImageResource(res[position]);
		sub.tv_body.setText(allStr[position]);
		// the first row shows a value instead of an icon
		if(position==0){
			// Both branches set both visibilities because a recycled view keeps the state of its
			// last row; for example, row 0's view reused for row 3 would otherwise keep its icon
			// hidden.
			sub.iv_icon.setVisibility(View.GONE);
			sub.tv_value.setVisibility(View.VISIBLE);
		}else{
			sub.iv_icon.setVisibility(View.VISIBLE);
			sub.tv_value.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	static class SubView {
		ImageView iv_icon;
		TextView tv_body;
		TextView tv_value;
	}
}
