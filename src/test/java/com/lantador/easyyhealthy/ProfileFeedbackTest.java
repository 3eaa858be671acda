/*
 * Exercises the profile form (DataInsertActivity) and the feedback screen (FeedBackActiivty)
 * against the stub API. Each test runs as a newly registered, logged-in user, so the saved profile
 * starts empty. openFromDrawer reaches a screen the way a user does, openProfile waits for the
 * form's load, and settle gives a request time to come back when the test expects none. The
 * profile test saves a full form and then reopens it twice, once with the stub up and once with it
 * down, expecting the same values first from the server and then from the cache. The other tests
 * check the toast that each empty required field gives and that the screen stays open.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFeedbackTest {

	/** Every control of the profile form with the state the round trip sets. */
	private static final int[] ON = {R.id.checkBox1, R.id.checkBox3, R.id.switchView0, R.id.switchView1,
			R.id.fruitradio2, R.id.sportradio4, R.id.coldradio1, R.id.sleepradio2, R.id.thirstradio2,
			R.id.energyradio1, R.id.appetitradio2};
	/**
	 * Controls that the round trip switches off; after the reload they must still be off.
	 */
	private static final int[] OFF = {R.id.checkBox2, R.id.switchView, R.id.switchView2};

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// A new mobile number per test keeps one test's saved profile from showing up in another.
		StubServer.registerNewUser("secret1");
	}

	/** Taps drawer row `row` of a new MainActivity and returns the activity it starts. */
	private <T extends Activity> T openFromDrawer(int row, Class<T> cls) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.id_list_drawer);
		// No row view is passed; the click carries only the position, and the row number doubles
		// as the id.
		drawer.performItemClick(null, row, row);
		// Advances the looper clock 600 ms, so a start posted with a delay has run before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the profile screen and waits until a load has filled the form. */
	private DataInsertActivity openProfile(DataInsertActivity activity) throws Exception {
		if (activity == null) {
			activity = Robolectric.buildActivity(DataInsertActivity.class).setup().get();
		}
		final RadioGroup fruit = (RadioGroup) activity.findViewById(R.id.fruitradio);
		// getCheckedRadioButtonId stays -1 until a load checks a fruit button, and a load does
		// this even for a new user whose date and height stay empty.
		StubServer.waitFor(() -> fruit.getCheckedRadioButtonId() != -1);
		return activity;
	}

	/** Gives a request that should not have been made time to come back. */
	private static void settle() throws Exception {
		// Fifteen rounds of idling plus a 20 ms sleep, about 300 ms in all, let a stray reply be
		// handled before the test asserts.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void profileFromDrawerSavesReloadsAndFallsBackToCache() throws Exception {
		DataInsertActivity form = openProfile(openFromDrawer(0, DataInsertActivity.class));
		assertEquals("", text(form, R.id.id_date_text));
		assertEquals("", text(form, R.id.id_height_text));

		// the picker as the user opens it; the library hands over a 0-based month (4 = May)
		form.findViewById(R.id.id_date_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager()
				.findFragmentByTag(DataInsertActivity.DATEPICKER_TAG);
		// Day 6 shows as "06", so the month and the day are both padded to two digits.
		form.onDateSet(picker, 1990, 4, 6);
		assertEquals("1990-05-06", text(form, R.id.id_date_text));
		((EditText) form.findViewById(R.id.id_height_text)).setText("172");
		((EditText) form.findViewById(R.id.id_wight_text)).setText("65");
		for (int id : ON) {
			((CompoundButton) form.findViewById(id)).setChecked(true);
		}
		for (int id : OFF) {
			((CompoundButton) form.findViewById(id)).setChecked(false);
		}
		form.findViewById(R.id.id_usersetting_button).performClick();
		// The wait for isFinishing covers the whole round trip to the stub; the success toast is
		// checked after it.
		StubServer.waitFor(form::isFinishing);
		assertEquals("设置信息成功", ShadowToast.getTextOfLatestToast());

		// Round 0 reloads from the stub; round 1 points at the dead port, so the same values must
		// come from the local cache.
		for (int round = 0; round < 2; round++) {
			if (round == 1) {
				StubServer.stop();
			}
			try {
				DataInsertActivity again = openProfile(null);
				// openProfile waits only for a checked radio button, so the date is awaited as
				// well before the other fields are compared.
				StubServer.waitFor(() -> text(again, R.id.id_date_text).equals("1990-05-06"));
				assertEquals("172", text(again, R.id.id_height_text));
				assertEquals("65", text(again, R.id.id_wight_text));
				for (int id : ON) {
					// The resource entry name is the failure message, which names the control that
					// came back wrong.
					assertTrue(again.getResources().getResourceEntryName(id), checked(again, id));
				}
				for (int id : OFF) {
					assertFalse(again.getResources().getResourceEntryName(id), checked(again, id));
				}
			} finally {
				// Runs after both rounds; in round 0 it only resets the address of the stub that
				// is already running.
				StubServer.start();
			}
		}
	}

	@Test
	public void emptyDateHeightOrWeightIsReportedAndNothingSent() throws Exception {
		DataInsertActivity form = openProfile(null);
		String[] messages = {"输入日期不能为空", "输入身高不能为空", "输入体重不能为空"};
		int[] fields = {R.id.id_date_text, R.id.id_height_text, R.id.id_wight_text};
		// Each click reports the first empty field in the order date, height, weight. Filling that
		// field moves the next click on to the next message, and the loop ends before a fourth
		// click.
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.id_usersetting_button).performClick();
			// settle is used instead of waitFor because no reply is expected; the activity staying
			// open shows that no save went through.
			settle();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertFalse(form.isFinishing());
			((TextView) form.findViewById(fields[i])).setText(i == 0 ? "1990-05-06" : "60");
		}
	}

	@Test
	public void feedbackFromDrawerChecksEmptyTextAndSends() throws Exception {
		FeedBackActiivty feedback = openFromDrawer(1, FeedBackActiivty.class);
		// An empty text must be refused locally with a toast, and the screen must stay open.
		feedback.findViewById(R.id.id_feedback_button).performClick();
		settle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.id_feedback_edit)).setText("希望增加用药提醒");
		feedback.findViewById(R.id.id_feedback_button).performClick();
		StubServer.waitFor(feedback::isFinishing);
		assertEquals("反馈成功，谢谢您的意见", ShadowToast.getTextOfLatestToast());
	}
}
