/*
 * Shows a static software introduction screen: a titled, divider-less list filled by ViewAdapter,
 * with a back button that closes it.
 */
package com.quaritec.ejsh.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.ViewAdapter;

public class SoftwareIntroduceActivity extends MainActivity implements View.OnClickListener {

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_software);
	}

	@Override
	public void initWeight() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.soft);
		findViewById(R.id.iv_back).setOnClickListener(this);
		ListView ls_view=(ListView) findViewById(R.id.ls_listView);
		ls_view.setDivider(null);
		// The adapter gets this activity as its context and supplies every row.
		ls_view.setAdapter(new ViewAdapter(this));
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onClick(View view) {
		// Only the back button is registered, so other clicks fall through.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
