/*
 * Lists fresh-direct goods for a category pair taken from the "title" and "subTitle" intent
 * extras, and shows a bottom cart bar with an item-count badge and a total amount. initData reads
 * the "actIndex" code and initWeight wires the views and sends the request. The callback hands the
 * parsed OtherFrcoAdapter data to the list, and onResume updates the cart bar from saved
 * preferences each time the screen returns.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OtherFrcoAdapter;
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

public class MoreFRCOActivity extends MainActivity implements View.OnClickListener {
	String title;
	String subTitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_shopCar:
		// The cart bar and the right-hand control both open ShoppingActivity with "index" set to
		// 1.
		case R.id.ll_right:
			Intent intt = new Intent(this, ShoppingActivity.class);
			intt.putExtra("index", 1);
			startOtherView(intt);
			break;
		case R.id.rl_allCommodity:

			Intent intts = new Intent(this, AllAssistanActivity.class);

			// The stored code is passed both as an extra and to startOtherViewForCode, and this
			// screen then finishes instead of staying on the back stack.
			intts.putExtra("code", code);
			startOtherViewForCode(intts, code);
			finish();
			break;
		default:
			break;
		}

	}

	OtherFrcoAdapter adapter;
	ListView listView;
	ImageView iv_shop;// 购物
	RelativeLayout rl_shopList;
	BadgeView view;
	TextView tv_allMoney;// 总金额
	TextView tv_title;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_more_frcoa);
	}

	@Override
	public void initWeight() {
		listView = (ListView) findViewById(R.id.ls_listView);
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		rl_shopList = (RelativeLayout) findViewById(R.id.ll_shopCar);
		rl_shopList.setOnClickListener(this);
		tv_allMoney = (TextView) findViewById(R.id.tv_allMoney);
		findViewById(R.id.ll_right).setOnClickListener(this);
		iv_shop = (ImageView) findViewById(R.id.iv_type);
		view = new BadgeView(this, iv_shop);
		view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		view.setTextSize(10);// 未读消息个数字体
		// title and subTitle must be read before getFroc, because they become the request's
		// category1 and category2 parameters.
		title = getIntent().getStringExtra("title");
		subTitle = getIntent().getStringExtra("subTitle");
		getFroc();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		adapter = new OtherFrcoAdapter(this);
		adapter.setTitle(title, false);
		listView.setAdapter(adapter);

	}

	@Override
	public void initData() {
		code = getIntent().getIntExtra("actIndex", 0);
	}

	/**
	 * Set in initData from the "actIndex" extra (default 0) and forwarded as "code" when the
	 * all-commodity row is clicked.
	 */
	int code;

	/**
	 * 请求新鲜直销数据
	 */

	private void getFroc() {
		// Uri.encode escapes the category names, so spaces or non-ASCII text in the titles stay
		// valid inside the query string.
		String url = "http://shop.example/admin/api/index.php/"
				+ "goods/getFresh?uid="
				+ AppUtils.UID
				+ "&ucode="
				+ AppUtils.UCODE
				+ "&category1="
				+ Uri.encode(title)
				+ "&category2="
				+ Uri.encode(subTitle);
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only closes the dialog. No toast is shown and the list stays as
				// it was.
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(MoreFRCOActivity.this, "请求数据出错,请重试");
				} else {
					FROCOtherBean itemBean = gson.fromJson(response.result,
							FROCOtherBean.class);
					adapter.setAllBean(itemBean);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored count of 0 or -1 hides both the badge and the whole cart bar. Any other count
		// shows the bar with that number on the badge.
		int index = PreferencesUtils.getInt(this, "shopIndex");
		if (index == 0 || index == -1) {
			view.hide();
			rl_shopList.setVisibility(View.GONE);
		} else {
			rl_shopList.setVisibility(View.VISIBLE);
			view.setText(index + "");
			view.show();
			// The total is the saved float "money" after a ￥ sign. For example, 12.5 is shown as
			// "￥12.5".
			tv_allMoney.setText("￥" + PreferencesUtils.getFloat(this, "money"));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
