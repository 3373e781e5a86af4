/*
 * Shows the user's top-up history. initWeight attaches an empty RechargeAdapter and then fetches
 * the records, and the reply is parsed with the inherited gson, ordered newest first and passed to
 * the adapter as a whole.
 */
package com.quaritec.ejsh.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.RechargeAdapter;
import com.quaritec.ejsh.bean.RechargeBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Collections;
import java.util.Comparator;

public class RechargeActivity extends MainActivity implements View.OnClickListener {

	ListView ls_view;
	RechargeAdapter adapter;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_recharge);
	}

	/**
	 * An empty body, a null parse result or an empty data list each end in a toast and leave the
	 * adapter's current content unchanged.
	 */
	private void getRechargeHistory() {
		String url = "http://www.shop.example/admin/api/index.php/payment/prepaidRecord?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(RechargeActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(RechargeActivity.this, "请求数据出错,请重试");
				} else {
					RechargeBean bean = gson.fromJson(response.result, RechargeBean.class);
					if (bean == null || bean.data == null || bean.data.isEmpty()) {
						AppUtils.showToast(RechargeActivity.this, "暂无充值记录");
						return;
					}
					// sort by time, newest first
					Collections.sort(bean.data, new Comparator<RechargeBean.History>() {
						@Override
						public int compare(RechargeBean.History lhs, RechargeBean.History rhs) {
							// Times are compared as strings, so newest-first holds only while
							// their text order matches chronological order, as with fixed-width
							// timestamps.
							return lhs.time.compareTo(rhs.time);
						}
					});
					// Reversing the ascending sort gives descending order, e.g. times t1 < t2 < t3
					// end up as t3, t2, t1.
					Collections.reverse(bean.data);
					adapter.setAllData(bean);
				}
			}
		});
	}

	@Override
	public void initWeight() {
		ls_view = (ListView) findViewById(R.id.ls_listView);
		// Created before the request so that onSuccess always has an adapter to fill.
		adapter = new RechargeAdapter(this);
		ls_view.setAdapter(adapter);
		((TextView) findViewById(R.id.tv_title)).setText("充值记录");
		findViewById(R.id.iv_back).setOnClickListener(this);
		getRechargeHistory();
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
