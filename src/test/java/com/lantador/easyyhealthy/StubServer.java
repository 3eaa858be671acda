package com.lantador.easyyhealthy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.UserBean;
import com.lantador.util.Base64;
import com.lantador.util.EncodeUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts stubs/api_server.py once per test JVM and points the app at it; waits for Volley replies.
 */
public final class StubServer {

	/** The seeded user of stubs/data/users.json, who has examination records. */
	public static final String SEEDED_MOBILE = "13800000000";
	public static final String SEEDED_PASSWORD = "123456";
	/** A second seeded user, with twelve examination records of each type. */
	public static final String PAGED_MOBILE = "13800000001";

	private static String address;
	private static int nextMobile = (int) (System.nanoTime() % 1000000);

	private StubServer() {
	}

	public static synchronized String start() throws Exception {
		if (address == null) {
			final Process process = new ProcessBuilder("python3", "stubs/api_server.py", "--port", "0")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			address = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
					.readLine();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		}
		HttpAddress.BASE_ADDRESS = address;
		return address;
	}

	/** Points the app at a port where nothing listens. */
	public static void stop() {
		HttpAddress.BASE_ADDRESS = "http://127.0.0.1:9/index.php/api/";
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Pulls the layout down as a user does, then runs its delayed fetch. */
	public static void pull(SwipeRefreshLayout layout) {
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** A mobile number no other test has used in this run. */
	public static synchronized String newMobile() {
		return String.format("139%08d", nextMobile++);
	}

	/** The password hash that RegisterActivity and LoginActivity send. */
	public static String passwordHash(String mobile, String password) {
		return EncodeUtil.getEncode("MD5", EncodeUtil.getEncode("MD5", mobile) + "*###*"
				+ EncodeUtil.getEncode("MD5", password));
	}

	/** Logs in through UserBean.GetUserBean, as LoginActivity does, so the session is stored. */
	public static void login(String mobile, String password) throws Exception {
		JSONObject object = new JSONObject().put("version", HttpAddress.BASE_VERSION)
				.put("action", HttpAction.LOGIN_ACTION).put("mobile", mobile)
				.put("password", passwordHash(mobile, password));
		storeUser(object);
	}

	/** Sends a login or register call through UserBean.GetUserBean and fails unless the user is stored. */
	private static void storeUser(JSONObject object) throws Exception {
		final String[] result = new String[1];
		UserBean.GetUserBean(Base64.encode(object.toString().getBytes()),
				ApplicationContronller.getInstance().getSpUtil(), new UserBean.UserResponse() {
					@Override
					public void userResponse() {
						result[0] = "ok";
					}

					@Override
					public void userErrorResponse(String error) {
						result[0] = error;
					}
				});
		waitFor(() -> result[0] != null);
		if (!"ok".equals(result[0])) {
			fail("login or register failed: " + result[0]);
		}
	}

	/** Registers a new user through UserBean (verify code, then register) and leaves it logged in. */
	public static String registerNewUser(String password) throws Exception {
		final String mobile = newMobile();
		final String[] code = new String[1];
		JSONObject verify = new JSONObject().put("version", HttpAddress.BASE_VERSION)
				.put("action", HttpAction.SEND_VERIFY).put("mobile", mobile).put("type", HttpAction.SEND_TYPER);
		UserBean.getCodeVerfy(Base64.encode(verify.toString().getBytes()), new UserBean.UserCodeResponse() {
			@Override
			public void userResponse(String c) {
				code[0] = c;
			}

			@Override
			public void userErrorResponse(String error) {
				code[0] = "";
			}
		});
		waitFor(() -> code[0] != null);
		storeUser(new JSONObject().put("version", HttpAddress.BASE_VERSION)
				.put("action", HttpAction.REGISTER_ACTION).put("mobile", mobile)
				.put("password", passwordHash(mobile, password)).put("code", code[0]).put("nickname", "tester"));
		return mobile;
	}
}
