/*
 * Drives the cart tab end to end in Robolectric against the test server, using the inherited
 * startApp, login, openTab, waitFor, follow, dialog and toast helpers. The static helpers take the
 * harness explicitly so they can call its instance methods such as openTab, and they chain:
 * checkout calls cart, which waits for the address before any button is pressed. Each test logs in
 * first (except the logged-out one), so the cart and address come from that account's server data,
 * and quantity or delete clicks are checked both on screen and in the "ejsh" shared preferences.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaritec.ejsh.activity.AddressActivity;
import com.quaritec.ejsh.activity.AddressManagerActivity;
import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.OrderInfoActivity;
import com.quaritec.ejsh.activity.ShoppingActivity;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.bean.OrderBean;
import com.quaritec.ejsh.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppHarness {

	/**
	 * Casts the found view to TextView, so an id that is missing or belongs to another view type
	 * fails the test at once.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the cart tab and waits for the default address. */
	static ShoppingActivity cart(AppHarness test, MainTabActivity tabs) throws Exception {
		final ShoppingActivity cart = test.openTab(tabs, "tab3", ShoppingActivity.class);
		// A non-empty user name is the sign that the default address has loaded; an account
		// without one never passes this wait, which is why the no-address test opens the tab
		// directly.
		waitFor("the default address", () -> text(cart, R.id.iv_userName).length() > 0);
		return cart;
	}

	static View line(ShoppingActivity cart, int group, int child) {
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.list);
		// Passing a null convertView builds a fresh row from the adapter's current data on every
		// call, so tests call line() again after each click instead of keeping an old row view.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Orders the whole cart from the cart tab and follows into OrderInfoActivity. */
	static OrderInfoActivity checkout(AppHarness test, MainTabActivity tabs) throws Exception {
		final ShoppingActivity cart = cart(test, tabs);
		cart.findViewById(R.id.btn_balance).performClick();
		// peek leaves the started intent queued, so follow can still take it and start
		// OrderInfoActivity from it.
		waitFor("the orders", () -> shadowOf(cart).peekNextStartedActivity() != null);
		return follow(cart, OrderInfoActivity.class);
	}

	@Test
	public void cartShowsItsGroupsTotalAndDefaultAddressAndOrders() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		ShoppingActivity cart = cart(this, tabs);
		ExpandableListAdapter groups = ((ExpandableListView) cart.findViewById(R.id.list)).getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		// The first group's name is only checked for its ending, while the second must match
		// exactly.
		assertTrue(((com.quaritec.ejsh.bean.ShopGroupBean) groups.getGroup(0)).groupName.endsWith("送达"));
		assertEquals("1-3天内送达", ((com.quaritec.ejsh.bean.ShopGroupBean) groups.getGroup(1)).groupName);
		assertEquals("青菜", BrowseTest.text(line(cart, 0, 0), R.id.tv_type_name));
		assertEquals("酱鸭", BrowseTest.text(line(cart, 1, 0), R.id.tv_type_name));
		// 65.0 is this account's starting cart total; later tests count their changes from it.
		assertEquals("￥65.0元", text(cart, R.id.tv_allMoney));
		assertEquals("13800000001", text(cart, R.id.iv_userPhone));
		assertEquals("上海市浦东新区金桥小区金桥路1号东门便利店", text(cart, R.id.iv_userAddress));

		cart.findViewById(R.id.btn_balance).performClick();
		waitFor("the orders", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent info = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		// Two comma-separated entries in the "order" extra, as many as the cart's groups.
		assertEquals(2, info.getStringExtra("order").split(",").length);
		assertEquals(65f, info.getFloatExtra("allMoney", 0), 0.001);
		assertEquals(58f, info.getFloatExtra("cMoney", 0), 0.001);
		assertEquals("订单提交成功", toast());
	}

	@Test
	public void plusAndMinusChangeTheQuantityAndMinusStopsAtOne() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		final ShoppingActivity cart = cart(this, tabs);
		// The remove, minus and plus controls of the first line must each have a picture set.
		for (int control : new int[] { R.id.iv_remove, R.id.iv_num_jian, R.id.iv_num_jia })
			assertTrue(((ImageView) line(cart, 0, 0).findViewById(control)).getDrawable() != null);
		line(cart, 0, 0).findViewById(R.id.iv_num_jia).performClick();
		// One plus moves the quantity from 2 to 3 and the total from 65.0 to 68.5, so this line
		// costs 3.5 each.
		waitFor("the new total", () -> "￥68.5元".equals(text(cart, R.id.tv_allMoney)));
		assertEquals("3", BrowseTest.text(line(cart, 0, 0), R.id.tv_num));
		line(cart, 0, 0).findViewById(R.id.iv_num_jian).performClick();
		line(cart, 0, 0).findViewById(R.id.iv_num_jian).performClick();
		// Two minus clicks: 3 to 1, and 68.5 minus 2 × 3.5 gives 61.5.
		waitFor("the lower total", () -> "￥61.5元".equals(text(cart, R.id.tv_allMoney)));
		// A third minus at quantity 1 must leave both the quantity and the 61.5 total unchanged.
		line(cart, 0, 0).findViewById(R.id.iv_num_jian).performClick();
		assertEquals("1", BrowseTest.text(line(cart, 0, 0), R.id.tv_num));
		assertEquals(61.5f, cart.getSharedPreferences("ejsh", 0).getFloat("money", 0), 0.001);
		// The saved cart JSON must hold the lowered quantity of 1 for this line, not only the
		// screen.
		assertTrue(cart.getSharedPreferences("ejsh", 0).getString("shopCar", "").contains("\"gcode\":\"L001\",\"gname\":\"青菜\",\"number\":1"));
	}

	@Test
	public void deleteAsksFirstAndTheLastOneLeavesAnEmptyCart() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		final ShoppingActivity cart = cart(this, tabs);
		final ExpandableListAdapter groups = ((ExpandableListView) cart.findViewById(R.id.list)).getExpandableListAdapter();
		line(cart, 1, 0).findViewById(R.id.iv_remove).performClick();
		// Removing a line goes through a confirmation dialog; nothing is deleted until its
		// positive button is pressed.
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("one group left", () -> groups.getGroupCount() == 1);
		assertEquals(cart.getString(R.string.deleteSure), toast());
		// shopIndex drops from the logged-in count of 2 to 1 after the first delete.
		assertEquals(1, cart.getSharedPreferences("ejsh", 0).getInt("shopIndex", 0));
		// The tab bar's count badge is the second child of the bar button's parent and mirrors
		// shopIndex.
		assertEquals("1", ((TextView) ((ViewGroup) tabs.findViewById(R.id.bt).getParent()).getChildAt(1)).getText().toString());

		line(cart, 0, 0).findViewById(R.id.iv_remove).performClick();
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the last line swaps the list for the no-data panel and hides the badge once the
		// count reaches 0.
		waitFor("the empty cart", () -> cart.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
		assertEquals(cart.getString(R.string.empty_shopcar), text(cart, R.id.tv_value));
		assertEquals(0, cart.getSharedPreferences("ejsh", 0).getInt("shopIndex", -1));
		assertEquals(View.GONE, ((ViewGroup) tabs.findViewById(R.id.bt).getParent()).getChildAt(1).getVisibility());
	}

	@Test
	public void tappingTheAddressPicksAnother() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		ShoppingActivity cart = cart(this, tabs);
		cart.findViewById(R.id.rl_addressItem).performClick();
		// Tapping the address starts the address manager with "get" set, asking it to return a
		// choice.
		Intent pick = shadowOf(cart).getNextStartedActivity();
		assertTrue(pick.getBooleanExtra("get", false));
		final AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
		final android.widget.ListView list = (android.widget.ListView) manager.findViewById(R.id.ls_listView);
		waitFor("the addresses", () -> list.getAdapter().getCount() == 2);
		// Tapping the default marker of the second address while picking ends the manager with the
		// chosen address in its result.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_default).performClick();
		waitFor("the choice", () -> manager.isFinishing());
		AddressInfoBean chosen = (AddressInfoBean) shadowOf(manager).getResultIntent().getSerializableExtra("change");
		assertEquals("田林小区", chosen.district);
		// Feeding the manager's result back to the cart by hand, since Robolectric does not
		// deliver it; the cart then shows and orders with the new address.
		shadowOf(cart).receiveResult(pick, 0, shadowOf(manager).getResultIntent());
		assertEquals("上海市徐汇区田林小区田林路2号西门便利店", text(cart, R.id.iv_userAddress));
		cart.findViewById(R.id.btn_balance).performClick();
		waitFor("the orders", () -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals("田林小区", ((AddressInfoBean) shadowOf(cart).getNextStartedActivity().getSerializableExtra("address")).district);
	}

	@Test
	public void orderKeepsAnAddressWithAnAmpersand() throws Exception {
		// Puts an ampersand into the first address on the server before the app starts.
		restartServer(catalogue().replace("金桥路1号", "金桥路1号A&B座"));
		MainTabActivity tabs = startApp();
		login("13800000001");
		checkout(this, tabs);
		// Reads the order list straight from the server with the current session's UID and UCODE,
		// bypassing the app, to see what address was stored.
		URL list = new URL("http://www.shop.example/admin/api/index.php/order/getOrderList?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE);
		OrderBean orders = new Gson().fromJson(new String(list.openStream().readAllBytes(), StandardCharsets.UTF_8), OrderBean.class);
		assertEquals("上海市浦东新区金桥小区金桥路1号A&B座东门便利店", orders.data.get(0).address);
	}

	@Test
	public void refusedQuantityChangeKeepsTheQuantityAndTotal() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		final ShoppingActivity cart = cart(this, tabs);
		// Restarting the server after the cart has loaded makes the next quantity change come back
		// refused.
		restartServer(catalogue());
		line(cart, 0, 0).findViewById(R.id.iv_num_jia).performClick();
		waitFor("the refusal", () -> "修改失败，请重试".equals(toast()));
		// On refusal the line keeps its quantity of 2 and the total stays at 65.0.
		assertEquals("2", BrowseTest.text(line(cart, 0, 0), R.id.tv_num));
		assertEquals("￥65.0元", text(cart, R.id.tv_allMoney));
	}

	@Test
	public void loggedOutCartAsksToLogIn() throws Exception {
		// No login here, so the cart shows its message, hides the list and sends the user to
		// login.
		ShoppingActivity cart = openTab(startApp(), "tab3", ShoppingActivity.class);
		assertEquals("请登录后查看购物车", text(cart, R.id.tv_value));
		assertEquals(View.GONE, cart.findViewById(R.id.list).getVisibility());
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderingWithoutAnAddressAsksForOne() throws Exception {
		MainTabActivity tabs = startApp();
		// This account has no address, so the cart helper's wait could not finish; the tab is
		// opened directly.
		login("13900000004");
		final CommodityInfoActivity info = ProductTest.product("L001");
		// Adds one product from its detail screen so the cart is not empty when checking out.
		info.findViewById(R.id.btn_add).performClick();
		waitFor("the cart", () -> info.isFinishing());
		final ShoppingActivity cart = openTab(tabs, "tab3", ShoppingActivity.class);
		waitFor("the missing address", () -> "请添加默认地址".equals(toast()));
		assertEquals(View.GONE, cart.findViewById(R.id.rl_addressItem).getVisibility());
		// Checking out without an address shows a toast and starts AddressActivity instead of
		// ordering.
		cart.findViewById(R.id.btn_balance).performClick();
		assertEquals("请添加收货地址", toast());
		assertEquals(AddressActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
