/*
 * Robolectric tests of registration, login and profile editing against StubServer, driving the
 * real activities through their views. Server replies arrive asynchronously, so results are
 * awaited with StubServer.waitFor or a matching toast. click idles the main looper, so posted work
 * has run before the next assertion. State is checked in the latest toast, in SharePreferenceUtil,
 * and in MainActivity's drawer header after it resumes.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantador.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private SharePreferenceUtil sp;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The same preferences singleton the activities write, read back to verify logins and
		// profile changes.
		sp = ApplicationContronller.getInstance().getSpUtil();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs everything the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitToast(final String text) throws Exception {
		StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the drawer header and builds the activity it starts. */
	private static <T extends Activity> ActivityController<T> openFromHeader(Activity main, Class<T> cls) {
		// The header starts LoginActivity when logged out and UpdateProfileActivity when logged
		// in; the assertion checks the expected target.
		click(main, R.id.id_login_layout);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerFromMainScreenLogsIn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// A logged-out start shows a login prompt dialog. It is kept to show later that resuming
		// after login opens no new one.
		Dialog loginPrompt = ShadowDialog.getLatestDialog();
		assertTrue(loginPrompt.isShowing());
		ActivityController<LoginActivity> login = openFromHeader(main.get(), LoginActivity.class);
		main.pause().stop();
		LoginActivity la = login.get();
		click(la, R.id.id_login_register);
		Intent intent = shadowOf(la).getNextStartedActivity();
		login.pause().stop();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		Button codeButton = reg.findViewById(R.id.id_reg_codebutton);
		// The send-code button stays disabled until a phone number is typed, and again during the
		// resend countdown.
		assertFalse(codeButton.isEnabled());
		String mobile = StubServer.newMobile();
		type(reg, R.id.id_reg_phone, mobile);
		assertTrue(codeButton.isEnabled());
		click(reg, R.id.id_reg_codebutton);
		waitToast("发送验证码成功");
		StubServer.waitFor(() -> codeButton.getText().toString().contains("秒后重发"));
		assertFalse(codeButton.isEnabled());

		// Reads the verification code RegisterActivity received, by reflection on its private
		// field.
		Field field = RegisterActivity.class.getDeclaredField("valueCodeFromServer");
		field.setAccessible(true);
		type(reg, R.id.id_reg_pass, "secret");
		type(reg, R.id.id_reg_code, (String) field.get(reg));
		click(reg, R.id.id_reg_surebutton);
		assertEquals("输入昵称不能为空", ShadowToast.getTextOfLatestToast());
		// nothing was sent: the code is still unused, so registering with it works
		type(reg, R.id.id_reg_nickname, "新 用户");
		click(reg, R.id.id_reg_surebutton);
		waitToast("注册成功");
		assertTrue(reg.isFinishing());
		assertTrue(sp.getquiteflag());
		assertEquals("新 用户", sp.getNickName());
		assertEquals(mobile, sp.getName());

		// After a successful registration, resuming LoginActivity makes it finish itself, and
		// MainActivity's header then shows the new nickname.
		login.start().resume();
		assertTrue(la.isFinishing());
		main.start().resume();
		assertEquals("新 用户", text(main.get(), R.id.id_login_flag));
		assertSame(loginPrompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerErrorsShowServerMessage() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.id_reg_pass, "secret");
		type(reg, R.id.id_reg_nickname, "nick");
		type(reg, R.id.id_reg_code, "000000");
		// SEEDED_MOBILE is already registered on the stub server, so the first attempt fails with
		// that message; a fresh number then fails on the made-up code.
		type(reg, R.id.id_reg_phone, StubServer.SEEDED_MOBILE);
		click(reg, R.id.id_reg_surebutton);
		waitToast("该手机号已注册");
		type(reg, R.id.id_reg_phone, StubServer.newMobile());
		click(reg, R.id.id_reg_surebutton);
		waitToast("验证码错误");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void agreeToggleSwitchesRegisterButton() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ImageView yes = reg.findViewById(R.id.id_reg_yes);
		Button sure = reg.findViewById(R.id.id_reg_surebutton);
		// Tapping the agree icon toggles between the two drawables, and the register button is
		// enabled only in the chosen state.
		assertEquals(R.drawable.zapya_icon_chose, shadowOf(yes.getDrawable()).getCreatedFromResId());
		click(reg, R.id.id_reg_yes);
		assertEquals(R.drawable.zapya_icon_chose_disable, shadowOf(yes.getDrawable()).getCreatedFromResId());
		assertFalse(sure.isEnabled());
		click(reg, R.id.id_reg_yes);
		assertEquals(R.drawable.zapya_icon_chose, shadowOf(yes.getDrawable()).getCreatedFromResId());
		assertTrue(sure.isEnabled());
	}

	@Test
	public void loginFromMainScreenStoresSession() throws Exception {
		String mobile = StubServer.registerNewUser("pw1234");
		// registerNewUser leaves a session behind. Clearing the flag and cookie makes MainActivity
		// start logged out, so the header opens LoginActivity.
		sp.setquiteflag(false);
		sp.setCookie("");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity la = openFromHeader(main.get(), LoginActivity.class).get();
		main.pause().stop();
		type(la, R.id.id_login_phone, mobile);
		type(la, R.id.id_login_pass, "pw1234");
		click(la, R.id.id_login_button);
		StubServer.waitFor(la::isFinishing);
		assertTrue(sp.getquiteflag());
		assertEquals(mobile, sp.getName());
		assertFalse(sp.getCookie().isEmpty());
		main.start().resume();
		// tester is the nickname the stub server gives users made by registerNewUser.
		assertEquals("tester", text(main.get(), R.id.id_login_flag));
	}

	@Test
	public void loginWrongPasswordShowsServerMessage() throws Exception {
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(la, R.id.id_login_phone, StubServer.SEEDED_MOBILE);
		type(la, R.id.id_login_pass, "wrong");
		click(la, R.id.id_login_button);
		waitToast("手机号或密码错误");
		assertFalse(la.isFinishing());
	}

	@Test
	public void loginEmptyFieldSendsNothing() throws Exception {
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the server stopped, any request would end in a network-error toast. After the wait,
		// a count of exactly two toasts shows that neither validation failure sent one.
		StubServer.stop();
		click(la, R.id.id_login_button);
		assertEquals("输入电话不能为空", ShadowToast.getTextOfLatestToast());
		type(la, R.id.id_login_phone, StubServer.SEEDED_MOBILE);
		click(la, R.id.id_login_button);
		assertEquals("输入密码不能为空", ShadowToast.getTextOfLatestToast());
		// a request to the dead address would answer 网络连接错误 within this time
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void editProfileFromMainScreen() throws Exception {
		String mobile = StubServer.registerNewUser("pw1234");
		File jpeg = File.createTempFile("face", ".jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			// An 8×8 JPEG file serves as the image the gallery returns.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Where UpdateProfileActivity saves the avatar for this login name.
		File saved = new File("/sdcard/updateivator/" + mobile + ".jpg");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		UpdateProfileActivity up = openFromHeader(main.get(), UpdateProfileActivity.class).get();
		main.pause().stop();
		assertEquals("tester", text(up, R.id.id_update_nick));
		// 保密 is the sex label shown for the code a new stub user has.
		assertEquals("保密", text(up, R.id.id_update_sex));

		click(up, R.id.id_update_sex);
		LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.stringdialogLayout);
		assertEquals("男", ((TextView) items.getChildAt(1)).getText().toString());
		// Entry 1 is 男; its code, 1, is what the preferences hold after saving.
		items.getChildAt(1).performClick();
		assertEquals("男", text(up, R.id.id_update_sex));

		click(up, R.id.id_update_ivator);
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the pick result as the gallery would, with the temp file's URI as data.
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		type(up, R.id.id_update_nick, "李四");
		click(up, R.id.id_update_button);
		waitToast("修改成功");
		assertTrue(up.isFinishing());
		assertEquals("李四", sp.getNickName());
		assertEquals("1", sp.getSex());
		assertTrue(saved.exists());
		main.start().resume();
		assertEquals("李四", text(main.get(), R.id.id_login_flag));

		// the server kept the new base profile and the uploaded avatar
		StubServer.login(mobile, "pw1234");
		// StubServer.login refreshed the preferences from the server, so these values are the
		// server's copy.
		assertEquals("李四", sp.getNickName());
		assertEquals("1", sp.getSex());
		assertTrue(sp.getIcon().contains("/uploads/"));
		saved.delete();
		jpeg.delete();
	}
}
