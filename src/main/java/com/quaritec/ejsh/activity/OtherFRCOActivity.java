/*
 * Lists the goods of one category chosen by the "index" extra. initWeight builds that category's
 * request URL, adds a slide-show header loaded from the poster API, and creates an
 * OtherFrcoAdapter whose content getFroc replaces when a response arrives. The shared index field
 * also picks the parser in getFroc, with 3 meaning a flat recommend list that is wrapped into one
 * group, so it must match the last URL requested. A category picked through request code 99
 * returns a title and index that rebuild the URL and reload. onResume shows or hides the cart bar
 * and badge from stored preferences.
 */
package com.quaritec.ejsh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OtherFrcoAdapter;
import com.quaritec.ejsh.bean.AdBean;
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.bean.RecommandBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherFRCOActivity extends MainActivity implements View.OnClickListener {
	ListView listView;
	TextView tv_title;
	RelativeLayout rl_top, rl_shopList;
	SlideShowView ssvShow;
	TextView tv_allMoney;
	ImageView iv_shop;
	AdBean adBean;

	/**
	 * 0 to 2 are named categories and 3 is the recommend list. getFroc's callback reads it later
	 * to choose how to parse the response.
	 */
	int index;
	/**
	 * Sent to AllAssistanActivity as the "code" extra and matched as the request code in
	 * onActivityResult.
	 */
	public final int code = 99;
	OtherFrcoAdapter adapter;
	ClearEditText et_search;
	BadgeView view;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_allCommodity:
			Intent intts = new Intent(this, AllAssistanActivity.class);
			intts.putExtra("code", code);
			startOtherView(intts);
			break;
		case R.id.ll_right:
		case R.id.ll_shopCar:
			Intent intt = new Intent(this, ShoppingActivity.class);
			intt.putExtra("index", 1);
			startOtherView(intt);
			break;
		case R.id.imageView21:
			AppUtils.showKey(this);
			rl_top.setVisibility(View.VISIBLE);
			break;
		case R.id.view_empty:
		case R.id.btnSearch:
			AppUtils.hideKey(this);
			rl_top.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case code:
			String title = data.getStringExtra("text");
			tv_title.setText(title);
			// This local shadows the field named code. A returned 3 loads the oil list and sets
			// index to 3, so getFroc parses it as a flat recommend list. A returned 4 loads by
			// title with index 0.
			int code = data.getIntExtra("index", 0);
			// Any other returned index leaves url empty, so getFroc makes no request and only the
			// title changes.
			String url = "";
			switch (code) {
			case 3:
				url = "http://www.shop.example/admin/api/index.php/goods/getOil?uid=" + AppUtils.UID
						+ "&ucode=" + AppUtils.UCODE + "&category=1";
				index = 3;
				break;

			case 4:
				url = "http://www.shop.example/admin/api/index.php/goods/getLists?uid=" + AppUtils.UID
						+ "&ucode=" + AppUtils.UCODE + "&category="
						+ URLEncoder.encode(title);
				index = 0;
				break;
			}
			getFroc(url);
			break;
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_other_frcoa);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initWeight() {
		ImageView iv_search = (ImageView) findViewById(R.id.imageView21);
		iv_search.setOnClickListener(this);
		iv_search.setVisibility(View.VISIBLE);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		findViewById(R.id.view_empty).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		et_search = (ClearEditText) findViewById(R.id.etSearch);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key acts: it closes the search bar and passes the typed text to
				// SearchValueActivity. Returning false leaves the editor's default handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AppUtils.hideKey(OtherFRCOActivity.this);
					rl_top.setVisibility(View.GONE);

					Intent intt = new Intent(OtherFRCOActivity.this,
							SearchValueActivity.class);
					intt.putExtra("value", et_search.getText().toString());
					startOtherView(intt);
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.ls_listView);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);

		// Defaults to 0, the first named category, when the extra is missing.
		index = getIntent().getIntExtra("index", 0);
		tv_allMoney = (TextView) findViewById(R.id.tv_allMoney);
		findViewById(R.id.ll_right).setOnClickListener(this);
		rl_shopList = (RelativeLayout) findViewById(R.id.ll_shopCar);
		rl_shopList.setOnClickListener(this);
		iv_shop = (ImageView) findViewById(R.id.iv_type);
		// The badge sits on the cart icon; onResume sets its count and toggles it.
		view = new BadgeView(this, iv_shop);
		view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		view.setTextSize(10);

		ssvShow = new SlideShowView(this);
		// The header is added before setAdapter, because older Android releases reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(ssvShow);
		// Posters are always requested for category 1, whatever index this screen shows.
		getAdList(1);
		String title = null;
		String url = "";
		// An index outside 0 to 3 leaves title null and url empty, so no goods are requested.
		switch (index) {
		case 0:
			title = getString(R.string.location_luck);
			url = "http://www.shop.example/admin/api/index.php/goods/getLists?uid=" + AppUtils.UID
					+ "&ucode=" + AppUtils.UCODE + "&category="
					+ URLEncoder.encode(title);

			break;

		case 1:
			title = getString(R.string.chao_haochi);
			url = "http://www.shop.example/admin/api/index.php/goods/getLists?uid=" + AppUtils.UID
					+ "&ucode=" + AppUtils.UCODE + "&category="
					+ URLEncoder.encode(title);
			break;
		case 2:
			title = getString(R.string.xiafenliang);
			url = "http://www.shop.example/admin/api/index.php/goods/getLists?uid=" + AppUtils.UID
					+ "&ucode=" + AppUtils.UCODE + "&category="
					+ URLEncoder.encode(title);
			break;
		case 3:
			title = getString(R.string.e_recommand);
			url = "http://www.shop.example/admin/api/index.php/goods/recommend?uid=" + AppUtils.UID
					+ "&ucode=" + AppUtils.UCODE;
			break;
		}
		getFroc(url);
		tv_title.setText(title);
		adapter = new OtherFrcoAdapter(this);
		// The recommend list is the only one that passes false as setTitle's flag.
		if (index == 3) {
			adapter.setTitle(title, false);
		} else
			adapter.setTitle(title, true);
		listView.setAdapter(adapter);
	}

	private void getAdList(int index) {
		String url = "http://www.shop.example/admin/api/index.php/poster/getCategory?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&category="
				+ index;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(OtherFRCOActivity.this, "请求数据出错,请重试");
				} else {
					adBean = gson.fromJson(response.result, AdBean.class);
					// With no posters, the slide-show header is left without images.
					if (adBean == null || adBean.data == null || adBean.data.isEmpty())
						return;
					ArrayList<String> allUrl = new ArrayList<String>();
					for (AdBean.AdItemBean item : adBean.data) {
						// Each poster url is a path and is appended to the site host.
						allUrl.add("http://www.shop.example" + item.url);
					}
					ssvShow.initData(allUrl);
					ssvShow.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored count of 0 or -1 means nothing is in the cart, so the bar and badge are hidden.
		// Otherwise the badge shows the count and the bar shows the stored money.
		int index = PreferencesUtils.getInt(this, "shopIndex");
		if (index == 0 || index == -1) {
			view.hide();
			rl_shopList.setVisibility(View.GONE);
		} else {
			rl_shopList.setVisibility(View.VISIBLE);
			view.setText(index + "");
			view.show();
			tv_allMoney.setText("￥"
					+ PreferencesUtils.getFloat(this, "money"));
		}
		// Rows are redrawn on each return to this screen. The null check covers onResume running
		// before initWeight has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
	}

	private void getFroc(String url) {
		// Guards against the empty URL left by an unmatched index.
		if (TextUtils.isEmpty(url))
			return;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(OtherFRCOActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(OtherFRCOActivity.this, "请求数据出错,请重试");
				} else {
					FROCOtherBean bean = null;
					// index is read when the response arrives, which is why onActivityResult sets
					// it before calling getFroc.
					if (index == 3) {
						// Recommendations come as a flat list; wrap them in a single unnamed group
						RecommandBean rBean = gson.fromJson(response.result,
								RecommandBean.class);
						bean = new FROCOtherBean();
						bean.data = new ArrayList<FROCOtherBean.OtherFROCItemBean>();
						FROCOtherBean.OtherFROCItemBean subBean = new FROCOtherBean.OtherFROCItemBean();
						subBean.name = "";
						subBean.data = rBean.data;
						bean.data.add(subBean);
					} else
						bean = gson.fromJson(response.result,
								FROCOtherBean.class);
					// An empty data list shows a toast and keeps the adapter's previous content. A
					// null bean or null data falls back to showing the server's "message" field.
					if (bean != null && bean.data != null) {
						if (bean.data.isEmpty()) {
							AppUtils.showToast(OtherFRCOActivity.this,
									getString(R.string.empty_data));
							return;
						}
						adapter.setAllBean(bean);
					} else {
						try {
							String message = new JSONObject(response.result)
									.optString("message");
							if (!TextUtils.isEmpty(message)) {
								AppUtils.showToast(OtherFRCOActivity.this,
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
