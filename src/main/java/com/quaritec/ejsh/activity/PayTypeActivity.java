/*
 * Lets the user pick one of three ways to pay for orders passed in through intent extras (order
 * codes, amount and count), then runs that payment. initWeight reads the extras and starts a
 * balance request that fills moneyValue. onClick records the chosen method in payType, and the
 * confirm button hands the amount and order codes to the Alipay helper, the WeChat helper or
 * accountPay. The Alipay and account-balance success paths end in payOk, which resets the stored
 * cart state and closes the screen.
 */
package com.quaritec.ejsh.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.AlPayInstance;
import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.ProductDetail;
import com.quaritec.ejsh.bean.ShopListBean;
import com.quaritec.ejsh.listener.OnPayStateListener;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.wxapi.WxPayInstance;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeActivity extends MainActivity implements View.OnClickListener {

	/**
	 * Check marks for the three rows; selecting a row gives its mark the shopping009 drawable and
	 * the other two shopping011, so only one row looks chosen at a time.
	 */
	ImageView iv_wxPay, iv_aliPay, iv_accountPay;
	ShopListBean bean;
	/**
	 * Amount to pay, read from the "money" extra; 0 when the extra is absent.
	 */
	float money;
	/**
	 * Order codes as one string, with commas separating several codes, which is why each payment
	 * path rewrites the commas before sending.
	 */
	String order;
	Button btn_pay;
	/**
	 * 0 until a row is clicked, then 1 for Alipay, 2 for WeChat and 3 for account balance; while
	 * it is 0 the confirm button does nothing.
	 */
	int payType;
	TextView tv_account;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_pay_type);
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_title)).setText("请选择支付方式");
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_num = (TextView) findViewById(R.id.textView14);
		TextView tv_money = (TextView) findViewById(R.id.textView15);
		tv_account = (TextView) findViewById(R.id.textView16);
		findViewById(R.id.rl_aliPay).setOnClickListener(this);
		findViewById(R.id.rl_wxPay).setOnClickListener(this);
		findViewById(R.id.rl_accountPay).setOnClickListener(this);
		iv_wxPay = (ImageView) findViewById(R.id.iv_wxcheck);
		iv_aliPay = (ImageView) findViewById(R.id.iv_check);
		iv_accountPay = (ImageView) findViewById(R.id.iv_account_check);

		order = getIntent().getStringExtra("order");
		money = getIntent().getFloatExtra("money", 0);
		tv_num.setText(getIntent().getIntExtra("num", 0) + "笔");
		tv_money.setText(money + "元");
		btn_pay = (Button) findViewById(R.id.btn_sure);
		btn_pay.setOnClickListener(this);
		// Started here so that the balance label and moneyValue can be filled before the user
		// chooses account payment.
		getBalance();
	}

	/**
	 * Asks the server for the user's stored balance and keeps it in moneyValue; a failed request
	 * or an unparseable reply leaves moneyValue at its last value, which is 0 at start.
	 */
	private void getBalance() {
		String url = "http://www.shop.example/admin/api/index.php/payment/getPrice?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE;
		requestNetData(url, false, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(PayTypeActivity.this, "请求数据出错,请重试");
				} else {
					try {
						JSONObject obj = new JSONObject(response.result);
						moneyValue = obj.optDouble("price");
						tv_account.setText(moneyValue + "元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Balance from the getPrice reply; only getBalance's callback writes it, and accountPay reads
	 * it for the local check.
	 */
	double moneyValue;

	@Override
	public void initData() {
		bean = (ShopListBean) getIntent().getSerializableExtra("shopData");
	}

	/**
	 * Pays from the stored balance. The local check rejects a zero amount or one above moneyValue,
	 * so until the balance reply arrives (moneyValue 0) every order is refused; e.g. money 12.5
	 * with moneyValue 10.0 shows the top-up toast and sends no request.
	 */
	private void accountPay() {
		if (money == 0 || money > (float) moneyValue) {
			AppUtils.showToast(this, "余额不足，请充值");
			return;
		}
		String url = "http://www.shop.example/admin/api/index.php/payment/payments?uid=" + AppUtils.UID + "&ucode="
				+ AppUtils.UCODE + "&price=" + money + "&ocodes=" + order;
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
				AppUtils.showToast(PayTypeActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (TextUtils.isEmpty(response.result)) {
					AppUtils.showToast(PayTypeActivity.this, "请求数据出错,请重试");
				} else {
					try {
						AppUtils.logs(this.getClass(), response.result);
						JSONObject obj = new JSONObject(response.result);
						boolean success = obj.optBoolean("success");
						// Only a true success flag completes the order; a false flag shows nothing
						// and the screen stays open.
						if(success){
							AppUtils.showToast(PayTypeActivity.this, "支付成功，感谢您的购买");
							// The reply's price is shown as the balance left after the charge.
							tv_account.setText(obj.optString("price") + "元");
							payOk();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_aliPay:
			iv_wxPay.setBackgroundResource(R.drawable.shopping011);
			iv_aliPay.setBackgroundResource(R.drawable.shopping009);
			iv_accountPay.setBackgroundResource(R.drawable.shopping011);
			payType = 1;
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.buttonpay);
			break;
		case R.id.rl_wxPay:
			iv_aliPay.setBackgroundResource(R.drawable.shopping011);
			iv_wxPay.setBackgroundResource(R.drawable.shopping009);
			iv_accountPay.setBackgroundResource(R.drawable.shopping011);
			payType = 2;
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.buttonpay);
			break;
		case R.id.rl_accountPay:
			iv_wxPay.setBackgroundResource(R.drawable.shopping011);
			iv_aliPay.setBackgroundResource(R.drawable.shopping011);
			iv_accountPay.setBackgroundResource(R.drawable.shopping009);
			payType = 3;
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.buttonpay);
			break;
		case R.id.btn_sure:
			switch (payType) {
			case 1:
				AlPayInstance payInstance = new AlPayInstance(this, new OnPayStateListener() {

					@Override
					public void payState(boolean state) {
						if (state) {
							// Only a successful result completes the order; any other outcome
							// leaves this screen open for another try.
							payOk();
						}
					}
				});
				ProductDetail pd = new ProductDetail();
				pd.price = money + "";
				// Alipay receives the codes with commas turned into hyphens, e.g. "A1,A2" becomes
				// "A1-A2".
				pd.out_trade_no = order.replace(",", "-");
				pd.subject = "pay";
				pd.bodyInfo = "e家生活购物消费";
				payInstance.pay(pd);
				break;
			case 2:
				WxPayInstance instance = new WxPayInstance(this);
				// WeChat receives the codes with commas removed, so "A1,A2" becomes "A1A2"; this
				// screen registers no result listener for this path.
				instance.createPayOrder(true, money + "", order.replace(",", ""));
				break;
			case 3:
				accountPay();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Completion step shared by Alipay and account payment: zeroes the stored shopIndex and money,
	 * calls changeState on MainTabActivity's static instance, clears the "shopCar" entry and
	 * closes. MainTabActivity.instance must be set before this runs, or the call throws a
	 * NullPointerException.
	 */
	public void payOk() {
		PreferencesUtils.putInt(this, "shopIndex", 0);
		PreferencesUtils.putFloat(PayTypeActivity.this, "money", 0);
		MainTabActivity.instance.changeState();
		this.clearAllKey();
		PreferencesUtils.putString(this, "shopCar", "");
		this.finish();
	}
}
