/*
 * Tests the product detail screen. It loads one product by its gcode and lets the user pick a
 * quantity with plus and minus before adding it to the cart. product builds that screen and waits
 * for the name, and text reads a TextView by id; RecipeTest reuses both. After a successful add,
 * the screen finishes and the cart count, total and tab badge all follow.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Product detail and adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends AppHarness {

	static CommodityInfoActivity product(String gcode) throws Exception {
		final CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class, new Intent().putExtra("gcode", gcode)).setup().get();
		// An empty name means the product reply has not arrived yet.
		waitFor("the product", () -> text(info, R.id.tv_name).length() > 0);
		return info;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenNumberGoesIntoTheCartAndTheCountFollows() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		final CommodityInfoActivity info = product("L002");
		// Loaded texts end in a newline, so the expected values include it.
		assertEquals("番茄\n", text(info, R.id.tv_name));
		assertEquals("500克\n", text(info, R.id.tv_weight));
		assertEquals("￥6.8元\n", text(info, R.id.tv_money));
		// When there is a special price, the list price is struck through. For L001, which has no
		// special price, that field stays empty.
		assertTrue((((TextView) info.findViewById(R.id.tv_money)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("特价￥5.5元\n", text(info, R.id.tv_activityPrice));
		info.findViewById(R.id.iv_jia).performClick();
		info.findViewById(R.id.iv_jia).performClick();
		// The quantity starts at 1, so two presses on plus give 3.
		assertEquals("3", text(info, R.id.et_value));
		info.findViewById(R.id.btn_add).performClick();
		waitFor("the cart refresh", () -> info.isFinishing());
		assertEquals(info.getString(R.string.addSure), toast());
		SharedPreferences prefs = info.getSharedPreferences("ejsh", 0);
		// shopIndex counts cart lines, not units, so the two default lines plus L002 make 3. The
		// total becomes 65 plus 3 times 5.5, which is 81.5.
		assertEquals(3, prefs.getInt("shopIndex", 0));
		assertEquals(81.5f, prefs.getFloat("money", 0), 0.001);
		assertTrue(prefs.getString("shopCar", "").contains("\"gcode\":\"L002\",\"gname\":\"番茄\",\"number\":3"));
		// The badge is the second child of the cart button's parent.
		TextView badge = (TextView) ((ViewGroup) tabs.findViewById(R.id.bt).getParent()).getChildAt(1);
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void minusStopsAtZeroAndARefusedAddShowsTheError() throws Exception {
		startApp();
		login("13800000001");
		final CommodityInfoActivity info = product("L001");
		EditText number = (EditText) info.findViewById(R.id.et_value);
		info.findViewById(R.id.iv_jian).performClick();
		info.findViewById(R.id.iv_jian).performClick();
		// From 1, the first minus reaches 0 and the second is ignored, so the count never goes
		// below zero.
		assertEquals("0", number.getText().toString());
		info.findViewById(R.id.btn_add).performClick();
		waitFor("the refusal", () -> info.getString(R.string.addError).equals(toast()));
		assertFalse(info.isFinishing());
		assertEquals(2, info.getSharedPreferences("ejsh", 0).getInt("shopIndex", 0));
	}

	@Test
	public void loggedOutAddOpensTheLogin() throws Exception {
		startApp();
		CommodityInfoActivity info = product("L001");
		assertEquals("￥3.5元\n", text(info, R.id.tv_money));
		assertEquals("", text(info, R.id.tv_activityPrice));
		info.findViewById(R.id.btn_add).performClick();
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearedQuantityCountsAsZero() throws Exception {
		startApp();
		CommodityInfoActivity info = product("L001");
		EditText number = (EditText) info.findViewById(R.id.et_value);
		// An empty box counts as zero, so plus gives 1.
		number.setText("");
		info.findViewById(R.id.iv_jia).performClick();
		assertEquals("1", number.getText().toString());
	}

	@Test
	public void addAfterAFailedLoadDoesNothing() throws Exception {
		startApp();
		login("13800000001");
		// Stopping the server before the screen is built makes the product load fail. Idling the
		// main looper runs any posted work, yet the add neither finishes the screen nor starts
		// another.
		server.stop();
		CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class, new Intent().putExtra("gcode", "L001")).setup().get();
		info.findViewById(R.id.btn_add).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(info.isFinishing());
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
