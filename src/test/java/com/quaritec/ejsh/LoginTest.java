/*
 * Covers login by SMS code and logout in Robolectric, checking both what the screens do and what
 * is stored in AppUtils and the "ejsh" shared preferences. Most tests build
 * LoginOrRegisterActivity directly and read back the SMS code the test server recorded for a
 * number; the inherited login helper does the whole flow for one number. Server replies are
 * awaited through their toasts, and the code button's countdown is driven by advancing the main
 * looper's clock.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quaritec.ejsh.activity.AddressActivity;
import com.quaritec.ejsh.activity.AgreementActivity;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.MyActivity;
import com.quaritec.ejsh.activity.ResultActivity;
import com.quaritec.ejsh.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Login by SMS code, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

	@Test
	public void smsCodeLoginSavesTheSessionLoadsAddressAndCartAndCloses() throws Exception {
		MainTabActivity tabs = startApp();
		// The UID of the session held before login, kept so the test can check that login replaces
		// it.
		int anonymous = AppUtils.UID;
		LoginOrRegisterActivity login = login("13800000001");
		SharedPreferences prefs = tabs.getSharedPreferences("ejsh", 0);
		assertEquals("13800000001", prefs.getString("phone", null));
		assertEquals("13800000001", AppUtils.LOGIN_PHONE);
		// Login must store a different UID from the anonymous one, and the stored ucode must match
		// the one in memory.
		assertNotEquals(anonymous, prefs.getInt("uid", 0));
		assertEquals(AppUtils.UCODE, prefs.getString("ucode", null));
		assertEquals("金桥小区", prefs.getString("address", null));
		// Logging in also loads the account's address and cart: 2 cart lines and a total of 65.0.
		assertEquals(2, prefs.getInt("shopIndex", 0));
		assertEquals(65f, prefs.getFloat("money", 0), 0.001);
		assertTrue(login.isFinishing());
		// An account that already has an address just closes the login screen and starts nothing
		// else.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void newAccountWithoutAddressIsLedToAddOne() throws Exception {
		startApp();
		// A new account without an address goes on to ResultActivity instead of closing.
		ResultActivity result = follow(login("13900000002"), ResultActivity.class);
		result.findViewById(R.id.btn_add_address).performClick();
		assertEquals(AddressActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void wrongCodeShowsTheServersMessageAndLogsNobodyIn() throws Exception {
		startApp();
		final LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userPhone)).setText("13800000001");
		login.findViewById(R.id.btn_code).performClick();
		// Waits until the server has recorded an SMS for the number, so the code request has been
		// handled before the wrong code is sent.
		waitFor("the SMS code", () -> server.lastSms("13800000001") != null);
		((EditText) login.findViewById(R.id.et_userPass)).setText("00000x");
		login.findViewById(R.id.btn_login_register).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		// After the refusal no phone is logged in and the login screen stays open.
		assertNull(AppUtils.LOGIN_PHONE);
		assertFalse(login.isFinishing());
	}

	@Test
	public void phoneAndCodeGateTheButtonsAndABadNumberIsRefused() throws Exception {
		startApp();
		LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_userPhone);
		EditText code = (EditText) login.findViewById(R.id.et_userPass);
		Button send = (Button) login.findViewById(R.id.btn_code);
		Button sure = (Button) login.findViewById(R.id.btn_login_register);
		// Ten digits keep the send button disabled; eleven enable it.
		phone.setText("1380000000");
		assertFalse(send.isEnabled());
		phone.setText("12345678901");
		assertTrue(send.isEnabled());
		// A 4-character code keeps the login button disabled, 5 enable it, and clearing the phone
		// disables it again.
		code.setText("1234");
		assertFalse(sure.isEnabled());
		code.setText("12345");
		assertTrue(sure.isEnabled());
		phone.setText("");
		assertFalse(sure.isEnabled());
		phone.setText("12345678901");
		// This eleven-digit number passes the length gate but fails the format check, which
		// happens before any request, so the server records no SMS for it.
		send.performClick();
		assertEquals("手机号码格式不正确", toast());
		assertNull(server.lastSms("12345678901"));
	}

	@Test
	public void codeButtonShowsTheServersMessageAndCountsDownSixtySeconds() throws Exception {
		startApp();
		LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userPhone)).setText("13800000001");
		Button send = (Button) login.findViewById(R.id.btn_code);
		send.performClick();
		waitFor("the server's message", () -> "验证码已发送".equals(toast()));
		assertFalse(send.isEnabled());
		// idleFor moves the looper clock on: at 30 s the button is still disabled and shows the
		// countdown text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().startsWith("重新发送验证码("));
		// 31 more seconds makes 61 in all, past the 60-second countdown, so the button is enabled
		// and its label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(send.isEnabled());
		assertEquals("发送验证码", send.getText().toString());
	}

	@Test
	public void agreementLinkOpensTheAgreement() throws Exception {
		LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		CheckBox ask = (CheckBox) login.findViewById(R.id.cb_ask);
		Spanned text = (Spanned) ask.getText();
		// Clicks the first clickable span in the agreement checkbox text directly, as a user
		// tapping the link would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(ask);
		follow(login, AgreementActivity.class);
		// Opening the agreement leaves the checkbox checked.
		assertTrue(ask.isChecked());
	}

	@Test
	public void logoutGetsANewAnonymousSessionAndClearsPhoneAndCart() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		int account = AppUtils.UID;
		tabs.changeState();
		MyActivity me = openTab(tabs, "tab5", MyActivity.class);
		final ListView rows = (ListView) me.findViewById(R.id.ls_listView);
		// Row 0 on the "me" tab is the logout row; its confirmation dialog must be accepted before
		// anything changes.
		rows.performItemClick(null, 0, 0);
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final SharedPreferences prefs = tabs.getSharedPreferences("ejsh", 0);
		// An empty saved phone marks that logout has finished on the server.
		waitFor("the new session", () -> "".equals(prefs.getString("phone", null)));
		assertEquals("", AppUtils.LOGIN_PHONE);
		// Logout gets a new UID, different from the account's, and saves it, while the cart count
		// and saved cart are cleared.
		assertNotEquals(account, AppUtils.UID);
		assertEquals(AppUtils.UID, prefs.getInt("uid", 0));
		assertEquals(0, prefs.getInt("shopIndex", -1));
		assertEquals("", prefs.getString("shopCar", null));
		assertEquals(View.GONE, rows.getVisibility());
		View bt = tabs.findViewById(R.id.bt);
		// The tab bar's count badge, the second child of the bar button's parent, is hidden once
		// the cart is empty.
		assertEquals(View.GONE, ((android.view.ViewGroup) bt.getParent()).getChildAt(1).getVisibility());
	}
}
