/*
 * Builds a fixed list of four product sections, one per title in allTitle. Each row shows its
 * title, an empty right label and a grid. The grid's adapter is built from the context alone, so
 * the grid's content does not depend on which section it sits in.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.view.MGridView;

public class CommodityAdapter extends MyAdapter
{
	MainActivity context;
	
	/**
	 * The row count and each row's heading come straight from this array, so adding a title adds a
	 * section.
	 */
	String[] allTitle = new String[]{"本地鲜","小份量","油盐酱醋米","超好吃"};

	public CommodityAdapter(MainActivity context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return allTitle.length;
	}

	@Override
	public Object getItem(int position)
	{
		return allTitle[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_frco_item, parent, false);
			subView.mgv_grid = (MGridView) convertView.findViewById(R.id.mgv_grid);
			subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			subView.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_titleName);
			subView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(subView);
		}
		else
			subView = (SubView) convertView.getTag();
		// The right label is cleared on each bind so that a recycled row never keeps leftover
		// text.
		subView.tv_right.setText("");
		subView.tv_name.setText(allTitle[position]);
		// A new DoorGridAdapter is made on every bind and gets no position or title, so all four
		// grids are built the same way.
		subView.mgv_grid.setAdapter(new DoorGridAdapter(context));
		return convertView;
	}

	static class SubView
	{
		TextView tv_name; // 标题
		TextView tv_right; // 右边标题
		MGridView mgv_grid; // 商品Grid
		RelativeLayout rl_view; // 文字标题+右边标题
	}
}
