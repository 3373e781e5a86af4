/*
 * Food-assistant home screen: it shows a slideshow of poster images as the list header, with a
 * list of recipe categories below it, filled by two independent network requests started from
 * initWeight. A hidden search bar opens from the search icon and, on the keyboard's search action,
 * hands the typed text to SearchValueActivity. A cart bar and a count badge are refreshed on every
 * resume from the stored "shopIndex" and "money" preferences. A result with request code 96 is
 * forwarded to MoreCateAssistantActivity.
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
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class CateAssistantManagerActivity extends MainActivity implements View.OnClickListener{
	
	CateAssistanAdapter adapter;
	
	RelativeLayout rl_shopList,rl_top,rl_empty;
	ImageView iv_shop;
	ClearEditText et_search;
	TextView tv_allMoney;
	ListView listView;
	/**
	 * Holds the last parsed poster response; it stays null until getAdList succeeds.
	 */
	AdBean tempBean;
	/**
	 * Count badge attached to the cart icon; onResume sets its text and visibility.
	 */
	BadgeView view;
	SlideShowView ssvShow;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_cate_assistant);
	}

	@Override
	public void initWeight() {
		((TextView)findViewById(R.id.tv_title)).setText("美食助理");
		findViewById(R.id.rl_allCommodity).setOnClickListener(this);
		
		ImageView iv_search=(ImageView) findViewById(R.id.imageView21);
		iv_search.setOnClickListener(this);
		iv_search.setVisibility(View.VISIBLE);

		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		findViewById(R.id.view_empty).setOnClickListener(this);
		et_search=(ClearEditText) findViewById(R.id.etSearch);
		
		// The keyboard's search action hides the keyboard and the search bar, then opens the
		// search screen with the typed text and index 1.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  

			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				if(actionId==EditorInfo.IME_ACTION_SEARCH){  
					AppUtils.hideKey(CateAssistantManagerActivity.this);
					rl_top.setVisibility(View.GONE);
					Intent intt=new Intent(CateAssistantManagerActivity.this,SearchValueActivity.class);
					intt.putExtra("value", et_search.getText().toString());
					intt.putExtra("index", 1);
					startOtherView(intt);
				}  
				// Returns false even after handling search, so the editor action is not marked as
				// consumed.
				return false;  
			}  

		});
		
		rl_empty=(RelativeLayout) findViewById(R.id.rl_noData);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_right).setOnClickListener(this);
		rl_shopList=(RelativeLayout) findViewById(R.id.ll_shopCar);
		rl_shopList.setOnClickListener(this);
		tv_allMoney=(TextView) findViewById(R.id.tv_allMoney);
		iv_shop=(ImageView) findViewById(R.id.iv_type);
		view =new BadgeView(this, iv_shop);  		
		view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);    
		view.setTextSize(10);
		listView=(ListView) findViewById(R.id.ls_listView);

		// The header is added before setAdapter because older Android versions throw when a header
		// is added after the adapter is set.
		ssvShow = new SlideShowView(this);   
		listView.addHeaderView(ssvShow); 
		
		adapter=new CateAssistanAdapter(this);
		listView.setAdapter(adapter);
		
		
		// Both requests run in parallel and each hides the dialog itself, so neither depends on
		// the other's result.
		getAdList();
		getCateList();
	}

	private void getAdList(){
		String url="http://www.shop.example/admin/api/index.php/poster/getCategory?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE+"&category=1";
		// On failure only the dialog is hidden, with no toast, so the slideshow stays empty
		// without a message.
		requestNetData(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {	
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(CateAssistantManagerActivity.this, "请求数据出错");
				}else{
					tempBean=gson.fromJson(response.result,AdBean.class);
					// The slideshow is only initialised and shown when at least one poster is
					// returned; otherwise the header stays uninitialised.
					if(tempBean!=null&&tempBean.data!=null&&!tempBean.data.isEmpty()){
						ArrayList<String> allUrl=new ArrayList<String>();
						// Each poster url is a path that gets the host prepended, so a path such
						// as "/img/a.jpg" becomes a full address under that host.
						for (AdBean.AdItemBean item:tempBean.data) {
							allUrl.add("http://www.shop.example"+item.url);
						}
						
						ssvShow.initData(allUrl);
						ssvShow.show();
					}
				}
			}
		});
	}
	
	private void getCateList(){
		String url="http://www.shop.example/admin/api/index.php/recipe/getCategory?uid="+AppUtils.UID+"&ucode="+AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(CateAssistantManagerActivity.this, msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {	
				hideDialog();
				if(TextUtils.isEmpty(response.result)){
					AppUtils.showToast(CateAssistantManagerActivity.this, "请求数据出错");
				}else{
					AllCateBean bean=gson.fromJson(response.result, AllCateBean.class);
					// A non-empty category list swaps the empty placeholder for the list; a
					// missing or empty list does the reverse and shows a toast.
					if(bean!=null&&bean.data!=null&&!bean.data.isEmpty()){
						rl_empty.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setAllBean(bean,"美食助理");
					}else{
						listView.setVisibility(View.GONE);
						rl_empty.setVisibility(View.VISIBLE);
						AppUtils.showToast(CateAssistantManagerActivity.this, "暂无数据");
						
					}
				}
			}
		});
	}
	
	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intts = null;
		switch (v.getId()) {
		/**所有商家*/
		case R.id.rl_allCommodity:
			intts = new Intent(this,
					AllAssistanActivity.class);
			intts.putExtra("code", 96);
			startOtherView(intts);
			break;
		case R.id.imageView21:
			AppUtils.showKey(CateAssistantManagerActivity.this);
			rl_top.setVisibility(View.VISIBLE);
			
			break;
		// Tapping the empty overlay and pressing the search button both close the search bar
		// without starting a search.
		case R.id.view_empty:
		case R.id.btnSearch:
			AppUtils.hideKey(CateAssistantManagerActivity.this);
			rl_top.setVisibility(View.GONE);
			break;
		// The cart bar and the right-hand title button both open the shopping screen with index 1.
		case R.id.ll_shopCar:
		case R.id.ll_right:
			Intent intt=new Intent(this,ShoppingActivity.class);
			intt.putExtra("index", 1);
			startOtherView(intt);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		int index = PreferencesUtils.getInt(this, "shopIndex");
		// A stored count of 0 or -1 hides both the badge and the cart bar; a count of 3 shows
		// badge "3" and the bar with the stored money, so a stored money of 12.5 is shown as
		// "￥12.5".
		if(index==0||index==-1){
			view.hide();
			rl_shopList.setVisibility(View.GONE);
		}else{
			rl_shopList.setVisibility(View.VISIBLE);
			view.setText(index+"");
			view.show();
			tv_allMoney.setText("￥"+PreferencesUtils.getFloat(this, "money"));
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, for example from a screen closed without setting one, is ignored.
		if(data==null)
			return;
		// Only request code 96 is handled, the same number passed as the "code" extra to
		// AllAssistanActivity. The returned intent is reused: it is retargeted to
		// MoreCateAssistantActivity and its "text" extra is copied into "subTitle".
		if(requestCode==96){
			data.setClass(this, MoreCateAssistantActivity.class);
			data.putExtra("subTitle", data.getStringExtra("text"));
			startOtherView(data);
		}
	}
}
