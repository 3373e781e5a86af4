/*
 * Shows one category of recipes fetched from the server in a list, or an empty-state view when
 * none come back. The category number and the subtitle texts arrive as intent extras. initWeight
 * wires the views and starts the request, and the callback wraps the flat result into the nested
 * AllCateBean structure that the shared CateAssistanAdapter expects.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.CateAssistanAdapter;
import com.quaritec.ejsh.bean.AllCateBean;
import com.quaritec.ejsh.bean.CateAllBean;
import com.quaritec.ejsh.bean.MyCateBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class MoreCateAssistantActivity extends MainActivity implements
		View.OnClickListener {
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_cate_assistant);
	}

	@Override
	public void initData() {

	}

	CateAssistanAdapter adapter;
	ListView listView;
	RelativeLayout rl_empty;
	String text;

	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("美食助理");
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_noData);
		findViewById(R.id.iv_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.ls_listView);
		adapter = new CateAssistanAdapter(this);
		// A missing "index" extra requests category 0.
		int index = getIntent().getIntExtra("index", 0);
		text = getIntent().getStringExtra("text");
		listView.setAdapter(adapter);
		// Sends the request as soon as the adapter is attached, so the list stays empty until the
		// callback fills it.
		getCateList(index);
	}

	private void getCateList(int index) {
		String url = "http://shop.example/admin/api/index.php/recipe/getLists?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&category="
				+ index;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(MoreCateAssistantActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				// An empty body is treated as a failed request and only shows a retry toast.
				if (!TextUtils.isEmpty(response.result)) {
					MyCateBean bean = gson.fromJson(response.result,
							MyCateBean.class);
					// A missing bean, a null list and an empty list all lead to the same result:
					// the list is hidden, the empty-state layout is shown and a "no data" toast
					// appears.
					if (bean == null || bean.data == null || bean.data.isEmpty()) {
						listView.setVisibility(View.GONE);
						rl_empty.setVisibility(View.VISIBLE);
						AppUtils.showToast(MoreCateAssistantActivity.this,
								"暂无数据");
						return;
					}
					// Wraps every item in a single CateAllBean group, so the adapter receives
					// exactly one section. For example, 5 recipes become one group holding those 5
					// in their original order.
					AllCateBean tempBean = new AllCateBean();
					tempBean.data = new ArrayList<CateAllBean>();
					CateAllBean tempCateBean = new CateAllBean();
					tempBean.data.add(tempCateBean);
					tempBean.data.get(0).data = new ArrayList<>();
					for (int i = 0; i < bean.data.size(); i++) {
						tempBean.data.get(0).data.add(bean.data.get(i));
					}
					rl_empty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// setSubTitle is called twice: first with the "text" extra, then after
					// setAllBean with the "subTitle" extra, so the value the adapter keeps is
					// "subTitle".
					adapter.setSubTitle(text);
					adapter.setAllBean(tempBean, "更多菜谱");
					String tempTitle = getIntent().getStringExtra("subTitle");
					adapter.setSubTitle(tempTitle);
				} else {
					AppUtils.showToast(MoreCateAssistantActivity.this,
							"请求数据出错,请重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_allCommodity:
			Intent intts = new Intent(this, AllAssistanActivity.class);
			// Passes the fixed code 96 to AllAssistanActivity.
			intts.putExtra("code", 96);
			startOtherView(intts, true);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers an onResume that runs before initWeight has created the adapter.
		// Otherwise the visible rows are redrawn.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
