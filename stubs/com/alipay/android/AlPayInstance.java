/*
 * Billing stand-in for the Alipay payment SDK, which can't be had here. It takes no money:
 * every payment answers unpaid, unless a test itself has called setAnswerForTest(true).
 */
package com.alipay.android;

import android.app.Activity;
import android.widget.Toast;

import com.quaritec.ejsh.bean.ProductDetail;
import com.quaritec.ejsh.listener.OnPayStateListener;

public class AlPayInstance {

	private static boolean answerPaid;
	private final Activity activity;
	private final OnPayStateListener listener;

	public AlPayInstance(Activity activity, OnPayStateListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Only tests call this. */
	public static void setAnswerForTest(boolean paid) {
		answerPaid = paid;
	}

	public void pay(ProductDetail detail) {
		if (!answerPaid) {
			Toast.makeText(activity, "支付宝支付未完成：" + detail.out_trade_no, Toast.LENGTH_SHORT).show();
		}
		listener.payState(answerPaid);
	}
}
