/*
 * Walks the launch path WelcomeActivity, GuideActivity, MainActivity. Each step reads the started
 * intent from the previous activity's shadow and builds the next activity from it. It then prints
 * what the main screen shows. It asserts nothing; each wait covers work that finishes
 * asynchronously.
 */
package com.lantador.easyyhealthy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lantador.httputil.HttpAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example (not part of the test suite): starts the stub server, launches the app at its
 * launcher activity as Android would, follows it to the main screen and prints what that screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		System.out.println("server: " + HttpAddress.BASE_ADDRESS);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// A one-element array lets the lambda store the intent it finds.
		final Intent[] next = new Intent[1];
		// setup does not start the welcome screen's next activity synchronously, so the intent is
		// polled for.
		StubServer.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		System.out.println("splash -> " + next[0].getComponent().getShortClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next[0]).setup().get();
		guide.findViewById(R.id.id_guide_start).performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		System.out.println("guide -> " + main.getComponent().getShortClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final TextView weather = (TextView) activity.findViewById(R.id.id_weather_locate);
		// The weather text fills in after a server response, so printing waits for it.
		StubServer.waitFor(() -> weather.getText().length() > 0);
		System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		int[] tabs = { R.id.check_text, R.id.news_text, R.id.mines_text };
		for (int tab : tabs) {
			System.out.println("tab: " + ((TextView) activity.findViewById(tab)).getText());
		}
		int[] home = { R.id.id_healthy_num, R.id.id_questiondoc, R.id.id_locationnearby, R.id.id_medical_text,
				R.id.id_weather_locate, R.id.id_weather_serial, R.id.id_weather_pm, R.id.id_weather_notice,
				R.id.id_weaher_total };
		for (int id : home) {
			System.out.println("home: " + ((TextView) activity.findViewById(id)).getText().toString().trim());
		}
		// The drawer header shows the nickname when logged in, as the account tests check.
		System.out.println("drawer header: " + ((TextView) activity.findViewById(R.id.id_login_flag)).getText());
	}
}
