/*
 * Walks the category screens against the local ShopServer: each test opens a screen with the
 * extras the app would pass, waits for its adapter to fill, then builds row and cell views
 * straight from the adapters to check texts, paint flags and the intents that clicks start.
 * Positions are always taken from the unwrapped adapter, so header views never shift them.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.AllAssistanActivity;
import com.quaritec.ejsh.activity.FRCOActivity;
import com.quaritec.ejsh.activity.MoreFRCOActivity;
import com.quaritec.ejsh.activity.OtherFRCOActivity;
import com.quaritec.ejsh.activity.ShoppingActivity;
import com.quaritec.ejsh.bean.FROCOtherBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing goods by category. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppHarness {

	static ListAdapter groups(android.app.Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.ls_listView)).getAdapter();
		// A list with header views wraps its adapter in HeaderViewListAdapter; unwrapping keeps
		// position 0 the first group instead of the first header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static OtherFRCOActivity otherFrco(int index) throws Exception {
		// index selects which category list the screen shows; the groups arrive after the server
		// answers.
		final OtherFRCOActivity screen = Robolectric.buildActivity(OtherFRCOActivity.class, new Intent().putExtra("index", index)).setup().get();
		waitFor("the goods", () -> groups(screen).getCount() > 0);
		return screen;
	}

	static View row(android.app.Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.ls_listView);
		// No convertView, so the adapter inflates and binds a fresh row on each call.
		return groups(screen).getView(position, null, list);
	}

	static View cell(View row, int position) {
		GridView grid = (GridView) row.findViewById(R.id.mgv_grid);
		return grid.getAdapter().getView(position, null, grid);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryListsItsGoodsBySubCategoryWithAdsAndMoreGoods() throws Exception {
		startApp();
		OtherFRCOActivity local = otherFrco(0);
		// Read through the decor view because text takes a View.
		assertEquals("本地鲜", text(local.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(4, groups(local).getCount());
		assertEquals("田园时蔬", ((FROCOtherBean.OtherFROCItemBean) groups(local).getItem(0)).name);
		final ViewPager ads = (ViewPager) local.findViewById(R.id.viewPager);
		waitFor("the ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		View first = row(local, 0);
		assertEquals("更多商品", text(first, R.id.tv_right));
		// Clicking the group's title bar opens the more-goods screen with the category and the
		// group name as title and subTitle.
		first.findViewById(R.id.rl_titleName).performClick();
		Intent more = shadowOf(local).getNextStartedActivity();
		assertEquals("本地鲜", more.getStringExtra("title"));
		assertEquals("田园时蔬", more.getStringExtra("subTitle"));
		final MoreFRCOActivity fresh = Robolectric.buildActivity(MoreFRCOActivity.class, more).setup().get();
		waitFor("the fresh goods", () -> groups(fresh).getCount() == 1);
		// The more-goods screen shows the chosen group alone, here with two goods.
		assertEquals(2, ((FROCOtherBean.OtherFROCItemBean) groups(fresh).getItem(0)).data.size());
	}

	@Test
	public void recommendationsComeAsOneGroupWithoutMoreGoods() throws Exception {
		startApp();
		OtherFRCOActivity recommend = otherFrco(3);
		assertEquals(1, groups(recommend).getCount());
		assertEquals(3, ((FROCOtherBean.OtherFROCItemBean) groups(recommend).getItem(0)).data.size());
		// Index 3 gives one group of three goods, and its row hides the more-goods link.
		assertEquals(View.GONE, row(recommend, 0).findViewById(R.id.tv_right).getVisibility());
	}

	@Test
	public void frcoShowsItsGoodsInTheGrid() throws Exception {
		startApp();
		// Without extras the screen still loads, and the catalogue gives it two goods.
		FRCOActivity frco = Robolectric.buildActivity(FRCOActivity.class).setup().get();
		final GridView grid = (GridView) frco.findViewById(R.id.mgv_grid);
		waitFor("the goods", () -> grid.getAdapter().getCount() == 2);
		assertEquals("东北大米", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		View special = grid.getAdapter().getView(1, null, grid);
		int struck = ((TextView) special.findViewById(R.id.tv_money)).getPaint().getFlags();
		// The special-price cell strikes through its normal price while keeping anti-aliasing on.
		assertTrue((struck & Paint.STRIKE_THRU_TEXT_FLAG) != 0 && (struck & Paint.ANTI_ALIAS_FLAG) != 0);
		// Passing the struck cell as convertView for an ordinary good checks that a recycled view
		// loses the strike-through.
		View reused = grid.getAdapter().getView(0, special, grid);
		assertEquals(0, ((TextView) reused.findViewById(R.id.tv_money)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		grid.performItemClick(null, 1, 1);
		// The intent carries the clicked good's gcode.
		assertEquals("O002", shadowOf(frco).getNextStartedActivity().getStringExtra("gcode"));
	}

	@Test
	public void categoryPickerOpensTheChosenScreen() throws Exception {
		// No waitFor is used: the four groups are there right after setup.
		Intent intent = new Intent().putExtra("code", 99);
		AllAssistanActivity picker = Robolectric.buildActivity(AllAssistanActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// Item 2 in group 1's grid opens the more-goods screen for that group and item.
		View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		((GridView) child.findViewById(R.id.mgv_grid)).performItemClick(null, 2, 2);
		Intent more = shadowOf(picker).getNextStartedActivity();
		assertEquals(MoreFRCOActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("小份量", more.getStringExtra("title"));
		assertEquals("鱼虾蟹贝", more.getStringExtra("subTitle"));
		// Clicking groups 2 and 3 themselves opens other screens: FRCOActivity with its text, then
		// OtherFRCOActivity with index 1.
		list.performItemClick(null, 2, 2);
		Intent frco = shadowOf(picker).getNextStartedActivity();
		assertEquals(FRCOActivity.class.getName(), frco.getComponent().getClassName());
		assertEquals("油盐酱醋米", frco.getStringExtra("text"));
		list.performItemClick(null, 3, 3);
		Intent delicious = shadowOf(picker).getNextStartedActivity();
		assertEquals(OtherFRCOActivity.class.getName(), delicious.getComponent().getClassName());
		assertEquals(1, delicious.getIntExtra("index", -1));
	}

	@Test
	public void cellsShowSpecialPricesAndCartQuantitiesAndTheBarOpensTheCart() throws Exception {
		startApp();
		login("13800000001");
		OtherFRCOActivity local = otherFrco(0);
		View vegetables = row(local, 0);
		View greens = cell(vegetables, 0);
		View tomato = cell(vegetables, 1);
		// The quantity badge is the second child of tv_show's parent; the greens, in this user's
		// cart with quantity 2, show 2, and the tomato shows none.
		TextView greensBadge = (TextView) ((ViewGroup) greens.findViewById(R.id.tv_show).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, greensBadge.getVisibility());
		assertEquals("2", greensBadge.getText().toString());
		TextView tomatoBadge = (TextView) ((ViewGroup) tomato.findViewById(R.id.tv_show).getParent()).getChildAt(1);
		assertEquals(View.GONE, tomatoBadge.getVisibility());
		TextView price = (TextView) tomato.findViewById(R.id.tv_money);
		assertTrue((price.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// A good with a special price strikes its normal price and adds the special-price text,
		// while the greens keep a plain price.
		assertEquals("特价￥5.5元", text(tomato, R.id.tv_activityPrice));
		assertEquals(0, ((TextView) greens.findViewById(R.id.tv_money)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

		assertEquals(View.VISIBLE, local.findViewById(R.id.ll_shopCar).getVisibility());
		// The cart bar appears for a user with goods in the cart and shows their total.
		assertEquals("￥65.0", text(local.getWindow().getDecorView(), R.id.tv_allMoney));
		local.findViewById(R.id.ll_shopCar).performClick();
		Intent cart = shadowOf(local).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(1, cart.getIntExtra("index", 0));
	}
}
