/*
 * Tests the start-up path and the main screen under Robolectric with the stub API. On first use
 * the splash opens the guide; on later starts it offers an update, and the dialog's btn_p runs
 * UpdateService to download and install the package. The first-use flag lives in the isFirstUse
 * shared preferences, which laterStart writes before splashNext builds WelcomeActivity. splashNext
 * keeps that activity in welcome so the test can read afterwards what it started. Other tests
 * cover the main tabs, the drawer rows, the login prompt, the logged-in header, the double back
 * press that quits and the swipe-back gesture from the left edge.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantador.fragment.CheckFragment;
import com.lantador.fragment.MineFragment;
import com.lantador.fragment.NewsFragment;
import com.lantador.service.UpdateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the main screen and the swipe back from the left edge. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {

	/**
	 * The application context, used to set and read the isFirstUse preference that the start
	 * screens go by.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Set by splashNext and read after it, because the dialog, service and activity checks all
	 * need the same splash instance.
	 */
	private WelcomeActivity welcome;

	/** Runs the splash until it has started the next screen (its thread sleeps 2 s first). */
	private Intent splashNext() throws Exception {
		// Clears earlier dialogs, so a dialog found below can only come from this splash.
		ShadowAlertDialog.reset();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// Stops at whichever comes first. A later start shows the update dialog and starts
		// nothing, so the method then returns null.
		StubServer.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return next[0];
	}

	private void laterStart() {
		// commit writes synchronously, so the splash built right after it already sees the flag as
		// false.
		app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
	}

	private static void click(AlertDialog dialog, int buttonId) {
		// Idling afterwards runs whatever the button posts, before the test reads the started
		// intents.
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsGuideThenMainScreen() throws Exception {
		Intent guide = splashNext();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.id_guide_start).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The guide's start button clears the first-use flag, so the next start skips the guide.
		assertFalse(app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
	}

	@Test
	public void laterStartOffersUpdateAndYesDownloadsThePackage() throws Exception {
		laterStart();
		// null means the splash showed the update dialog instead of starting a screen.
		assertNull(splashNext());
		click(ShadowAlertDialog.getLatestAlertDialog(), R.id.btn_p);
		Intent service = shadowOf(welcome).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// Runs the service's work on this thread, so the download and the install intent are done
		// when handleIntent returns.
		Robolectric.buildIntentService(UpdateService.class, service).create().handleIntent();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] expected = Files.readAllBytes(new File("stubs/data/easyyhealthy.apk").toPath());
		// ISO-8859-1 maps each byte to exactly one char, so comparing the strings compares the
		// files byte for byte.
		assertEquals(new String(expected, StandardCharsets.ISO_8859_1), new String(
				Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void laterStartNoOpensMainScreenAndStubDownOpensItToo() throws Exception {
		laterStart();
		assertNull(splashNext());
		click(ShadowAlertDialog.getLatestAlertDialog(), R.id.btn_n);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Declining starts no download service.
		assertNull(shadowOf(welcome).getNextStartedService());

		StubServer.stop();
		try {
			// With the stub down the update check can't succeed, so the splash goes straight to
			// MainActivity without a dialog.
			assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void mainScreenTabsDrawerAndLoginPrompt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		String[] titles = main.getResources().getStringArray(R.array.menu_array);
		int[] tabs = { R.id.id_check_layout, R.id.id_news_layout, R.id.id_mine_layout };
		Class<?>[] fragments = { CheckFragment.class, NewsFragment.class, MineFragment.class };
		for (int i = 0; i < 3; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Titles come from menu_array in tab order: check, news, mine.
			assertEquals(titles[i], toolbar.getTitle());
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				// Each fragment must be visible exactly when it belongs to the tapped tab, so only
				// one tab's fragment shows at a time.
				assertEquals(fragments[i].isInstance(f), f.isVisible());
			}
		}

		// logged out: the prompt on resume opens login, as does the drawer header
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.loginString),
				((TextView) prompt.findViewById(R.id.message)).getText().toString());
		click(prompt, R.id.btn_p);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.id_login_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.id_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ListView drawer = (ListView) main.findViewById(R.id.id_list_drawer);
		assertEquals(5, drawer.getAdapter().getCount());
		// Rows 0 and 1 are checked by target class, rows 2 and 4 by action; row 3 has no expected
		// intent, so its entry is null.
		String[] expected = { DataInsertActivity.class.getName(), FeedBackActiivty.class.getName(), Intent.ACTION_CALL,
				null, Intent.ACTION_CHOOSER };
		for (int row = 0; row < 5; row++) {
			drawer.performItemClick(drawer.getChildAt(row), row, row);
			// 600 ms of looper time covers a start that was posted with a delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			Intent started = shadowOf(main).getNextStartedActivity();
			// Row 3 starts nothing and only shows the no-update toast.
			if (row == 3) {
				assertNull(started);
				assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
			} else if (row < 2) {
				assertEquals(expected[row], started.getComponent().getClassName());
			} else {
				assertEquals(expected[row], started.getAction());
			}
			if (row == 4) {
				// The chooser carries a plain-text share intent in EXTRA_INTENT.
				assertEquals("text/plain", ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
			}
		}
	}

	@Test
	public void loggedInHeaderShowsNicknameAndOpensProfile() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The session stored by login makes the next MainActivity come up logged in.
		StubServer.login(StubServer.SEEDED_MOBILE, StubServer.SEEDED_PASSWORD);
		// Reset here, so a null latest dialog proves that the logged-in screen shows no login
		// prompt.
		ShadowAlertDialog.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The seeded user's nickname takes the place of the login text in the drawer header.
		assertEquals("张三", ((TextView) main.findViewById(R.id.id_login_flag)).getText().toString());
		main.findViewById(R.id.id_login_layout).performClick();
		assertEquals(UpdateProfileActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoBackPressesWithinTwoSecondsClose() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// other keys, such as volume, are left to the system
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals("再按一次将退出应用", ShadowToast.getTextOfLatestToast());
		// The second press comes right after the first, well inside two seconds, so this one
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/** Drags from the left edge across the whole screen. */
	private static void swipe(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// With a width of 480 the moves run x = 20, 40 … 520, which is 26 events ending past the
		// right edge; event times grow with x, so the drag keeps a steady speed.
		int width = decor.getWidth();
		int y = decor.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Starting at x = 1 keeps the touch on the very left edge.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		for (int x = 20; x <= width + 40; x += 20) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + width + 60, MotionEvent.ACTION_UP, width, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipeFromLeftEdgeClosesScreenUnlessDisabled() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// A zero width would make swipe end its drag at x = 0 and never cross the screen, so the
		// window must have been measured.
		assertTrue(about.getWindow().getDecorView().getWidth() > 0);
		swipe(about);
		assertTrue(about.isFinishing());

		AboutUsActivity off = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// With swipe-back turned off, the same drag must leave the screen open.
		off.setSwipeBackEnable(false);
		swipe(off);
		assertFalse(off.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		swipe(main);
		// MainActivity has a swipe-back layout, yet the same drag must not close it.
		assertFalse(main.isFinishing());
		assertNotNull(main.getSwipeBackLayout());
	}
}
