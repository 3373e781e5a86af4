/*
 * Shows a grid of goods for one category, fetched as JSON from the shop API, with an advert
 * slideshow above it and a cart summary bar below. The category number is fixed once at setup from
 * the launch intent and can later be replaced by a result from the category picker, each time
 * reloading the grid through getFroc. Tapping a grid cell opens the goods detail page. A hidden
 * search bar can be opened; submitting it hands the typed text to the search page. The cart badge
 * and total are re-read from preferences on every resume, so changes made elsewhere show up when
 * returning.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.FrcoGridAdapter;
import com.quaritec.ejsh.bean.AdBean;
import com.quaritec.ejsh.bean.FROCBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.MGridView;
import com.quaritec.ejsh.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class FRCOActivity extends MainActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

    TextView tv_title, tv_allMoney;
	FrcoGridAdapter adapter;
	MGridView mGridView;
	SlideShowView ssvShow;
	RelativeLayout rl_shopList, rl_top;
	ImageView iv_shop;
	BadgeView view;
    ClearEditText et_search;
    /**
     * Category sent to the goods API; starts at 1, is overwritten by initData from the "code"
     * extra (also defaulting to 1) and may be replaced again in initWeight.
     */
    int sCode = 1;
    AdBean adBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the category picker tagged with code 98, the same request code that
            // onActivityResult reacts to.
            case R.id.rl_allCommodity:
                Intent intts = new Intent(this, AllAssistanActivity.class);
                intts.putExtra("code", 98);
                startOtherView(intts);
                break;
            case R.id.ll_shopCar:
            case R.id.ll_right:
                Intent intt = new Intent(this, ShoppingActivity.class);
                intt.putExtra("index", 1);
                startOtherView(intt);
                break;
            // The search icon reveals the top search bar and raises the keyboard; tapping the
            // empty area or the search button below undoes both.
            case R.id.imageView21:
                AppUtils.showKey(this);
                rl_top.setVisibility(View.VISIBLE);
                break;
            case R.id.view_empty:
            case R.id.btnSearch:
                AppUtils.hideKey(this);
                rl_top.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 98 are handled; the picked category comes from "index" and
        // falls back to 0 if the extra is absent.
        if (data != null && requestCode == 98) {
			String title = data.getStringExtra("text");
			tv_title.setText(title);
			int code = data.getIntExtra("index", 0);
			String url = "http://www.shop.example/admin/api/index.php/goods/getOil?uid=" + AppUtils.UID + "&ucode="
					+ AppUtils.UCODE + "&category=" + code;
			getFroc(url);

        }
    }

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_frco);
	}

	@Override
	public void initWeight() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.frco);
        TextView tv_titleName = (TextView) findViewById(R.id.tv_name);
        tv_titleName.setText(R.string.frco);
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);
        ImageView iv_search = (ImageView) findViewById(R.id.imageView21);
        iv_search.setOnClickListener(this);
        iv_search.setVisibility(View.VISIBLE);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        findViewById(R.id.view_empty).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        et_search = (ClearEditText) findViewById(R.id.etSearch);
        // Submitting with the keyboard's search action closes the bar and opens the search page
        // with the raw text, even if empty. Returning false leaves the editor's default handling
        // in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKey(FRCOActivity.this);
                    rl_top.setVisibility(View.GONE);
                    Intent intt = new Intent(FRCOActivity.this, SearchValueActivity.class);
                    intt.putExtra("value", et_search.getText().toString());
                    startOtherView(intt);
                }
                return false;
            }
        });
        tv_allMoney = (TextView) findViewById(R.id.tv_allMoney);
        findViewById(R.id.ll_right).setOnClickListener(this);
        findViewById(R.id.iv_right_show).setVisibility(View.GONE);
        rl_shopList = (RelativeLayout) findViewById(R.id.ll_shopCar);
		rl_shopList.setOnClickListener(this);
		iv_shop = (ImageView) findViewById(R.id.iv_type);
		// The badge is anchored to the cart icon and shows the item count set in onResume.
		view = new BadgeView(this, iv_shop);
		view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		view.setTextSize(10);
		mGridView = (MGridView) findViewById(R.id.mgv_grid);
		findViewById(R.id.rl_titleName).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		adapter = new FrcoGridAdapter(this);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		String title = getIntent().getStringExtra("text");
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		int code = getIntent().getIntExtra("index", 0);
        // The "index" extra only takes effect when the incoming title equals the chao_haochi
        // string; any other title keeps sCode as set before.
        if (code != 0 && getString(R.string.chao_haochi).equals(title)) {
            sCode = code;
        }
		String url = "http://www.shop.example/admin/api/index.php/goods/getOil?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE + "&category=" + sCode;
		getFroc(url);

		ssvShow = (SlideShowView) findViewById(R.id.iv_ad);
        getAdList();
    }

	@Override
	protected void onResume() {
		super.onResume();
		int index = PreferencesUtils.getInt(this, "shopIndex");
		// A stored count of 0 or -1 means an empty cart, so the badge and the whole cart bar are
		// hidden. For a count of 3 the badge reads "3" and the bar shows the stored money after a
		// yuan sign.
		if (index == 0 || index == -1) {
			view.hide();
			rl_shopList.setVisibility(View.GONE);
		} else {
			rl_shopList.setVisibility(View.VISIBLE);
			view.setText(index + "");
			view.show();
            tv_allMoney.setText("￥" + PreferencesUtils.getFloat(this, "money"));
		}
		// Refreshes the grid on return in case the adapter's cells depend on cart state that
		// changed elsewhere.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

    private void getAdList() {
        String url = "http://www.shop.example/admin/api/index.php/poster/getCategory?uid=" + AppUtils.UID + "&ucode="
                + AppUtils.UCODE + "&category=1";
        requestNetData(url, new RequestCallBack<String>() {

            // A failed advert request only closes the loading dialog, leaving the slideshow
            // untouched with no message.
            @Override
            public void onFailure(HttpException exception, String msg) {
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideDialog();
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    adBean = gson.fromJson(responseInfo.result, AdBean.class);
                    // The slideshow is filled only when at least one advert arrives; each item's
                    // url is a path that gets the shop host prefixed to form a full image address.
                    if (adBean != null && adBean.data != null && !adBean.data.isEmpty()) {
                        ArrayList<String> allUrl = new ArrayList<String>();

                        for (AdBean.AdItemBean item : adBean.data) {
                            allUrl.add("http://www.shop.example" + item.url);
                        }
                        ssvShow.initData(allUrl);
                        ssvShow.show();
                    }

                } else {
                    AppUtils.showToast(FRCOActivity.this, "请求数据出错");
                }
            }
        });
    }

    @Override
	public void initData() {
		sCode = getIntent().getIntExtra("code", 1);
	}

	/**
	 * @function 网络获取副食
	 */
	private void getFroc(String url) {
		// An empty URL sends no request at all.
		if (!TextUtils.isEmpty(url)) {
			requestNetData(url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					hideDialog();
					AppUtils.showToast(FRCOActivity.this, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideDialog();
					if (!TextUtils.isEmpty(responseInfo.result)) {

						FROCBean bean = gson.fromJson(responseInfo.result,
								FROCBean.class);
						// A successful response replaces the adapter's whole data set; if parsing
						// yields null, the previous grid stays.
						if (bean != null) {
							adapter.setAllBean(bean);
						}

					} else {
						AppUtils.showToast(FRCOActivity.this, "请求数据出错");
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intt = new Intent(this, CommodityInfoActivity.class);
		// The clicked position indexes straight into the adapter's current data list, so the grid
		// and that list must stay in the same order.
		FROCBean bean = adapter.getAllBean();
		intt.putExtra("gcode", bean.data.get(position).gcode);
		startOtherView(intt);
	}

}
