/*
 * Runs one search for the text and category passed in the "value" and "index" extras and lists the
 * hits. An index of 1 searches recipes, and any other value, including the default 0, searches
 * goods. Both replies are parsed as FROCOtherBean and handed to SearchValueAdapter, while rl_empty
 * shows whether anything came back.
 */
package com.quaritec.ejsh.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.SearchValueAdapter;
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class SearchValueActivity extends MainActivity implements View.OnClickListener {

	ListView listView;
	SearchValueAdapter adapter;
	RelativeLayout rl_empty;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_cate_assistant);
	}

	@Override
	public void initWeight() {
		
		((TextView) findViewById(R.id.tv_title)).setText("搜索");
		rl_empty = (RelativeLayout) findViewById(R.id.rl_noData);
		findViewById(R.id.iv_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.ls_listView);
		adapter = new SearchValueAdapter(this);
		// The adapter is attached before search starts, so the reply always has an adapter to
		// fill.
		listView.setAdapter(adapter);
		
		int index = getIntent().getIntExtra("index", 0);
		String value = getIntent().getStringExtra("value");
		search(value, index);
	}

	/**
	 * The query is passed through Uri.encode so that spaces and non-ASCII text such as Chinese
	 * characters survive in the query string.
	 */
	private void search(String value, int index) {
		String url;
		if (index == 1) {
			url = "http://www.shop.example/admin/api/index.php/recipe/search?uid=" 
					+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&search=" + Uri.encode(value);
		} else {
			url = "http://www.shop.example/admin/api/index.php/goods/search?uid=" 
					+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&search=" + Uri.encode(value);
		}
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast; rl_empty keeps whatever visibility the
				// layout gave it.
				hideDialog();
				AppUtils.showToast(SearchValueActivity.this, "请求数据出错,请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(SearchValueActivity.this, "请求数据出错,请重试");
				} else {
					FROCOtherBean bean = gson.fromJson(response.result, FROCOtherBean.class);
					// With no data, both a toast and the empty view are shown, and the adapter
					// keeps its previous content.
					if (bean == null || bean.data == null || bean.data.isEmpty()) {
						AppUtils.showToast(SearchValueActivity.this, getResources().getString(R.string.no_body));
						rl_empty.setVisibility(View.VISIBLE);
						return;
					}
					// Hidden before binding so that the results list, not the empty placeholder,
					// is what the user sees.
					rl_empty.setVisibility(View.GONE);
					adapter.setBean(bean, "搜索");
				}
			}
		});
	}

	@Override
	public void initData() {

	}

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
}
