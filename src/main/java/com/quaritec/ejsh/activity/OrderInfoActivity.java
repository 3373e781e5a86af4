/*
 * Shows an order confirmation screen built entirely from intent extras. initData reads the total,
 * a comma-separated order string, a per-order amount and shop data, and initWeight needs those
 * fields already set. initWeight turns each order number into one list row and fills the delivery
 * address from the "address" extra. The pay button hands the order count, total, order string and
 * shop data to PayTypeActivity. An address returned for request 100 replaces the one shown.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OrderAdapter;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.bean.OrderInfoBean;
import com.quaritec.ejsh.bean.ShopListBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderInfoActivity extends MainActivity implements
		View.OnClickListener {
	TextView tv_address;
	TextView tv_north;
	TextView tv_userName, tv_userPhone;
	/**
	 * Number of comma-separated entries in order, forwarded as "num" when paying.
	 */
	int orderAllNum;
	OrderAdapter adapter;
	String order;
	ListView ls_view;
	/**
	 * allMoney is the grand total from the intent; cMoney is the amount given to each order after
	 * the first when there are several.
	 */
	float allMoney, cMoney;
	ShopListBean bean;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_order_info);
	}

	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.orderInfo);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_userName = (TextView) findViewById(R.id.iv_userName);
		tv_userPhone = (TextView) findViewById(R.id.iv_userPhone);
		tv_address = (TextView) findViewById(R.id.iv_userAddress);
		tv_north = (TextView) findViewById(R.id.iv_userNorth);
		ImageView iv_default = (ImageView) findViewById(R.id.iv_default);
		TextView tv_payMoney = (TextView) findViewById(R.id.tv_allMoney);

		ls_view = (ListView) findViewById(R.id.ls_listView);
		ls_view.setDivider(null);
		ls_view.setDividerHeight(0);
		// A string without commas splits into one element, so the single-order branch takes the
		// whole total.
		String[] orderNum = order.split(",");
		orderAllNum = orderNum.length;
		// With several orders, the first one takes the total minus cMoney
		// and every other one takes cMoney
		ArrayList<OrderInfoBean> allOrder = new ArrayList<OrderInfoBean>();
		if (orderNum.length == 1) {
			OrderInfoBean bean = new OrderInfoBean();
			bean.price = allMoney;
			// Missing "freight" extras default to 0, and every row gets the same freight value.
			bean.freight = getIntent().getIntExtra("freight", 0);
			bean.orderNum = orderNum[0];
			allOrder.add(bean);
		} else {
			for (int i = 0; i < orderNum.length; i++) {
				OrderInfoBean bean = new OrderInfoBean();
				if (i == 0) {
					// Example: allMoney 30.5, cMoney 10 and order "a,b,c" give rows priced 20.5,
					// 10 and 10.
					bean.price = subMoney(allMoney, cMoney);
				} else
					bean.price = cMoney;
				bean.freight = getIntent().getIntExtra("freight", 0);
				bean.orderNum = orderNum[i];
				allOrder.add(bean);
			}
		}
		adapter = new OrderAdapter(this, allOrder);
		ls_view.setAdapter(adapter);

		// The address fields are joined below with no separators between province, city, district
		// and street.
		AddressInfoBean bean = (AddressInfoBean) getIntent()
				.getSerializableExtra("address");

		tv_userName.setText(bean.name);
		tv_userPhone.setText(bean.phone);
		tv_address.setText(bean.province + bean.city + bean.district + bean.addr);
		tv_north.setText(bean.door);
		iv_default.setImageResource(R.drawable.about001);
		// allMoney is printed with float's default text form, so a total of 20 shows as 20.0.
		tv_payMoney.setText("￥" + allMoney + "元");
		Button btn_pay = (Button) findViewById(R.id.btn_balance);
		btn_pay.setOnClickListener(this);
		btn_pay.setText("去付款");
		findViewById(R.id.iv_right_view).setVisibility(View.GONE);
	}

	/**
	 * Builds each BigDecimal from the float's decimal text rather than its binary value, so 30.5f
	 * minus 10.2f subtracts 30.5 and 10.2 exactly before converting back to float.
	 */
	private float subMoney(float m1, float m2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(m1));
		BigDecimal b2 = new BigDecimal(String.valueOf(m2));

		return b1.subtract(b2).floatValue();
	}

	@Override
	public void initData() {
		allMoney = getIntent().getFloatExtra("allMoney", 0);
		order = getIntent().getStringExtra("order");
		cMoney = getIntent().getFloatExtra("cMoney", 0);
		bean = (ShopListBean) getIntent().getSerializableExtra("shopData");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addressItem:
			Intent intts = new Intent(this, AddressManagerActivity.class);
			intts.putExtra("get", true);
			// Request code 100 is the case onActivityResult handles to refresh the address.
			startOtherViewForCode(intts, 100);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_balance:
			Intent intt = new Intent(this, PayTypeActivity.class);
			intt.putExtra("num", orderAllNum);
			intt.putExtra("money", allMoney);
			intt.putExtra("order", order);
			intt.putExtra("shopData", bean);
			startOtherView(intt, true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the address screen closes without returning a result, so the shown
		// address stays unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 100:
			// The returned bean is read from the "change" extra and displayed the same way
			// initWeight shows the original address.
			AddressInfoBean bean = (AddressInfoBean) data
					.getSerializableExtra("change");
			tv_userName.setText(bean.name);
			tv_userPhone.setText(bean.phone);
			tv_address.setText(bean.province + bean.city + bean.district
					+ bean.addr);
			tv_north.setText(bean.door);

			break;
		}
	}

}
