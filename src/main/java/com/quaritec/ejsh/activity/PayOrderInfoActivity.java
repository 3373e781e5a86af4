/*
 * Shows the items and totals of one order, using the OrderBean.OrderInfo passed as the "value"
 * extra and the screen title passed as "title". initData must fill orderInfo and tempTitle before
 * initWeight reads them. A footer row under the item list shows the order's status text.
 */
package com.quaritec.ejsh.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OrderPayItemAdapter;
import com.quaritec.ejsh.bean.OrderBean;
import com.quaritec.ejsh.utils.AppUtils;

public class PayOrderInfoActivity extends MainActivity implements
		View.OnClickListener {
	ListView ls_view;
	TextView tv_allMoney, tv_freight, tv_allValue;
	OrderPayItemAdapter adapter;
	OrderBean.OrderInfo orderInfo;
	String tempTitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_payorder_item);
	}

	@Override
	public void initWeight() {
		ls_view = (ListView) findViewById(R.id.ls_listView);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(tempTitle);
		tv_allMoney = (TextView) findViewById(R.id.tv_orderMoney);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_allValue = (TextView) findViewById(R.id.tv_allValue);
		findViewById(R.id.iv_back).setOnClickListener(this);
		adapter = new OrderPayItemAdapter(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView textView = new TextView(this);
		String state = "";
		// Statuses 0 to 3 map to a status label. Any other value leaves the label empty.
		switch (orderInfo.status) {
		case 0:
			state = "订单状态：未付款";
			break;
		case 1:
			state = "订单状态：订单已确认";
			break;
		case 2:
			state = "订单状态：订单派送中";
			break;
		case 3:
			state = "订单状态：订单已送达指定取货点";
			break;
		}
		textView.setText(state);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 10, 0, 10);
		textView.setTextColor(getResources().getColor(R.color.text));
		textView.setTextSize(15);
		// For unpaid orders (status 0) the footer is still added but holds no text view, so
		// nothing shows below the items.
		if (orderInfo.status != 0)
			layout.addView(textView);
		ls_view.addFooterView(layout);
		ls_view.setAdapter(adapter);
		// The adapter is attached first and then given the order, so the rows come from orderInfo.
		adapter.setBean(orderInfo);
		// The total is AppUtils.addMoney of goods price and freight. Freight and goods price are
		// printed below as stored.
		tv_allMoney.setText("合计：￥" + AppUtils.addMoney(orderInfo.prices, orderInfo.freight));
		tv_freight.setText("配送费：￥" + orderInfo.freight);
		tv_allValue.setText("商品价格：￥" + orderInfo.prices);
	}

	@Override
	public void initData() {
		orderInfo = (OrderBean.OrderInfo) getIntent().getSerializableExtra("value");
		tempTitle = getIntent().getStringExtra("title");
	}
}
