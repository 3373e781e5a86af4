/*
 * Lists the user's non-zero-status orders, newest first as reversed from the server list, or shows
 * the empty panel with a message. The same screen serves two modes chosen by the "title" extra:
 * true or missing gives the order tab with no back button, false gives the consumption record with
 * one. Orders are reloaded on every onResume while logged in. Tapping a row opens
 * PayOrderInfoActivity with that order.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OrderItemAdapter;
import com.quaritec.ejsh.bean.OrderBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 订单记录
 * 
 */
public class OrderActivity extends MainActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	ListView ls_view;
	RelativeLayout rl_empty;
	OrderItemAdapter adapter;
	/**
	 * Holds the filtered, reversed list, so onItemClick indexes the same order the adapter shows.
	 */
	OrderBean bean;
	TextView tv_value;

	/**
	 * Comes from the "title" extra: true, the default, means the order tab and false means the
	 * consumption record.
	 */
	boolean tempTitle;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_order_item);
	}

	@Override
	public void initWeight() {
		rl_empty = (RelativeLayout) findViewById(R.id.rl_noData);
		ls_view = (ListView) findViewById(R.id.ls_listView);
		ls_view.setOnItemClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Uses tempTitle, so the title and the back-button choice below follow the extra only if
		// initData has run before this.
		tv_title.setText(tempTitle ? "我的订单" : "消费记录");

		tv_value = (TextView) findViewById(R.id.tv_value);

		if (tempTitle) {
			findViewById(R.id.iv_back).setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_back).setOnClickListener(this);
		}
		// The adapter is attached to the list only after the first successful load, in
		// getAllOrder.
		adapter = new OrderItemAdapter(this);

	}

	@Override
	public void initData() {
		tempTitle = getIntent().getBooleanExtra("title", true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logged out shows the prompt text in the empty panel and sends no request.
		if (!isLogin()) {
			rl_empty.setVisibility(View.VISIBLE);
			tv_value.setText("请登录后查看订单记录");
			ls_view.setVisibility(View.GONE);
		} else {
			getAllOrder();
		}
	}

	private void getAllOrder() {
		String url = "http://www.shop.example/admin/api/index.php/order/getOrderList?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE;

		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(OrderActivity.this, "请求数据出错,请重试");
				} else {
					bean = gson.fromJson(response.result, OrderBean.class);
					// Orders with status 0 are dropped. For example, statuses [0, 1, 2] leave [1,
					// 2], and after the reverse below the list shows [2, 1].
					if (bean != null && bean.data != null) {
						ArrayList<OrderBean.OrderInfo> temp = new ArrayList<OrderBean.OrderInfo>();
						for (int i = 0; i < bean.data.size(); i++) {
							if (bean.data.get(i).status != 0)
								temp.add(bean.data.get(i));
						}
						bean.data = temp;
					}
					// This covers a null response, a null list and a list left empty by the
					// filter, all shown as "无订单记录".
					if (bean == null || bean.data == null || bean.data.isEmpty()) {
						rl_empty.setVisibility(View.VISIBLE);
						tv_value.setText("无订单记录");
						ls_view.setVisibility(View.GONE);
						return;
					}

					Collections.reverse(bean.data);

					rl_empty.setVisibility(View.GONE);
					ls_view.setVisibility(View.VISIBLE);
					// The bean is set before the adapter is attached, so the first layout already
					// has the data.
					adapter.setBean(bean);
					ls_view.setAdapter(adapter);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt = new Intent(this, PayOrderInfoActivity.class);
		// position maps straight to bean.data because this list has no header rows.
		intt.putExtra("value", bean.data.get(position));
		if (tempTitle) {
			intt.putExtra("title", "订单详情");
		} else {
			intt.putExtra("title", "消费详情");
		}

		startOtherView(intt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}

}
