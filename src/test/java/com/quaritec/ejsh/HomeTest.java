/*
 * Drives the home tab in Robolectric: the poster pager, the address label that doubles as a login
 * link, the shortcut images, the search box, the update check and the login receiver. Each test
 * starts the app through the inherited harness and opens "tab1", then checks the intents home
 * starts, peeking at them through Robolectric shadows. Server replies arrive asynchronously, so
 * tests wait on visible results; the test for a dialog that must not appear idles the main looper
 * for a fixed time instead.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.ActivityMain;
import com.quaritec.ejsh.activity.CateAssistantManagerActivity;
import com.quaritec.ejsh.activity.FRCOActivity;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.MyCateActivity;
import com.quaritec.ejsh.activity.OtherFRCOActivity;
import com.quaritec.ejsh.activity.SearchValueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

	/**
	 * Reads the home address label, which shows the login text when nobody is logged in and the
	 * default address district otherwise.
	 */
	private static String label(ActivityMain home) {
		return ((TextView) home.findViewById(R.id.tv_address)).getText().toString();
	}

	@Test
	public void loggedOutHomeOffersLoginAndShowsThePosters() throws Exception {
		MainTabActivity tabs = startApp();
		ActivityMain home = openTab(tabs, "tab1", ActivityMain.class);
		final ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor("the posters", () -> ads.getAdapter() != null);
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals("登录/注册", label(home));
		home.findViewById(R.id.tv_address).performClick();
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInHomeShowsTheDefaultAddressDistrict() throws Exception {
		MainTabActivity tabs = startApp();
		login("13800000001");
		assertEquals("金桥小区", label(openTab(tabs, "tab1", ActivityMain.class)));
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		ActivityMain home = openTab(startApp(), "tab1", ActivityMain.class);
		// The four goods shortcuts all start OtherFRCOActivity; the array order sets the expected
		// "index" extra, so imageView8 gives 0 and imageView7 gives 3.
		int[] goods = { R.id.imageView8, R.id.imageView9, R.id.imageView10, R.id.imageView7 };
		for (int i = 0; i < goods.length; i++) {
			home.findViewById(goods[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// intent started by its own click.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(OtherFRCOActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(i, intent.getIntExtra("index", -1));
		}
		int[] others = { R.id.imageView12, R.id.imageView11, R.id.imageView13 };
		Class<?>[] screens = { FRCOActivity.class, MyCateActivity.class, CateAssistantManagerActivity.class };
		for (int i = 0; i < others.length; i++) {
			home.findViewById(others[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void searchBoxOpensTheSearchWithTheTypedWord() throws Exception {
		ActivityMain home = openTab(startApp(), "tab1", ActivityMain.class);
		// The search image must be the one created from systop004 before it is tapped.
		assertEquals(R.drawable.systop004, shadowOf(((ImageView) home.findViewById(R.id.imageView21)).getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.imageView21).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_top).getVisibility());
		EditText search = (EditText) home.findViewById(R.id.etSearch);
		search.setText("番茄");
		// Sending the search action hides the search bar and starts the search with the typed word
		// as "value".
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, home.findViewById(R.id.rl_top).getVisibility());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchValueActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("番茄", intent.getStringExtra("value"));
	}

	@Test
	public void newerVersionIsOfferedAndADownloadNotSignedAsThisAppIsDeleted() throws Exception {
		openTab(startApp(), "tab1", ActivityMain.class);
		waitFor("the update dialog", () -> dialog("版本升级") != null);
		dialog("版本升级").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The update dialog's positive button starts a download; the test waits for the failure
		// toast it ends with.
		waitFor("the download to fail the check", () -> "更新失败".equals(toast()));
		ProgressDialog progress = null;
		// Picks the determinate progress dialog with a maximum of 100 among all shown dialogs,
		// ignoring any indeterminate ones.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == 100 && ((ProgressDialog) d).isIndeterminate() == false)
				progress = (ProgressDialog) d;
		}
		// Progress at 100 shows the whole file arrived before the check failed.
		assertEquals("downloaded whole before the check", 100, progress.getProgress());
		// After the failed check the downloaded file is no longer in external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "updata.apk").exists());
	}

	@Test
	public void currentVersionIsNotOffered() throws Exception {
		// Switching judgment from 2 to 1 in the catalogue makes the server report no newer
		// version.
		restartServer(catalogue().replace("\"judgment\": 2", "\"judgment\": 1"));
		final ActivityMain home = openTab(startApp(), "tab1", ActivityMain.class);
		final ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor("the posters", () -> ads.getAdapter() != null);
		// Waiting for something not to happen cannot use waitFor, so the looper is idled 30 times
		// with 10 ms sleeps, about 300 ms, before checking that no update dialog appeared.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertNull(dialog("版本升级"));
	}

	@Test
	public void homeResumedAgainLeavesNoLoginReceiverBehind() throws Exception {
		MainTabActivity tabs = startApp();
		// Runs home through a second pause and resume before stopping and destroying it.
		Robolectric.buildActivity(ActivityMain.class).setup().pause().resume().pause().stop().destroy();
		// LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so false
		// means nothing is still registered for the login action.
		assertFalse(LocalBroadcastManager.getInstance(tabs).sendBroadcast(new Intent("com.example.app.login")));
	}

	@Test
	public void posterErrorReplyShowsTheServersMessage() throws Exception {
		MainTabActivity tabs = startApp();
		// Restarting the server after the app has started makes the poster request get an error
		// reply, whose message is shown as a toast.
		restartServer(catalogue());
		openTab(tabs, "tab1", ActivityMain.class);
		waitFor("the server's message", () -> "请重新登录".equals(toast()));
	}
}
