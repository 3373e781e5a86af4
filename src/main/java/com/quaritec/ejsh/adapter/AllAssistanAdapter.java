/*
 * Backs an expandable list in which each group is a title string and its single child row is a
 * grid of that group's item strings. Groups come from groupData, and items come from childMap
 * looked up by the group title. Tapping a grid cell calls the activity's startNewPage with a page
 * title and the tapped string. The group header's right icon depends on isCate, the expanded state
 * and the group index.
 */
package com.quaritec.ejsh.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.AllAssistanActivity;
import com.quaritec.ejsh.view.MGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllAssistanAdapter extends BaseExpandableListAdapter
{
	AllAssistanActivity cont;
	ArrayList<String> groupData;
	/**
	 * Keyed by the group title strings in groupData; a group whose title has no entry, or maps to
	 * an empty list, gets no child row.
	 */
	HashMap<String, ArrayList<String>> childMap;
	int textColor;
	int actIndex;
	// 为 true 时分组标题右侧统一显示分类图标
	boolean isCate;

	public void setCate(boolean isCate)
	{
		this.isCate = isCate;
	}

	public void setActIndex(int actIndex)
	{
		this.actIndex = actIndex;
	}

	public AllAssistanAdapter(AllAssistanActivity cont, ArrayList<String> parent, HashMap<String, ArrayList<String>> map)
	{
		this.cont = cont;
		this.childMap = map;
		this.groupData = parent;
		// Read once here and applied only when a header is inflated, since every header uses the
		// same color.
		this.textColor = cont.getResources().getColor(R.color.text);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		String key = groupData.get(groupPosition);
		return childMap.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		final String key = groupData.get(groupPosition);
		final ArrayList<String> all = childMap.get(key);
		ChildView child;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(cont).inflate(R.layout.layout_grid_view, parent, false);
			child = new ChildView();
			child.subGrid = (MGridView) convertView.findViewById(R.id.mgv_grid);
			convertView.setTag(child);
		}
		else
			child = (ChildView) convertView.getTag();
		// A fresh grid adapter is made on each bind so that a recycled child row shows this
		// group's items, not the ones it showed before.
		child.subGrid.setAdapter(new AssistanGridAdapter(cont, all));
		child.subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				String title = "";
				// Group index 1 always opens with the fixed title string; every other group passes
				// its own title as the key.
				if(groupPosition == 1)  title = "小份量";
				else title = key;
				cont.startNewPage(title, all.get(position));
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Returns at most 1, because the whole item list is shown as one grid row, not as one
		// child per item. An empty title also yields 0.
		int count = 0;
		String key = groupData.get(groupPosition);
		if (!TextUtils.isEmpty(key))
		{
			ArrayList<String> all = childMap.get(key);
			if (all != null && !all.isEmpty())
			{
				count = 1;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		SubView subView;
		if (convertView == null)
		{
			subView = new SubView();
			convertView = LayoutInflater.from(cont).inflate(R.layout.layout_cate, parent, false);
			subView.tv_title = (TextView) convertView.findViewById(R.id.tv_grid_title);
			subView.tv_title.setTextColor(textColor);
			subView.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_titleName);
			subView.iv_right = (ImageView) convertView.findViewById(R.id.iv_title_right);
			convertView.setTag(subView);
		}
		else
			subView = (SubView) convertView.getTag();
		subView.tv_title.setText(groupData.get(groupPosition));
		// Visibility is reset first because a recycled header may have had its icon set to GONE by
		// a later group.
		subView.iv_right.setVisibility(View.VISIBLE);
		if (isCate)
		{
			subView.iv_right.setImageResource(R.drawable.items001);
		}
		else
		{
			// 前两组，折叠和展开显示不同箭头
			if (isExpanded && groupPosition < 2)
			{
				// Example: with groups A, B and C and isCate false, expanded B shows uparrow,
				// collapsed A shows menuarrow, and C never shows an icon in either state.
				subView.iv_right.setImageResource(R.drawable.uparrow);
			}
			else if(groupPosition >= 2)
					subView.iv_right.setVisibility(View.GONE);
			else
			{
				subView.iv_right.setImageResource(R.drawable.menuarrow);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Child rows are not selectable; taps are handled by the inner grid's item listener
		// instead.
		return false;
	}

	static class ChildView
	{
		MGridView subGrid;
	}

	static class SubView
	{
		ImageView iv_right;
		TextView tv_title;
		RelativeLayout rl_title;
	}
}
