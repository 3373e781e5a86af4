/*
 * Runs the app from launch into the tabs and opens the home tab, then prints its state without
 * asserting anything. It prints the current tab, the address label, the number of ads loaded, and
 * the title of any dialog still showing.
 */
package com.quaritec.ejsh;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quaritec.ejsh.activity.ActivityMain;
import com.quaritec.ejsh.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): runs the app from StartActivity under Robolectric against the
 * shop server stand-in, follows it into MainTabActivity and the home tab, and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHarness {

	@Test
	public void run() throws Exception {
		MainTabActivity tabs = startApp();
		final ActivityMain home = openTab(tabs, "tab1", ActivityMain.class);
		final ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		// The ad pager gets its adapter only once the ads reply arrives.
		waitFor("the ads", () -> ads.getAdapter() != null);
		System.out.println("current tab: " + tabs.getTabHost().getCurrentTabTag());
		System.out.println("address label: " + ((TextView) home.findViewById(R.id.tv_address)).getText());
		System.out.println("ads loaded: " + ads.getAdapter().getCount());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog is null when no dialog was created, so the check must come before
		// the title is read.
		if (update != null && update.isShowing())
			System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(update).getTitle());
	}
}
