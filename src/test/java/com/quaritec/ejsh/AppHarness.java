/*
 * Base for the UI tests: helpers push the paused Robolectric main looper until a condition holds
 * and turn started intents into real activities. startApp must run before login, and each later
 * screen is built from the intent the current one started, so the app's own navigation is
 * exercised.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TabHost;

import com.alipay.android.AlPayInstance;
import com.quaritec.ejsh.activity.LoginOrRegisterActivity;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.StartActivity;
import com.quaritec.ejsh.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in on a free port for each test, points the app at it through
 * http.proxyHost/http.proxyPort, and resets the app's statics and support-v4's LocalBroadcastManager,
 * whose one instance would keep the receivers of earlier tests' screens.
 */
public abstract class AppHarness {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(catalogue()).start(0);
		// The app's requests are expected to follow these proxy settings and so reach this server
		// whatever host their URLs name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// These statics outlive one test, so each goes back to its unset value; a leftover
		// LOGIN_PHONE, for one, would make isLogin true in the next test.
		AppUtils.UID = 0;
		AppUtils.UCODE = null;
		AppUtils.LOGIN_PHONE = null;
		AppUtils.LOGIN_TYPE = 0;
		AppUtils.shopAddress = null;
		MainActivity.tempActivity.clear();
		AlPayInstance.setAnswerForTest(false);
		// mInstance is private, so it is cleared by reflection; the next getInstance builds a
		// fresh manager.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** Replaces the running server with one started from the given catalogue. */
	protected void restartServer(String catalogue) throws Exception {
		server.stop();
		server = new ShopServer(catalogue).start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String catalogue() throws Exception {
		// Resolved against the working directory of the test run and read as UTF-8.
		return new String(Files.readAllBytes(Paths.get("stubs/shopserver/catalogue.json")), StandardCharsets.UTF_8);
	}

	/** Idles the main looper, where the answers are posted, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds with 10 ms sleeps, about 10 s plus the work done, before failing; the
		// sleep gives the server's threads time to answer.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the launcher activity and follows it into the tabs, as the program does. */
	protected MainTabActivity startApp() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor("StartActivity to open the tabs", () -> {
			// idleFor moves the looper clock 100 ms each round, so delayed posts run; peek leaves
			// the intent for follow to take.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		return follow(start, MainTabActivity.class);
	}

	/** Starts a tab's activity from its spec's intent, as the TabHost would. */
	protected <T extends Activity> T openTab(MainTabActivity tabs, String tag, Class<T> cls) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tag);
		return Robolectric.buildActivity(cls, shadowOf(spec).getContentAsIntent()).setup().get();
	}

	/**
	 * Logs in through LoginOrRegisterActivity with the code the SMS stand-in delivered, and waits
	 * until the screen has loaded the address and the cart. The tabs must exist already.
	 */
	protected LoginOrRegisterActivity login(final String phone) throws Exception {
		final LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userPhone)).setText(phone);
		login.findViewById(R.id.btn_code).performClick();
		// The server records the code it sent for each phone; the test waits for it and types it
		// back in.
		waitFor("the SMS code", () -> server.lastSms(phone) != null);
		((EditText) login.findViewById(R.id.et_userPass)).setText(server.lastSms(phone));
		login.findViewById(R.id.btn_login_register).performClick();
		final SharedPreferences prefs = login.getSharedPreferences("ejsh", 0);
		// Name "ejsh" and mode 0 (MODE_PRIVATE) are the file PreferencesUtils uses; login counts
		// as done once both keys exist.
		waitFor("the login to load address and cart", () -> prefs.contains("shopIndex") && prefs.contains("AddCode"));
		return login;
	}

	/** The shown alert dialog with this title, or null. */
	public static AlertDialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing title into "null", so it never matches; hidden
			// dialogs are skipped.
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		}
		return null;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so the next call sees the one
		// after; the class check fails fast with the expected name.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
