/*
 * Tests MainTabActivity's five-button tab bar and its cart badge. Each button selects its tab,
 * turns green while the others turn grey, and shows its selected top icon. The badge shows
 * shopIndex from the ejsh preferences.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaritec.ejsh.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five tabs and the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppHarness {

	private static int topIcon(RadioButton button) {
		// Index 1 of the compound drawables is the top one. The shadow reports the resource it was
		// made from, so icons are compared by resource ID.
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void eachButtonSelectsItsTabWithItsColourAndIcon() throws Exception {
		MainTabActivity tabs = startApp();
		int[] buttons = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4, R.id.rb_tab5 };
		int[] selectedIcons = { R.drawable.main010, R.drawable.main007, R.drawable.main008green, R.drawable.main011, R.drawable.main009 };
		int green = tabs.getResources().getColor(R.color.text);
		int grey = tabs.getResources().getColor(R.color.main_text);
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(i, tabs.getTabHost().getCurrentTab());
			for (int j = 0; j < buttons.length; j++) {
				RadioButton button = (RadioButton) tabs.findViewById(buttons[j]);
				assertEquals(i == j, button.isChecked());
				assertEquals(i == j ? green : grey, button.getCurrentTextColor());
			}
			assertEquals(selectedIcons[i], topIcon((RadioButton) tabs.findViewById(buttons[i])));
		}
		// The loop ends on the fifth tab, which leaves the first button with its grey icon.
		assertEquals(R.drawable.main010grey, topIcon((RadioButton) tabs.findViewById(R.id.rb_tab1)));
	}

	@Test
	public void cartBadgeShowsTheSavedCountAndHidesAtZero() throws Exception {
		MainTabActivity tabs = startApp();
		View bt = tabs.findViewById(R.id.bt);
		TextView badge = (TextView) ((ViewGroup) bt.getParent()).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());
		tabs.getSharedPreferences("ejsh", 0).edit().putInt("shopIndex", 3).commit();
		// changeState is called after each write so the badge takes up the new shopIndex: 3 shows
		// the number and 0 hides the badge.
		tabs.changeState();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		tabs.getSharedPreferences("ejsh", 0).edit().putInt("shopIndex", 0).commit();
		tabs.changeState();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
