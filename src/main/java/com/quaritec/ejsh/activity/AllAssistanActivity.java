/*
 * Shows an expandable list of categories whose groups depend on the "code" extra held in actIndex.
 * initAdapterData reads actIndex, so initData must have run before initWeight calls it. Codes 98
 * and 99 give four groups, with child lists for two of them; codes 96 and 97 give four groups with
 * no children and put the adapter in cate mode. Clicking a group opens the next screen, and
 * startNewPage opens MoreFRCOActivity with titles and the current code.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.AllAssistanAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AllAssistanActivity extends MainActivity implements
		View.OnClickListener {
	AllAssistanAdapter adapter;
	ExpandableListView listView;
	TextView tv_title;
	/**
	 * Defaults to 0. Any value other than 96 to 99 leaves parent empty, so the list shows nothing.
	 */
	public int actIndex;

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
	public void initContentView() {
		setContentView(R.layout.activity_assistan);
	}

	@Override
	public void initWeight() {
		listView = (ExpandableListView) findViewById(R.id.list);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back.setImageResource(R.drawable.systop003);

		initAdapterData();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("请选择");
	}

	public void initAdapterData() {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		final ArrayList<String> parent = new ArrayList<String>();

		if (actIndex == 99 || actIndex == 98) {
			String[] parent_title = {  "本地鲜", "小份量配菜",
					"油盐酱醋米", getString(R.string.chao_haochi)};
			String[] child0_title = { "田园时蔬",
					"放心肉类", "鱼虾蟹贝", "蛋豆制品", "南北干货", "加工食品" };
			String[] child1_title = { "田园时蔬",
					"放心肉类", "鱼虾蟹贝", "蛋豆制品", "南北干货", "加工食品" };
			for (String s : parent_title) {
				parent.add(s);
			}
			ArrayList<String> list = new ArrayList<String>();
			for (String s : child0_title) {
				list.add(s);
			}
			// Child lists are stored in the map under the string key given to put, and the adapter
			// receives this map together with parent.
			map.put(getString(R.string.location_luck), list);
			ArrayList<String> list1 = new ArrayList<String>();
			for (String s : child1_title) {
				list1.add(s);
			}
			map.put("小份量配菜", list1);
		} else if (actIndex == 96 || actIndex == 97) {
			String[] parent_title = { "荤菜类", "半荤菜类", "素菜类",
					"汤煲类" };
			for (String s : parent_title) {
				parent.add(s);
			}
		}
		
		adapter = new AllAssistanAdapter(this, parent, map);
		listView.setAdapter(adapter);
		adapter.setActIndex(actIndex);
		if (actIndex == 96 || actIndex == 97)
			adapter.setCate(true);
		else
			adapter.setCate(false);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every group except the one just expanded, so at most one group stays
				// open.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if ((groupPosition != i)
							&& (listView.isGroupExpanded(groupPosition))) {
						listView.collapseGroup(i);
					}
				}
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parentView, View v,
					int groupPosition, long id) {

				Intent intent = new Intent();

				if (actIndex == 96 || actIndex == 97) {
					intent.setClass(AllAssistanActivity.this,
							MoreCateAssistantActivity.class);
					// groupPosition counts from 0 but is sent counting from 1, so the first group
					// sends index 1.
					intent.putExtra("index", groupPosition + 1);
					intent.putExtra("subTitle", parent.get(groupPosition));
					startOtherView(intent, true);
				} else {
					// For codes 98 and 99, only groups 2 and 3 open a page; groups 0 and 1 just
					// expand to show their children.
					switch (groupPosition) {
					case 2:
						intent.setClass(AllAssistanActivity.this,
								FRCOActivity.class);
						intent.putExtra("text",
								getString(R.string.frco));
						startOtherView(intent, true);
						break;
					case 3:
						intent.setClass(AllAssistanActivity.this,
								OtherFRCOActivity.class);
						intent.putExtra("index", 1);
						startOtherView(intent, true);
						break;
					default:
						break;
					}
				}

				// Returning false lets the list still expand or collapse the group after the click
				// is handled.
				return false;
			}

		});
	}

	/**
	 * Passes the given titles along with actIndex, so the opened screen receives the same code
	 * this one was started with.
	 */
	public void startNewPage(String title, String subTitle) {
		Intent intent = new Intent(AllAssistanActivity.this,
				MoreFRCOActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("subTitle", subTitle);
		intent.putExtra("actIndex", actIndex);
		startOtherView(intent, true);
	}

	@Override
	public void initData() {
		// A missing "code" extra gives 0, which yields an empty list.
		actIndex = getIntent().getIntExtra("code", 0);
	}
}
