/*
 * Billing stand-in for the WeChat Pay SDK, which can't be had here. It takes no money:
 * every payment order answers unpaid.
 */
package com.quaritec.ejsh.wxapi;

import android.app.Activity;
import android.widget.Toast;

public class WxPayInstance {

	private final Activity activity;

	public WxPayInstance(Activity activity) {
		this.activity = activity;
	}

	/** isShop: 购物付款(true)或充值(false) */
	public void createPayOrder(boolean isShop, String money, String order) {
		Toast.makeText(activity, "微信支付未完成：" + order, Toast.LENGTH_SHORT).show();
	}
}
