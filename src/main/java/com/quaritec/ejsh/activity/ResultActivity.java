/*
 * Result screen whose two buttons both announce a login through a local broadcast before moving
 * on: the left icon only closes the screen, while the add-address button opens AddressActivity.
 */
package com.quaritec.ejsh.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

public class ResultActivity extends MainActivity implements View.OnClickListener {

	TextView tv_title;
	LocalBroadcastManager lbm;
	
	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_result);
	}

	@Override
	public void initWeight() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_add_address).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Sends the action "com.example.app.login" with login=true through LocalBroadcastManager, so
	 * only receivers registered inside this app's process get it.
	 */
	private void sendBroad(){
		Intent intt = new Intent("com.example.app.login");
		intt.putExtra("login", true);
		lbm = LocalBroadcastManager.getInstance(this);
		lbm.sendBroadcast(intt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			sendBroad();
			finish();
			break;
		case R.id.btn_add_address:
			// The broadcast goes out first so that listeners are told on this path too, even
			// though it starts another screen instead of finishing.
			sendBroad();
			startOtherView(AddressActivity.class, true);
			break;
		default:
			break;
		}
	}

}
