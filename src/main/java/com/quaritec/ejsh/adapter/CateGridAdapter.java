/*
 * Fills a grid with recipe items, each cell showing an icon and the item's rname. The icon is
 * loaded from the site host joined to the bean's url path. A null or empty list gives no cells.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.CateAssistantItemBean;

import java.util.ArrayList;

public class CateGridAdapter extends MyBaseAdapter
{
	ArrayList<CateAssistantItemBean> allBean;
	MainActivity context;

	public CateGridAdapter(MainActivity context, ArrayList<CateAssistantItemBean> allBean)
	{
		super(context);
		this.context = context;
		this.allBean = allBean;
		// Asks any attached views to redraw, although a newly built adapter normally has none yet.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return allBean != null && !allBean.isEmpty() ? allBean.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return allBean.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SubView subView;
		if (convertView == null)
		{
			subView = new SubView();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_grid_item, parent, false);
			subView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(subView);
		}
		else
			subView = (SubView) convertView.getTag();
		// The bean's url is appended straight to the host with no separator added, so it must
		// begin with its own slash. The view and the full string go to the inherited
		// utils.display.
		utils.display(subView.iv_icon, "http://www.shop.example" + allBean.get(position).url);
		subView.tv_name.setText(allBean.get(position).rname);
		return convertView;
	}

	static class SubView
	{
		ImageView iv_icon;
		TextView tv_name;
	}
}
