/*
 * Covers paying for checked-out orders from the account balance and through the Alipay and WeChat
 * options. payType is the path this file and OrdersTest share: check out the whole cart, press the
 * balance button, follow into the payment screen and wait for the balance. serverCart reads the
 * logged-in user's cart from the shop server, so a test can check that a paid cart was cleared
 * there as well as in the ejsh preferences. The default cart holds L001 twice and D001 once,
 * giving orders of 7.0 and 58.0, 65.0 in all.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.alipay.android.AlPayInstance;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.OrderInfoActivity;
import com.quaritec.ejsh.activity.PayTypeActivity;
import com.quaritec.ejsh.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Paying the orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppHarness {

	/** Checks out the whole cart and follows into PayTypeActivity, waiting for the balance. */
	static PayTypeActivity payType(AppHarness test, MainTabActivity tabs) throws Exception {
		OrderInfoActivity info = CartTest.checkout(test, tabs);
		info.findViewById(R.id.btn_balance).performClick();
		final PayTypeActivity pay = follow(info, PayTypeActivity.class);
		// textView16 holds the balance. It stays empty until the balance reply arrives, so
		// non-empty text means the screen is ready to pay.
		waitFor("the balance", () -> CartTest.text(pay, R.id.textView16).length() > 0);
		return pay;
	}

	/** The cart that the shop server keeps for the logged-in user. */
	static String serverCart() throws Exception {
		// Uses the uid and ucode held in AppUtils, so it answers for whichever user is logged in.
		// The body is read whole and decoded as UTF-8.
		try (InputStream in = new URL("http://www.shop.example/admin/api/index.php/user/getShoppingList?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void ordersArePaidFromTheBalanceAndTheCartIsCleared() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		OrderInfoActivity info = CartTest.checkout(this, tabs);
		ListView orders = (ListView) info.findViewById(R.id.ls_listView);
		assertEquals(2, orders.getAdapter().getCount());
		assertEquals("￥7.0元", BrowseTest.text(orders.getAdapter().getView(0, null, orders), R.id.textView14));
		assertEquals("￥58.0元", BrowseTest.text(orders.getAdapter().getView(1, null, orders), R.id.textView14));
		assertEquals("上海市浦东新区金桥小区金桥路1号", CartTest.text(info, R.id.iv_userAddress));
		assertEquals("￥65.0元", CartTest.text(info, R.id.tv_allMoney));
		info.findViewById(R.id.btn_balance).performClick();
		// Pressing balance finishes the checkout screen and starts the payment screen with the
		// order count in num. The test rebuilds that screen from the same intent.
		Intent payIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(2, payIntent.getIntExtra("num", 0));
		assertTrue(info.isFinishing());

		final PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, payIntent).setup().get();
		waitFor("the balance", () -> CartTest.text(pay, R.id.textView16).length() > 0);
		assertEquals("2笔", CartTest.text(pay, R.id.textView14));
		assertEquals("65.0元", CartTest.text(pay, R.id.textView15));
		assertEquals("500.0元", CartTest.text(pay, R.id.textView16));
		pay.findViewById(R.id.rl_accountPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		waitFor("the payment", () -> pay.isFinishing());
		assertEquals("支付成功，感谢您的购买", toast());
		// 500 less the 65.0 total leaves 435, which is shown without a decimal after paying,
		// unlike the 500.0 shown before.
		assertEquals("435元", CartTest.text(pay, R.id.textView16));
		SharedPreferences prefs = pay.getSharedPreferences("ejsh", 0);
		// A paid cart is emptied in both places. Locally shopIndex goes back to 0 and shopCar
		// becomes empty, and on the server no goods code remains.
		assertEquals(0, prefs.getInt("shopIndex", -1));
		assertEquals("", prefs.getString("shopCar", null));
		assertFalse(serverCart().contains("gcode"));
	}

	@Test
	public void aBalanceThatExactlyCoversTheOrdersPaysThem() throws Exception {
		// Rewrites the catalogue before start-up to a balance of 29.7 and a cart of three S002.
		// The total then also comes to 29.7, so a balance exactly equal to the amount due must
		// pass and leave 0.
		restartServer(catalogue().replace("\"balance\": \"500\"", "\"balance\": \"29.7\"")
				.replace("{\"L001\": 2, \"D001\": 1}", "{\"S002\": 3}"));
		MainTabActivity tabs = startApp();
		login("13800000001");
		final PayTypeActivity pay = payType(this, tabs);
		assertEquals("29.7元", CartTest.text(pay, R.id.textView15));
		pay.findViewById(R.id.rl_accountPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		waitFor("the payment", () -> pay.isFinishing());
		assertEquals("0元", CartTest.text(pay, R.id.textView16));
	}

	@Test
	public void tooLittleBalanceIsRefused() throws Exception {
		startApp();
		login("13900000005");
		// Builds the payment screen directly for one order of 58, for a user whose balance is 0.0,
		// so the balance check must refuse it.
		Intent intent = new Intent().putExtra("num", 1).putExtra("money", 58f).putExtra("order", "1");
		final PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
		waitFor("the balance", () -> "0.0元".equals(CartTest.text(pay, R.id.textView16)));
		pay.findViewById(R.id.rl_accountPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		assertEquals("余额不足，请充值", toast());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void alipayAndWechatStandInsAnswerUnpaidAndLeaveTheCart() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		PayTypeActivity pay = payType(this, tabs);
		pay.findViewById(R.id.rl_aliPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		assertTrue(toast().startsWith("支付宝支付未完成"));
		pay.findViewById(R.id.rl_wxPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		assertTrue(toast().startsWith("微信支付未完成"));
		assertFalse(pay.isFinishing());
		// Neither unpaid answer touches the cart: both lines remain in shopIndex and both goods
		// codes remain on the server.
		assertEquals(2, pay.getSharedPreferences("ejsh", 0).getInt("shopIndex", 0));
		assertTrue(serverCart().contains("\"L001\"") && serverCart().contains("\"D001\""));
	}

	@Test
	public void paidAnswerFromAlipayClearsTheCart() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		PayTypeActivity pay = payType(this, tabs);
		// Makes the Alipay path answer paid, so the cart is cleared as on the balance path and the
		// screen finishes without any wait.
		AlPayInstance.setAnswerForTest(true);
		pay.findViewById(R.id.rl_aliPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(0, pay.getSharedPreferences("ejsh", 0).getInt("shopIndex", -1));
	}
}
