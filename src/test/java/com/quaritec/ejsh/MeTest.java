/*
 * Drives the "me" tab in Robolectric: its rows when logged in or out, the service row's confirmed
 * dial, and the help screen's text with inline pictures. Rows are clicked through performItemClick
 * by position, and each click's result is read as the next started intent, which is consumed so
 * the following check sees only its own click.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.AddressManagerActivity;
import com.quaritec.ejsh.activity.HelpActivity;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.MyActivity;
import com.quaritec.ejsh.activity.OrderActivity;
import com.quaritec.ejsh.activity.SoftwareIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppHarness {

	/**
	 * Returns the class name of the next started activity and removes its intent from the queue;
	 * fails the test if nothing was started.
	 */
	private static String next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedInRowsOpenTheirScreens() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		MyActivity me = openTab(tabs, "tab5", MyActivity.class);
		ListView rows = (ListView) me.findViewById(R.id.ls_listView);
		assertEquals(View.VISIBLE, rows.getVisibility());
		// Six rows when logged in; row 0 holds the logged-in phone number.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("13800000001", rows.getAdapter().getItem(0));
		rows.performItemClick(null, 1, 1);
		assertEquals(AddressManagerActivity.class.getName(), next(me));
		rows.performItemClick(null, 2, 2);
		Intent orders = shadowOf(me).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		// The orders screen is opened with "title" false.
		assertEquals(false, orders.getBooleanExtra("title", true));
		rows.performItemClick(null, 3, 3);
		assertEquals(HelpActivity.class.getName(), next(me));
		// Row 4 is left to the dial test; row 5 opens the app introduction, which lists 6 rows of
		// its own.
		rows.performItemClick(null, 5, 5);
		SoftwareIntroduceActivity about = follow(me, SoftwareIntroduceActivity.class);
		assertEquals(6, ((ListView) about.findViewById(R.id.ls_listView)).getAdapter().getCount());
	}

	@Test
	public void loggedOutShowsTheLoginButtonAndRefusesAddressesAndOrders() throws Exception {
		MyActivity me = openTab(startApp(), "tab5", MyActivity.class);
		// Logged out, the no-data panel with the login button is shown.
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_noData).getVisibility());
		me.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginOrRegisterActivity.class.getName(), next(me));
		ListView rows = (ListView) me.findViewById(R.id.ls_listView);
		rows.performItemClick(null, 1, 1);
		assertEquals(me.getString(R.string.no_login), toast());
		rows.performItemClick(null, 2, 2);
		assertEquals(me.getString(R.string.no_login), toast());
		// The login button's intent was already consumed by next(), so null here shows rows 1 and
		// 2 started nothing and only showed the not-logged-in toast.
		assertEquals(null, shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void serviceRowDialsAfterConfirmation() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		MyActivity me = openTab(tabs, "tab5", MyActivity.class);
		((ListView) me.findViewById(R.id.ls_listView)).performItemClick(null, 4, 4);
		// The service row only asks for confirmation; nothing is dialled yet.
		assertEquals(null, shadowOf(me).getNextStartedActivity());
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper so the dial intent is started before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void helpShowsItsTextWithTheInlinePictures() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Spanned text = (Spanned) ((TextView) help.findViewById(R.id.tv_value)).getText();
		assertEquals(true, text.toString().contains("注册用户信息"));
		ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
		// The help text carries 18 inline pictures; the first comes from help1 and the twelfth,
		// index 11, from help9.
		assertEquals(18, pictures.length);
		assertEquals(R.drawable.help1, shadowOf(pictures[0].getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.help9, shadowOf(pictures[11].getDrawable()).getCreatedFromResId());
	}
}
