/*
 * Hosts the app's five main screens as tabs and drives them from a row of five radio buttons
 * instead of the TabHost's own indicators. onCreate builds the window, calls initView to look up
 * the views, and then initTab to register one activity per tab and select the first. Each button
 * click maps to a position from 0 to 4, and setSelect then sets text colour, checked state, the
 * current tab and, through setIndexChoice, the icons. On every resume, changeState reads the saved
 * "shopIndex" count and shows or hides a badge on the button with id bt.
 */
package com.quaritec.ejsh.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.quaritec.ejsh.MainApplication;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.readystatesoftware.viewbadger.BadgeView;

public class MainTabActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Static, like the five buttons, so each new instance replaces them in initView.
	 */
	private static TabHost mTabHost;

	// 底部导航栏5个菜单项
	private static RadioButton rb_tab1, rb_tab2, rb_tab3, rb_tab4, rb_tab5;
	/**
	 * Position selected when the tabs are first built; it stays 0 because no code here assigns it.
	 */
	public int index = 0;
	/**
	 * Set to the newest instance in onCreate, so it gives a static reference to the running tab
	 * screen.
	 */
	public static MainTabActivity instance;
	Resources res;
	/**
	 * Count badge on the bt button, created at the end of onCreate and refreshed by changeState.
	 */
	BadgeView badge4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// A transparent pixel format plus a null decor background means the window paints no
		// default background behind the layout.
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().getDecorView().setBackgroundDrawable(null);
		setContentView(R.layout.activity_main_tab);

		// Registers this activity with the application object through MainApplication.add.
		instance = this;
		MainApplication app = (MainApplication) getApplication();
		app.add(this);

		res = getResources();

		// initView must run first: initTab uses mTabHost and the rb_tab fields that initView
		// assigns.
		initView();
		initTab();
		Button btn = (Button) findViewById(R.id.bt);
		// The badge is attached to the bt button here, so badge4 exists before onResume calls
		// changeState.
		badge4 = new BadgeView(this, btn);
		badge4.setTextSize(10);// 未读消息个数字体
		badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed on every resume, so a count changed on another screen shows when
		// the user comes back.
		changeState();
	}

	/**
	 * The local index hides the field of the same name. A stored value of 0 or -1 hides the badge;
	 * any other value is shown as text, so a stored 3 shows "3".
	 */
	public void changeState() {
		int index = PreferencesUtils.getInt(this, "shopIndex");
		if (index == 0 || index == -1) {
			badge4.hide();
		} else {
			badge4.setText(index + "");
			badge4.show();
		}

	}

	/**
	 * 初始化数据
	 */
	private void initTab() {

		// The tabs are added in the same order as the buttons, so button n (counting from 0) and
		// setCurrentTab(n) show the same activity. The "tab1".."tab5" indicators are only the
		// TabHost's labels, and the buttons carry the visible navigation.
		Intent intt1 = new Intent(this, ActivityMain.class);
		Intent intt2 = new Intent(this, OrderActivity.class);
		Intent intt3 = new Intent(this, ShoppingActivity.class);
		Intent intt4 = new Intent(this, WalletActivity.class);
		Intent intt5 = new Intent(this, MyActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("tab1")
				.setContent(
						intt1));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab2")
				.setIndicator("tab2")
				.setContent(
						intt2));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator("tab3")
				.setContent(
						intt3));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab4")
				.setIndicator("tab4")
				.setContent(
						intt4));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab5")
				.setIndicator("tab5")
				.setContent(
						intt5));
		// All five buttons share this activity's onClick, which turns each view id into a tab
		// position.
		rb_tab1.setOnClickListener(MainTabActivity.this);
		rb_tab2.setOnClickListener(MainTabActivity.this);
		rb_tab3.setOnClickListener(MainTabActivity.this);
		rb_tab4.setOnClickListener(MainTabActivity.this);
		rb_tab5.setOnClickListener(MainTabActivity.this);
		// With index at 0, the first tab is both the shown activity and the highlighted button at
		// start-up.
		setSelect(index);
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		// getTabHost returns the TabHost from the layout that TabActivity needs, so the layout
		// must contain one.
		mTabHost = getTabHost();
		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
		rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
		rb_tab3 = (RadioButton) findViewById(R.id.rb_tab3);
		rb_tab4 = (RadioButton) findViewById(R.id.rb_tab4);
		rb_tab5 = (RadioButton) findViewById(R.id.rb_tab5);
	}

	@Override
	public void onClick(View v) {
		// Ids rb_tab1..rb_tab5 map to positions 0..4; any other id changes nothing.
		switch (v.getId()) {
		case R.id.rb_tab1:
			setSelect(0);
			break;
		case R.id.rb_tab2:
			setSelect(1);
			break;
		case R.id.rb_tab3:
			setSelect(2);
			break;
		case R.id.rb_tab4:
			setSelect(3);
			break;
		case R.id.rb_tab5:
			setSelect(4);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置点击后对应页面
	 * 
	 * @param index
	 */
	private void setSelect(int index) {
		// Every case writes all five buttons, so exactly one ends up checked with the R.color.text
		// colour and the rest use R.color.main_text. For example, setSelect(3) checks rb_tab4 and
		// shows the fourth activity. A value outside 0..4 matches no case, so only setIndexChoice
		// is called.
		switch (index) {
		case 0:
			rb_tab1.setTextColor(res.getColor(R.color.text));
			rb_tab2.setTextColor(res.getColor(R.color.main_text));
			rb_tab3.setTextColor(res.getColor(R.color.main_text));
			rb_tab4.setTextColor(res.getColor(R.color.main_text));
			rb_tab5.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setChecked(true);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);

			// Switches the TabHost to the activity at the same position as the checked button.
			mTabHost.setCurrentTab(0);
			break;
		case 1:
			rb_tab2.setTextColor(res.getColor(R.color.text));
			rb_tab1.setTextColor(res.getColor(R.color.main_text));
			rb_tab3.setTextColor(res.getColor(R.color.main_text));
			rb_tab4.setTextColor(res.getColor(R.color.main_text));
			rb_tab5.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(true);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);
			mTabHost.setCurrentTab(1);
			break;
		case 2:
			rb_tab3.setTextColor(res.getColor(R.color.text));
			rb_tab2.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setTextColor(res.getColor(R.color.main_text));
			rb_tab4.setTextColor(res.getColor(R.color.main_text));
			rb_tab5.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(true);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);

			mTabHost.setCurrentTab(2);
			break;
		case 3:
			rb_tab2.setTextColor(res.getColor(R.color.main_text));
			rb_tab3.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setTextColor(res.getColor(R.color.main_text));
			rb_tab4.setTextColor(res.getColor(R.color.text));
			rb_tab5.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(true);
			rb_tab5.setChecked(false);
			mTabHost.setCurrentTab(3);
			break;
		case 4:
			rb_tab2.setTextColor(res.getColor(R.color.main_text));
			rb_tab3.setTextColor(res.getColor(R.color.main_text));
			rb_tab1.setTextColor(res.getColor(R.color.main_text));
			rb_tab4.setTextColor(res.getColor(R.color.main_text));
			rb_tab5.setTextColor(res.getColor(R.color.text));
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(true);
			mTabHost.setCurrentTab(4);
			break;
		default:
			break;
		}
		// Icons are updated last, after the colour and checked state of every button have been
		// set.
		setIndexChoice(index);
	}

	/**
	 * Gives the selected button its full-colour top icon and the rest their "grey" icons. The
	 * third button's unselected icon is main008, and only when position 2 is selected does it show
	 * main008green. An index with no case leaves all icons as they are.
	 */
	private void setIndexChoice(int index) {
		// Tab按钮前的图标按钮重登坐标
		Drawable draw1;
		Drawable draw2;
		Drawable draw3;
		Drawable draw4;
		Drawable draw5;
		switch (index) {
		case 0:
			draw1 = getResources().getDrawable(R.drawable.main010);
			// setCompoundDrawables draws a drawable at its current bounds, so each icon is first
			// sized to its minimum width and height. Without this the icon would have empty bounds
			// and would not be visible.
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			// Only the top slot is filled, which puts the icon above the button text.
			rb_tab1.setCompoundDrawables(null, draw1, null, null);
			draw2 = getResources().getDrawable(R.drawable.main007grey);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			rb_tab2.setCompoundDrawables(null, draw2, null, null);
			draw3 = getResources().getDrawable(R.drawable.main008);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			rb_tab3.setCompoundDrawables(null, draw3, null, null);
			draw4 = getResources().getDrawable(R.drawable.main011grey);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			rb_tab4.setCompoundDrawables(null, draw4, null, null);
			draw5 = getResources().getDrawable(R.drawable.main009grey);
			draw5.setBounds(0, 0, draw5.getMinimumWidth(),
					draw5.getMinimumHeight());
			rb_tab5.setCompoundDrawables(null, draw5, null, null);
			break;
		case 1:
			draw1 = getResources().getDrawable(R.drawable.main010grey);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			rb_tab1.setCompoundDrawables(null, draw1, null, null);
			draw2 = getResources().getDrawable(R.drawable.main007);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			rb_tab2.setCompoundDrawables(null, draw2, null, null);
			draw3 = getResources().getDrawable(R.drawable.main008);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			rb_tab3.setCompoundDrawables(null, draw3, null, null);
			draw4 = getResources().getDrawable(R.drawable.main011grey);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			rb_tab4.setCompoundDrawables(null, draw4, null, null);
			draw5 = getResources().getDrawable(R.drawable.main009grey);
			draw5.setBounds(0, 0, draw5.getMinimumWidth(),
					draw5.getMinimumHeight());
			rb_tab5.setCompoundDrawables(null, draw5, null, null);
			break;
		case 2:
			draw1 = getResources().getDrawable(R.drawable.main010grey);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			rb_tab1.setCompoundDrawables(null, draw1, null, null);
			draw2 = getResources().getDrawable(R.drawable.main007grey);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			rb_tab2.setCompoundDrawables(null, draw2, null, null);
			// Position 2 is the only case that uses a separately named highlighted icon,
			// main008green.
			draw3 = getResources().getDrawable(R.drawable.main008green);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			rb_tab3.setCompoundDrawables(null, draw3, null, null);
			draw4 = getResources().getDrawable(R.drawable.main011grey);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			rb_tab4.setCompoundDrawables(null, draw4, null, null);
			draw5 = getResources().getDrawable(R.drawable.main009grey);
			draw5.setBounds(0, 0, draw5.getMinimumWidth(),
					draw5.getMinimumHeight());
			rb_tab5.setCompoundDrawables(null, draw5, null, null);
			break;
		case 3:
			draw1 = getResources().getDrawable(R.drawable.main010grey);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			rb_tab1.setCompoundDrawables(null, draw1, null, null);
			draw2 = getResources().getDrawable(R.drawable.main007grey);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			rb_tab2.setCompoundDrawables(null, draw2, null, null);
			draw3 = getResources().getDrawable(R.drawable.main008);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			rb_tab3.setCompoundDrawables(null, draw3, null, null);
			draw4 = getResources().getDrawable(R.drawable.main011);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			rb_tab4.setCompoundDrawables(null, draw4, null, null);
			draw5 = getResources().getDrawable(R.drawable.main009grey);
			draw5.setBounds(0, 0, draw5.getMinimumWidth(),
					draw5.getMinimumHeight());
			rb_tab5.setCompoundDrawables(null, draw5, null, null);
			break;
		case 4:
			draw1 = getResources().getDrawable(R.drawable.main010grey);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			rb_tab1.setCompoundDrawables(null, draw1, null, null);
			draw2 = getResources().getDrawable(R.drawable.main007grey);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			rb_tab2.setCompoundDrawables(null, draw2, null, null);
			draw3 = getResources().getDrawable(R.drawable.main008);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			rb_tab3.setCompoundDrawables(null, draw3, null, null);
			draw4 = getResources().getDrawable(R.drawable.main011grey);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			rb_tab4.setCompoundDrawables(null, draw4, null, null);
			draw5 = getResources().getDrawable(R.drawable.main009);
			draw5.setBounds(0, 0, draw5.getMinimumWidth(),
					draw5.getMinimumHeight());
			rb_tab5.setCompoundDrawables(null, draw5, null, null);
			break;
		}

	}
}
