/*
 * Lists the user's saved recipes under an advert slideshow header and shows a cart summary bar.
 * initWeight builds the views and starts two independent requests. getCateList fills the list, or
 * shows the empty panel, and getAdList feeds image URLs to the slideshow. onResume rebuilds the
 * cart bar from the "shopIndex" and "money" preferences each time the screen returns. A search
 * overlay (rl_top) is opened by the search icon, closed by the empty area or the search button,
 * and submitting from the keyboard opens SearchValueActivity.
 */
package com.quaritec.ejsh.activity;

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
import com.quaritec.ejsh.adapter.CateAssistanAdapter;
import com.quaritec.ejsh.bean.AdBean;
import com.quaritec.ejsh.bean.AllCateBean;
import com.quaritec.ejsh.bean.CateAllBean;
import com.quaritec.ejsh.bean.MyCateBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

/**
 * 我的菜谱
 * 
 */
public class MyCateActivity extends MainActivity implements View.OnClickListener {

	ListView listView;
	/**
	 * Kept as a field only to hold the latest advert response; it is replaced on each successful
	 * load.
	 */
	AdBean adBean;
	SlideShowView ssvShow;

	RelativeLayout rl_empty;
	/**
	 * rl_top is the search overlay; rl_shopList is the cart summary bar, hidden while the cart
	 * count is 0 or -1.
	 */
	RelativeLayout rl_top, rl_shopList;
	TextView tv_allMoney;
	ClearEditText et_search;
	ImageView iv_shop;
	/**
	 * Badge on the cart icon that shows the item count from preferences.
	 */
	BadgeView view;

	CateAssistanAdapter adapter;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_cate_assistant);
	}

	@Override
	public void initWeight() {

		((TextView) findViewById(R.id.tv_title)).setText("我的菜谱");
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);

		rl_empty = (RelativeLayout) findViewById(R.id.rl_noData);

		ImageView iv_search = (ImageView) findViewById(R.id.imageView21);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		findViewById(R.id.view_empty).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);

		et_search = (ClearEditText) findViewById(R.id.etSearch);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action triggers navigation; other editor actions are
				// ignored.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AppUtils.hideKey(MyCateActivity.this);

					rl_top.setVisibility(View.GONE);
					Intent intt = new Intent(MyCateActivity.this,
							SearchValueActivity.class);
					intt.putExtra("value", et_search.getText().toString());
					// index 1 is passed to SearchValueActivity; ShoppingActivity gets the same
					// value from this screen.
					intt.putExtra("index", 1);
					startOtherView(intt);
				}
				// Returning false leaves the event unconsumed, so the editor still does its
				// default handling.
				return false;
			}
		});

		findViewById(R.id.ll_right).setOnClickListener(this);

		rl_shopList = (RelativeLayout) findViewById(R.id.ll_shopCar);
		rl_shopList.setOnClickListener(this);

		tv_allMoney = (TextView) findViewById(R.id.tv_allMoney);

		iv_shop = (ImageView) findViewById(R.id.iv_type);

		view = new BadgeView(this, iv_shop);
		view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		view.setTextSize(10);

		findViewById(R.id.iv_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.ls_listView);
		ssvShow = new SlideShowView(this);
		// The slideshow is list header 0, so adapter rows start at list position 1.
		listView.addHeaderView(ssvShow);

		adapter = new CateAssistanAdapter(this);
		listView.setAdapter(adapter);

		getCateList();
		getAdList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int index = PreferencesUtils.getInt(this, "shopIndex");
		// 0 and -1 both mean an empty cart. With a count of 3, for example, the badge reads "3"
		// and the bar shows the stored money total after the currency sign.
		if (index == 0 || index == -1) {
			view.hide();
			rl_shopList.setVisibility(View.GONE);
		} else {
			rl_shopList.setVisibility(View.VISIBLE);
			view.setText(index + "");
			view.show();
			tv_allMoney.setText("￥"
					+ PreferencesUtils.getFloat(MyCateActivity.this, "money"));
		}

	}

	private void getAdList() {
		String url = "http://www.shop.example/admin/api/index.php/poster/getCategory?uid="
				+ AppUtils.UID
				+ "&ucode="
				+ AppUtils.UCODE
				+ "&category=1";
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(MyCateActivity.this, "请求数据出错,请重试");
				} else {
					adBean = gson.fromJson(response.result, AdBean.class);

					// No adverts means the slideshow is never initialised or shown; nothing else
					// changes.
					if (adBean == null || adBean.data == null || adBean.data.isEmpty()) {
						return;
					}

					ArrayList<String> allUrl = new ArrayList<String>();
					for (AdBean.AdItemBean item : adBean.data) {
						// Each advert path in the response is relative, so the site host is put in
						// front of it before loading.
						allUrl.add("http://www.shop.example" + item.url);
					}

					ssvShow.initData(allUrl);
					ssvShow.show();
				}
			}
		});
	}

	private void getCateList() {
		String url = "http://www.shop.example/admin/api/index.php/recipe/getCollection?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(MyCateActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(MyCateActivity.this, "请求数据出错,请重试");
				} else {
					MyCateBean bean = gson.fromJson(response.result,
							MyCateBean.class);

					// A null bean or an empty collection hides the list and shows the empty panel
					// instead.
					if (bean == null || bean.data == null || bean.data.isEmpty()) {
						listView.setVisibility(View.GONE);
						rl_empty.setVisibility(View.VISIBLE);
						return;
					}

					// The adapter takes grouped data, so the flat collection is wrapped in one
					// group. Three saved recipes, for example, become tempBean.data with a single
					// CateAllBean whose data holds those three items.
					AllCateBean tempBean = new AllCateBean();

					tempBean.data = new ArrayList<CateAllBean>();

					CateAllBean tempCateBean = new CateAllBean();

					tempBean.data.add(tempCateBean);

					tempBean.data.get(0).data = new ArrayList<>();
					for (int i = 0; i < bean.data.size(); i++) {
						tempBean.data.get(0).data.add(bean.data.get(i));
					}

					listView.setVisibility(View.VISIBLE);
					rl_empty.setVisibility(View.GONE);

					// The "我的菜谱" label is passed with the wrapped data for that single group.
					adapter.setAllBean(tempBean, "我的菜谱");
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		Intent intt;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_allCommodity:
			Intent intts = new Intent(MyCateActivity.this,
					AllAssistanActivity.class);
			// 97 is the same value that onActivityResult matches as its request code.
			intts.putExtra("code", 97);
			startOtherView(intts);
			break;
		case R.id.ll_shopCar:
		// The cart bar and the right-hand header button both open the cart.
		case R.id.ll_right:
			intt = new Intent(MyCateActivity.this, ShoppingActivity.class);
			intt.putExtra("index", 1);
			startOtherView(intt);
			break;
		case R.id.imageView21:
			AppUtils.hideKey(MyCateActivity.this);
			rl_top.setVisibility(View.VISIBLE);
			break;
		case R.id.view_empty:
		case R.id.btnSearch:
			AppUtils.hideKey(MyCateActivity.this);
			rl_top.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data Intent is ignored.
		if (data != null) {
			switch (requestCode) {
			case 97:
				// The returned Intent is reused, with its extras kept, to open
				// MoreCateAssistantActivity. Its "text" extra is copied to "subTitle" for that
				// screen.
				data.setClass(MyCateActivity.this,
						MoreCateAssistantActivity.class);
				data.putExtra("subTitle", data.getStringExtra("text"));
				startOtherView(data);
				break;
			}
		}
	}

}
