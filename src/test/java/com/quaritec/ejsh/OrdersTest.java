/*
 * Drives the orders tab through AppHarness. In the first test a logged-in user checks out, pays
 * from the balance, and then reads the order list and one order's detail. The other tests cover
 * the logged-out and unpaid cases and check the detail total on its own. Each test calls startApp
 * first, and calls login before anything that needs a session. PayTest and CartTest do the
 * checkout, so the orders come from the default cart.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.OrderActivity;
import com.quaritec.ejsh.activity.PayOrderInfoActivity;
import com.quaritec.ejsh.activity.PayTypeActivity;
import com.quaritec.ejsh.bean.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppHarness {

	@Test
	public void paidOrdersAreListedNewestFirstAndOpenTheirDetail() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		// payType leaves the app on the payment screen. Its order extra holds the order codes
		// joined by commas, so the split gives one code per checked-out order.
		final PayTypeActivity pay = PayTest.payType(this, tabs);
		String[] ocodes = pay.getIntent().getStringExtra("order").split(",");
		pay.findViewById(R.id.rl_accountPay).performClick();
		pay.findViewById(R.id.btn_sure).performClick();
		// Paying finishes the payment screen, so this wait ensures the orders are paid before the
		// tab loads them.
		waitFor("the payment", () -> pay.isFinishing());

		final OrderActivity orders = openTab(tabs, "tab2", OrderActivity.class);
		final ListView list = (ListView) orders.findViewById(R.id.ls_listView);
		waitFor("the orders", () -> list.getAdapter() != null);
		assertEquals("我的订单", CartTest.text(orders, R.id.tv_title));
		assertEquals(2, list.getAdapter().getCount());
		// The list is newest first, so the first row carries the second order code, and that order
		// costs 58.0.
		assertEquals("订单号：" + ocodes[1], BrowseTest.text(list.getAdapter().getView(0, null, list), R.id.tv_left));
		assertEquals("￥58.0", BrowseTest.text(list.getAdapter().getView(0, null, list), R.id.tv_right));
		list.performItemClick(null, 0, 0);
		PayOrderInfoActivity detail = follow(orders, PayOrderInfoActivity.class);
		assertEquals("订单详情", CartTest.text(detail, R.id.tv_title));
		assertEquals("合计：￥58.0", CartTest.text(detail, R.id.tv_orderMoney));
		ListView goods = (ListView) detail.findViewById(R.id.ls_listView);
		// The detail list has one goods row plus a footer, hence two entries. The footer's first
		// child holds the confirmed-status text.
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("酱鸭", BrowseTest.text(goods.getAdapter().getView(0, null, goods), R.id.tv_name));
		assertEquals("1份", BrowseTest.text(goods.getAdapter().getView(0, null, goods), R.id.tv_num));
		View footer = goods.getAdapter().getView(1, null, goods);
		assertTrue(((android.widget.TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString().contains("订单已确认"));
	}

	@Test
	public void loggedOutAsksToLogInAndUnpaidOrdersAreNotListed() throws Exception {
		MainTabActivity tabs = startApp();
		OrderActivity loggedOut = openTab(tabs, "tab2", OrderActivity.class);
		assertEquals("请登录后查看订单记录", CartTest.text(loggedOut, R.id.tv_value));
		login("13800000001");
		CartTest.checkout(this, tabs);
		final OrderActivity none = openTab(tabs, "tab2", OrderActivity.class);
		// The no-orders answer arrives from the server later, so the test polls for it instead of
		// reading it at once.
		waitFor("the answer", () -> "无订单记录".equals(CartTest.text(none, R.id.tv_value)));
		assertEquals(View.VISIBLE, none.findViewById(R.id.rl_noData).getVisibility());
	}

	@Test
	public void detailTotalAddsTheDeliveryFee() throws Exception {
		// Builds the detail screen straight from an order in the value extra, with no server call.
		// The 58 for goods plus 5 freight gives the 63 total, while the goods line shows only 58.
		OrderBean.OrderInfo order = new OrderBean.OrderInfo();
		order.status = 1;
		order.prices = 58f;
		order.freight = 5f;
		order.goods = new ArrayList<OrderBean.Goods>();
		Intent intent = new Intent().putExtra("value", order).putExtra("title", "订单详情");
		PayOrderInfoActivity detail = Robolectric.buildActivity(PayOrderInfoActivity.class, intent).setup().get();
		assertEquals("合计：￥63.0", CartTest.text(detail, R.id.tv_orderMoney));
		assertEquals("商品价格：￥58.0", CartTest.text(detail, R.id.tv_allValue));
	}
}
