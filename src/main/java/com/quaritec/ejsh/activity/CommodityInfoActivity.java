/*
 * Shows either one goods item or one recipe, chosen by the "cate" intent flag, and lets the user
 * add it to the server-side shopping cart. initData reads the flag, initWeight builds the matching
 * getInfo URL, getFroc fetches it, and parserData fills the views from the JSON. The quantity,
 * typed or stepped with the plus and minus buttons, goes to addShop, which calls setShoppingList
 * and then updates the cached item count ("shopIndex") and total ("money") in preferences.
 * getShoppingList then reloads the whole cart, recomputes both values from the server's data and
 * closes the screen.
 */
package com.quaritec.ejsh.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.CookBookBean;
import com.quaritec.ejsh.bean.FROCItemBean;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品详情页
 *
 */
public class CommodityInfoActivity extends MainActivity implements
		View.OnClickListener {

	ImageView iv_icon;
	EditText et_value;
	TextView tv_name, tv_money, tv_weight, tv_activityPrice;
	/**
	 * Quantity text last read from et_value in onClick; addShop sends it as the numbers parameter
	 * and turns it into a comma list in recipe mode.
	 */
	String value;
	FROCItemBean bean;
	CookBookBean cookBean;

	/**
	 * True for recipe mode; every later step branches on it, so it must be set before initWeight
	 * builds the URL.
	 */
	boolean isCate;
	/**
	 * Added to the stored total after a recipe add; tempSize grows by the number of staples on
	 * each recipe add and is added to shopIndex.
	 */
	float tempMoney=0;
	int tempSize=0;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_commodity_info);
	}

	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		findViewById(R.id.iv_jia).setOnClickListener(this);
		findViewById(R.id.iv_jian).setOnClickListener(this);
		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_activityPrice = (TextView) findViewById(R.id.tv_activityPrice);

		et_value = (EditText) findViewById(R.id.et_value);

		String gcode = getIntent().getStringExtra("gcode");
		String url = "";
		// If initData has not set isCate yet, the goods URL and titles are always chosen. Recipes
		// are looked up by rcode and goods by gcode, both taken from the same "gcode" extra.
		if (isCate) {
			url = "http://www.server.example/admin/api/index.php/recipe/getInfo"+"?uid=" + AppUtils.UID + "&ucode="
					+ AppUtils.UCODE + "&rcode=" + gcode;
			tv_title.setText("菜谱详情");
			btn_add.setText("添加主食材到购物车");
		} else {
			url = "http://www.server.example/admin/api/index.php/goods/getInfo"+"?uid=" + AppUtils.UID + "&ucode="
					+ AppUtils.UCODE + "&gcode=" + gcode;
			tv_title.setText("商品详情");
			btn_add.setText("添加到购物车");
		}
		getFroc(url);

	}

	@Override
	public void initData() {
		isCate = getIntent().getBooleanExtra("cate", false);
	}

	private void getFroc(String url) {
		requestNetData(url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				// An empty body is reported rather than parsed; a failed request only dismisses
				// the dialog.
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(CommodityInfoActivity.this, "请求数据出错");
				} else {
					parserData(response.result);
				}
			}
		});
	}

	private void parserData(String value) {
		BitmapUtils bms = new BitmapUtils(this);
		// Recipe mode reads only the first entry of data: staple and ingredients go into tv_weight
		// as HTML with bold headings, the preparation text goes into tv_money, and image paths are
		// resolved against the server host.
		if (isCate) {
			AppUtils.logs(getClass(), value);
			cookBean = gson.fromJson(value, CookBookBean.class);
			tv_name.setText(cookBean.data.get(0).rname);
			String msg = "<br></br><strong> 主食材</strong><br><br></br>" + cookBean.data.get(0).staple
					+ "<br></br><br><strong> 辅料 </strong><br><br></br>" +cookBean.data.get(0).ingredients 
					+"<br></br><br><strong><font size=\"25\"> 制作方法</font></strong><br><br></br>";
					
			tv_weight.setText(Html.fromHtml(msg));
			tv_money.setText(cookBean.data.get(0).practice);
			bms.display(iv_icon, "http://www.server.example"
					+ cookBean.data.get(0).url);
		} else {
			bean = gson.fromJson(value, FROCItemBean.class);
			if (bean == null) {
				AppUtils.showToast(this, "数据获取失败");
				return ;
			}
			bms.display(iv_icon, "http://www.server.example" + bean.url);
			tv_name.setText(bean.gname+"\n");
			tv_weight.setText(bean.unit+"\n");
			tv_money.setText("￥"+bean.unitprice+"元\n");
			float actPrice = bean.activityprice;
			// A zero activity price means no offer, and the normal price is shown in red.
			// Otherwise the normal price is struck through in black and the offer is shown below
			// it. For example, unitprice 12 with activityprice 9.9 shows a struck "￥12元" and
			// "特价￥9.9元".
			if(0==actPrice){
				tv_activityPrice.setText("");
				tv_money.setTextColor(Color.RED);
			}else{
				tv_money.setTextColor(Color.BLACK);
				tv_money.getPaint().setFlags(tv_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tv_activityPrice.setText("特价￥"+actPrice+"元\n");
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		value = et_value.getText().toString();
		// An empty field counts as 0, so minus stays at 0 and plus gives 1.
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		switch (v.getId()) {
		// Minus never goes below zero: "3" becomes "2" and "0" stays "0".
		case R.id.iv_jian:
			et_value.setText(""
					+ (Integer.parseInt(value) - 1 >= 0 ? Integer
							.parseInt(value) - 1 : 0));
			break;
		case R.id.iv_jia:
			et_value.setText(""
					+ (Integer.parseInt(value) + 1 ));
			break;
		case R.id.btn_add:
			// With no stored login phone the user is sent to log in instead. Adding also waits
			// until the details have loaded, so a tap before the response arrives does nothing.
			if (TextUtils.isEmpty(AppUtils.LOGIN_PHONE)) { // 登陆
				startOtherView(LoginOrRegisterActivity.class);
			} else if (isCate ? cookBean != null : bean != null) {
				if (isCate) {
					// A recipe passes its comma-separated staples codes as gcodes.
					addShop(cookBean.data.get(0).staples);
				} else {
					addShop(bean.gcode);
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void addShop(String gcode) {
		if (isCate) {
			// The one quantity is repeated once per staple so gcodes and numbers line up. Staples
			// "a,b,c" with value "2" give numbers "2,2,2" once the trailing comma is cut off.
			String[] type = cookBean.data.get(0).staples.split(",");
			tempSize += type.length;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < type.length; i++) {
				sb.append(value);
				sb.append(",");
			}
			value = sb.toString().substring(0, sb.toString().length() - 1);
		}

		String url =  "http://www.server.example/admin/api/index.php/user/setShoppingList"+"?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE + "&gcodes=" + gcode + "&numbers=" + value;
		requestNetData(url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(CommodityInfoActivity.this, msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(CommodityInfoActivity.this, "请求数据出错");
				} else {
					try {
						JSONObject object = new JSONObject(response.result);
						// Success depends only on the "success" flag; if the key is missing,
						// optBoolean gives false and addError is shown.
						boolean state = object.optBoolean("success");
						if (state) {
							float allMoney = PreferencesUtils.getFloat(
									CommodityInfoActivity.this,
									"money");
							// A stored total of -1 is treated as no total and counted as 0.
							if(allMoney==-1){
								allMoney = 0;
							}
							int index = PreferencesUtils.getInt(
									CommodityInfoActivity.this,
									"shopIndex");
							if (isCate) {
								
								PreferencesUtils.putInt(
										CommodityInfoActivity.this, "shopIndex",
										tempSize+ index);
								PreferencesUtils.putFloat(
										CommodityInfoActivity.this, "money",
										AppUtils.addMoney(tempMoney,allMoney));

								AppUtils.showToast(
										CommodityInfoActivity.this,
										getString(R.string.addSure));
								
								MainTabActivity.instance.changeState();
								// These local updates are provisional: getShoppingList overwrites
								// shopIndex and money with values computed from the server's cart.
								getShoppingList();
							} else {
								// A goods add counts as one more cart entry. Its cost is the unit
								// price, or the activity price when there is one, times the
								// quantity; for example 9.9 × 2 = 19.8 is added to the stored
								// total.
								index = index + 1;
								
								float f = 0;
								if (0 == bean.activityprice) {
									f = AppUtils.mul(bean.unitprice, value);
								} else {
									f = AppUtils.mul(bean.activityprice + "",
											value);
								}
								AppUtils.showToast(
										CommodityInfoActivity.this,
										getString(R.string.addSure));

								PreferencesUtils.putInt(
										CommodityInfoActivity.this, "shopIndex",
										index);
								PreferencesUtils.putFloat(
										CommodityInfoActivity.this, "money",
										AppUtils.addMoney(f, allMoney));
								MainTabActivity.instance.changeState();
								getShoppingList();
							}

						} else {
							AppUtils.showToast(CommodityInfoActivity.this,
									getString(R.string.addError));
						}
					} catch (JSONException e) {
						AppUtils.showToast(CommodityInfoActivity.this,
								getString(R.string.addError));
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void getShoppingList() {
		String url =  "http://www.server.example/admin/api/index.php/user/getShoppingList"+"?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(CommodityInfoActivity.this, "请求数据出错，请重试");
				} else {
					// The raw cart JSON is cached under "shopCar" before it is parsed.
					PreferencesUtils.putString(CommodityInfoActivity.this, "shopCar", response.result);
					ShopListBean bean = gson.fromJson(response.result, ShopListBean.class);
					int i = 0;
					float money = 0;
					// The total is the sum of the prices of the general and delicious entries, and
					// the count is their combined size; for example 2 general and 1 delicious
					// entry store shopIndex 3.
					for (i = 0; i < bean.data.general.size(); i++) {
						ShopListBean.ShopCatList sBean = bean.data.general.get(i);
						money = AppUtils.addMoney(money, sBean.price);
					}
					
					int size = bean.data.general.size();
					
					if(!bean.data.delicious.isEmpty()){
						size = size + bean.data.delicious.size();
					}
					
					if(!bean.data.delicious.isEmpty()){
						for (i = 0; i < bean.data.delicious.size(); i++) {
							ShopListBean.ShopCatList scat = bean.data.delicious.get(i);
							money = AppUtils.addMoney(money, scat.price);
						}
					}
					
					
					PreferencesUtils.putInt(CommodityInfoActivity.this, "shopIndex",size);
					PreferencesUtils.putFloat(CommodityInfoActivity.this,"money", money);
					// 更新购物车图标
					MainTabActivity.instance.changeState();
					// The screen closes only after a successful reload; on failure or an empty
					// body it stays open.
					finish();
				}
			}
		});
	}
	
}
