/*
 * Shows the bill screen, whose two rows open the recharge screen or the consumption record, which
 * is OrderActivity with title=false.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

/**
 * 我的账单
 * 
 */
public class MyBillActivity extends MainActivity implements View.OnClickListener {

	@Override
	public void initContentView() {
		// All view wiring happens here, so initWeight and initData have nothing left to do.
		setContentView(R.layout.activity_my_bill);
		((TextView) findViewById(R.id.tv_title)).setText("我的帐单");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_recharge).setOnClickListener(this);
		findViewById(R.id.rl_xpense).setOnClickListener(this);
	}

	@Override
	public void initWeight() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_recharge:
			startOtherView(RechargeActivity.class);
			break;
		case R.id.rl_xpense:

			Intent intt = new Intent(MyBillActivity.this, OrderActivity.class);
			intt.putExtra("title", false);
			startOtherView(intt);
			break;

		}
	}

}
