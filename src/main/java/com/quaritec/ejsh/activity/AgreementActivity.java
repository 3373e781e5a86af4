/*
 * Shows the registration agreement as fixed text inside the shared help layout; everything is set
 * in initWeight, initData has nothing to load, and the back arrow only finishes the screen.
 */
package com.quaritec.ejsh.activity;

import android.view.View;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;

/**
 * 用户注册协议
 */
public class AgreementActivity extends MainActivity implements View.OnClickListener {

	@Override
	public void initContentView() {
		// Reuses the help layout, so only the title and the tv_value text set below differ.
		setContentView(R.layout.activity_help);
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_title)).setText("用户注册协议");
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_value)).setText("一、用户以手机号码和短信验证码注册并登录，同一手机号码对应同一帐号。\n"
				+ "二、用户应填写真实的收货人、联系电话和取货点，因信息错误造成的无法送达由用户自行承担。\n"
				+ "三、帐户余额只能用于本平台购物，不能提现。\n"
				+ "四、用户的手机号码和地址只用于配送和联系用户，不向第三方提供。");
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
