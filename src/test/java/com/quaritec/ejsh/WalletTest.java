/*
 * Tests the wallet tab: the balance, the recharge packages paid through Alipay or WeChat, and the
 * bills screen with its recharge list and spending record. It also checks that wallet actions need
 * a login. Tests that read a balance or bills log in first. The logged-out test checks that each
 * entry point leads to LoginOrRegisterActivity.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.MyBillActivity;
import com.quaritec.ejsh.activity.OrderActivity;
import com.quaritec.ejsh.activity.RechargeActivity;
import com.quaritec.ejsh.activity.WalletActivity;
import com.quaritec.ejsh.activity.WalletPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet tab, recharges and bills. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppHarness {

	@Test
	public void balanceIsShownAndAPackageIsPaidThroughTheChosenStandIn() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		final WalletActivity wallet = openTab(tabs, "tab4", WalletActivity.class);
		// The balance arrives from the server, so the test polls until it reads 500.
		waitFor("the balance", () -> "500元".equals(CartTest.text(wallet, R.id.tv_lastMoney)));
		// The 500 package opens the pay screen, where paying 500 credits 540.
		wallet.findViewById(R.id.ll_money_500).performClick();
		final WalletPayActivity pay = follow(wallet, WalletPayActivity.class);
		assertEquals("充500得540", CartTest.text(pay, R.id.tv_money));
		assertEquals("售价：500", CartTest.text(pay, R.id.tv_money_value));
		// Pressing sure before choosing a payment method only shows a toast.
		pay.findViewById(R.id.btn_sure).performClick();
		assertEquals("请选择支付方式", toast());
		pay.findViewById(R.id.rl_wxPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		// Neither payment option completes, so each shows an unfinished toast and the pay screen
		// stays open.
		waitFor("the WeChat stand-in", () -> toast().startsWith("微信支付未完成："));
		pay.findViewById(R.id.rl_aliPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		waitFor("the Alipay stand-in", () -> toast().startsWith("支付宝支付未完成："));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void loggedOutRechargeAndBillsOpenTheLogin() throws Exception {
		WalletActivity wallet = openTab(startApp(), "tab4", WalletActivity.class);
		wallet.findViewById(R.id.rl_order).performClick();
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		// Built directly with index 2, the screen shows the package where 1000 credits 1100.
		WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, new Intent().putExtra("index", 2)).setup().get();
		assertEquals("充1000得1100", CartTest.text(pay, R.id.tv_money));
		pay.findViewById(R.id.btn_sure).performClick();
		assertEquals("请登录后再充值", toast());
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void billsListRechargesNewestFirstAndTheSpendingRecord() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		WalletActivity wallet = openTab(tabs, "tab4", WalletActivity.class);
		wallet.findViewById(R.id.rl_order).performClick();
		MyBillActivity bills = follow(wallet, MyBillActivity.class);
		bills.findViewById(R.id.rl_recharge).performClick();
		RechargeActivity recharges = follow(bills, RechargeActivity.class);
		final ListView list = (ListView) recharges.findViewById(R.id.ls_listView);
		// The two recharges are listed newest first, and the first row holds the recharge of 500.
		waitFor("the recharges", () -> list.getAdapter().getCount() == 2);
		assertEquals("2026-11-01 09:30:00", BrowseTest.text(list.getAdapter().getView(0, null, list), R.id.tv_left));
		assertEquals("500", BrowseTest.text(list.getAdapter().getView(0, null, list), R.id.tv_right));
		bills.findViewById(R.id.rl_xpense).performClick();
		// The spending record is OrderActivity shown under its own title.
		assertEquals("消费记录", CartTest.text(follow(bills, OrderActivity.class), R.id.tv_title));
	}

	@Test
	public void noRechargesSaysSo() throws Exception {
		startApp();
		// This user has no recharges, so the screen shows a toast saying so and the list stays
		// empty.
		login("13900000007");
		final RechargeActivity recharges = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		waitFor("the answer", () -> "暂无充值记录".equals(toast()));
		assertEquals(0, ((ListView) recharges.findViewById(R.id.ls_listView)).getAdapter().getCount());
	}
}
