/*
 * Tests StartActivity, which either gets a new anonymous session from the server or reuses the uid
 * and ucode saved in the ejsh preferences. It then puts them in AppUtils and opens
 * MainTabActivity.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.StartActivity;
import com.quaritec.ejsh.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher gets or reuses a session and opens the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

	@Test
	public void firstRunGetsAnAnonymousSessionAndOpensTheTabs() throws Exception {
		MainTabActivity tabs = startApp();
		SharedPreferences prefs = tabs.getSharedPreferences("ejsh", 0);
		assertNotEquals(0, prefs.getInt("uid", 0));
		// A new session saves a nonzero uid and a 32-character ucode, and AppUtils holds that same
		// uid.
		assertEquals(32, prefs.getString("ucode", "").length());
		assertEquals(prefs.getInt("uid", 0), AppUtils.UID);
	}

	@Test
	public void laterRunReusesTheSavedSessionAfterThreeSeconds() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ejsh", 0);
		prefs.edit().putInt("uid", 4242).putString("ucode", "saved").commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With a saved session the tabs open only after a delay. Nothing has started at 2.9
		// seconds, and another 0.2, 3.1 seconds in all, passes the three-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(start).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		follow(start, MainTabActivity.class);
		assertEquals(4242, AppUtils.UID);
		assertEquals("saved", AppUtils.UCODE);
	}

	@Test
	public void failedRequestShowsTheErrorAndCloses() throws Exception {
		// With the server stopped, the session request fails, so the screen shows the failure
		// toast and finishes without opening the tabs.
		server.stop();
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor("the failure", () -> start.isFinishing());
		assertEquals("初始化数据失败", toast());
		assertNull(shadowOf(start).peekNextStartedActivity());
	}
}
