/*
 * Top-up payment screen. The "index" extra picks the amount, and the user picks a payment method:
 * payType 1 for Alipay, 2 for WeChat, 0 for none. Confirming requires a login and a method. It
 * then fetches an order number from the server and passes the amount and that number to the chosen
 * payment SDK. Only the Alipay path reports success back here, and it closes the screen.
 */
package com.quaritec.ejsh.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.AlPayInstance;
import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.ProductDetail;
import com.quaritec.ejsh.listener.OnPayStateListener;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.wxapi.WxPayInstance;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayActivity extends MainActivity implements View.OnClickListener {

	ImageView iv_wxPay;
	ImageView iv_aliPay;
	/**
	 * Stays 0 until a method row is tapped.
	 */
	int payType;
	/**
	 * Amount sent for payment; it stays null for an index other than 0, 1 or 2, and the labels
	 * keep their layout text.
	 */
	String money;

	String orderNum;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_pay_wallet);
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_money_value = (TextView) findViewById(R.id.tv_money_value);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.rl_aliPay).setOnClickListener(this);
		findViewById(R.id.rl_wxPay).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_wxPay = (ImageView) findViewById(R.id.iv_wxcheck);
		iv_aliPay = (ImageView) findViewById(R.id.iv_check);
		// A missing extra defaults to 0, the 200 option.
		int index = getIntent().getIntExtra("index", 0);
		switch (index) {
		case 0:
			// The label shows the bonus, but the amount charged is the sale price, "200".
			tv_money.setText("充200得210");
			tv_money_value.setText("售价：200");
			money = "200";
			break;
		case 1:
			tv_money.setText("充500得540");
			tv_money_value.setText("售价：500");
			money = "500";
			break;
		case 2:
			tv_money.setText("充1000得1100");
			tv_money_value.setText("售价：1000");
			money = "1000";
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (!isLogin()) {
				AppUtils.showToast(this, "请登录后再充值");
				startOtherView(LoginOrRegisterActivity.class);
				return;
			}
			// Without a method no order number is requested.
			if (payType == 0) {
				AppUtils.showToast(this, "请选择支付方式");
			} else {
				getOrderInfo();
			}
			break;
		case R.id.rl_aliPay:
			// The chosen row's check shows shopping009 and the other shows shopping011.
			iv_wxPay.setBackgroundResource(R.drawable.shopping011);
			iv_aliPay.setBackgroundResource(R.drawable.shopping009);
			payType = 1;
			break;
		case R.id.rl_wxPay:
			iv_aliPay.setBackgroundResource(R.drawable.shopping011);
			iv_wxPay.setBackgroundResource(R.drawable.shopping009);
			payType = 2;
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 请求网络获取订单号
	private void getOrderInfo() {
		// Credentials come from the AppUtils statics set at startup.
		String url = "http://www.shop.example/admin/api/index.php/order/getOrderNumber?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				hideDialog();
				// The library's failure message is shown directly.
				AppUtils.showToast(WalletPayActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideDialog();
				if (TextUtils.isEmpty(responseInfo.result))
					AppUtils.showToast(WalletPayActivity.this, "拉取订单出错,请重试");
				else {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// optString returns "" when "ocode" is absent, which reaches the error
						// toast below.
						String order = obj.optString("ocode");
						if (TextUtils.isEmpty(order)) {
							AppUtils.showToast(WalletPayActivity.this, "拉取订单出错");
						} else {
							// payType is read when the response arrives, so a method change made
							// after confirming still applies.
							if (payType == 1) {
								AlPayInstance payInstance = new AlPayInstance(WalletPayActivity.this, new OnPayStateListener() {

									@Override
									public void payState(boolean isOk) {
										// Only success is handled; on failure the screen stays
										// open with no message.
										if (isOk) {
											AppUtils.showToast(WalletPayActivity.this, "充值成功");
											finish();
										}
									}
								});
								// The order number from the server becomes out_trade_no, and the
								// price is the amount string chosen in initWeight.
								ProductDetail pd = new ProductDetail();
								pd.price = money;
								pd.out_trade_no = order;
								pd.subject = "recharge";
								pd.bodyInfo = "e家生活购物消费";
								payInstance.pay(pd);
							} else if (payType == 2) {
								// No listener is passed on the WeChat path, so this screen does
								// not close or report the result itself.
								WxPayInstance instance = new WxPayInstance(WalletPayActivity.this);
								instance.createPayOrder(false, money, order);
							}
						}
					} catch (JSONException e) {
						// Unparseable JSON shows a generic server error and leaves the screen
						// open.
						AppUtils.showToast(WalletPayActivity.this, "服务器异常");
						e.printStackTrace();
					}
				}
			}

		});
	}
}
