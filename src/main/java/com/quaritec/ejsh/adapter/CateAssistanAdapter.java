/*
 * Lists recipe categories, each as a titled section holding a grid of its recipes. The title
 * passed to setAllBean picks one of three modes. With the first title, each header shows the
 * category and a right-hand link that opens the more-recipes page. With the second, the header
 * shows subTitle or the category with no link. With any other title, the header is hidden. A grid
 * tap opens the item page for that recipe's rcode.
 */
package com.quaritec.ejsh.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.activity.MoreCateAssistantActivity;
import com.quaritec.ejsh.bean.AllCateBean;
import com.quaritec.ejsh.view.MGridView;

public class CateAssistanAdapter extends MyAdapter
{
	MainActivity context;
	AllCateBean allBean;
	String title;
	boolean isCheck;
	String subTitle;
	
	
	/**
	 * No redraw is requested here, so a new subTitle shows only on the next bind; set it before
	 * setAllBean or call notifyDataSetChanged.
	 */
	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}

	public CateAssistanAdapter(MainActivity context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * The title is stored with the data because getView compares it against the two literal mode
	 * strings.
	 */
	public void setAllBean(AllCateBean allBean, String title)
	{
		this.allBean = allBean;
		this.title = title;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null bean gives zero rows; otherwise the count is the number of categories in
		// allBean.data.
		return allBean != null && !allBean.data.isEmpty() ? allBean.data.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return allBean.data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		 SubView subView;
		if (convertView == null)
		{
			subView = new SubView();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_cate, parent, false);
			subView.subGrid = (MGridView) convertView.findViewById(R.id.mgv_grid);
			subView.tv_title = (TextView) convertView.findViewById(R.id.tv_grid_title);
			subView.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_titleName);
			subView.tv_title_right = (TextView) convertView.findViewById(R.id.tv_right_title);
			subView.iv_right = (ImageView) convertView.findViewById(R.id.iv_title_right);
			convertView.setTag(subView);
		}
		else
			subView = (SubView) convertView.getTag();
		// A new grid adapter is made per bind so that a recycled section shows this category's
		// recipes.
		subView.subGrid.setAdapter(new CateGridAdapter(context, allBean.data.get(position).data));
		if ("美食助理".equals(title))
		{
			subView.tv_title.setText(allBean.data.get(position).category);
			subView.tv_title_right.setText("更多菜谱");
			subView.tv_title_right.setVisibility(View.VISIBLE);
			subView.rl_title.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intt = new Intent(context,MoreCateAssistantActivity.class);
					int index = 0;
					// Category names map to a fixed index, with 0 for any other name. For example,
					// the third name gives index 3, which is sent along with the category name as
					// subTitle.
					if (allBean.data.get(position).category.equals("荤菜类")) index = 1;
					else if (allBean.data.get(position).category.equals("半荤菜类")) index = 2;
					else if (allBean.data.get(position).category.equals("素菜类")) index = 3;
					else if (allBean.data.get(position).category.equals("汤煲类")) index = 4;
					intt.putExtra("index", index);
					intt.putExtra("subTitle", allBean.data.get(position).category);
					
					context.startOtherView(intt);
				}
			});
		}
		else if ("更多菜谱".equals(title))
		{
			subView.tv_title_right.setVisibility(View.GONE);
			subView.iv_right.setVisibility(View.GONE);
			// An empty or null subTitle falls back to the category's own name, so every section
			// can show the same caller-given heading.
			if (TextUtils.isEmpty(this.subTitle)) {
				subView.tv_title.setText(allBean.data.get(position).category);
			}else{
				subView.tv_title.setText(this.subTitle);
			}
		}
		else
		{
			// In this mode the whole header is hidden, leaving only the grid.
			subView.tv_title.setVisibility(View.GONE);
			subView.rl_title.setVisibility(View.GONE);
			subView.tv_title_right.setVisibility(View.GONE);
			subView.iv_right.setVisibility(View.GONE);
		}
		subView.subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id)
			{
				Intent intt = new Intent(context, CommodityInfoActivity.class);
				// position is the section and itemPosition is the cell, so the rcode comes from
				// the tapped recipe in that section. The cate flag goes along with it.
				intt.putExtra("gcode", allBean.data.get(position).data.get(itemPosition).rcode);
				intt.putExtra("cate", true);
				context.startOtherView(intt);
			}
		});
		return convertView;
	}

	static class SubView
	{
		TextView tv_title;
		TextView tv_title_right;
		RelativeLayout rl_title;
		MGridView subGrid;
		ImageView iv_right;
	}
}
