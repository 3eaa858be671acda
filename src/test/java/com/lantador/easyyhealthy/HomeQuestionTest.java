/*
 * Robolectric tests of the home tab and the ask-a-doctor flow against StubServer, each starting
 * with a freshly registered, logged-in user. Requests made outside the UI are built like the
 * app's. call builds the version, action and token envelope from the stored cookie, and send
 * Base64-encodes its JSON text. Tests wait on visible state, such as the index leaving its
 * placeholder or the list adapter changing, because responses arrive asynchronously.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.QuestionBean;
import com.lantador.model.UserSettingBean;
import com.lantador.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeQuestionTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Registering also logs the user in, so the cookie that call reads is a live token.
		StubServer.registerNewUser("secret1");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String send(JSONObject object) {
		// The JSON text is turned into bytes with the platform default charset before encoding.
		return Base64.encode(object.toString().getBytes());
	}

	private static JSONObject call(String action) throws Exception {
		return new JSONObject().put("version", HttpAddress.BASE_VERSION).put("action", action)
				.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
	}

	private static MainActivity homeTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The index shows -- until its response arrives; both it and the weather city must be
		// filled before the screen is used.
		StubServer.waitFor(() -> !text(main, R.id.id_healthy_num).equals("--")
				&& text(main, R.id.id_weather_locate).length() > 0);
		return main;
	}

	private static void ask(int count) throws Exception {
		final int[] done = new int[1];
		// Questions are sent one at a time, each waiting for its response, so the server receives
		// 问题0, 问题1 and so on in order. Type 2 is shown as 外科 in the list.
		for (int i = 0; i < count; i++) {
			final int sent = i;
			QuestionBean.setQuestion(send(call(HttpAction.QUESTION_ACTION).put("type", "2")
					.put("question", "问题" + i)), new QuestionBean.QuestionSet() {
				public void quetionResponse() {
					done[0]++;
				}

				public void quetionError(String error) {
				}
			});
			StubServer.waitFor(() -> done[0] > sent);
		}
	}

	private static void refresh(QuestionListActivity activity) throws Exception {
		// Hands the question list's SwipeRefreshLayout to StubServer.pull to start a refresh.
		StubServer.pull((SwipeRefreshLayout) activity.findViewById(R.id.id_quesswipe_layout));
	}

	private static QuestionListActivity loadList() throws Exception {
		QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		// setup returns before the first page arrives, so this waits until an adapter is set.
		StubServer.waitFor(() -> list(activity).getAdapter() != null);
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.id_question_list);
	}

	@Test
	public void homeTabShowsIndexAdviceWeatherAndFollowsTheProfile() throws Exception {
		MainActivity main = homeTab();
		// A user with no health profile gets index 60 and advice to fill in the profile.
		assertEquals("60", text(main, R.id.id_healthy_num));
		assertTrue(text(main, R.id.id_doc_response).contains("完善健康资料后"));
		assertTrue(text(main, R.id.id_knowledge).contains("您还没有填写健康资料"));
		assertEquals("北京", text(main, R.id.id_weather_locate));
		assertEquals("PM2.5:75", text(main, R.id.id_weather_pm));
		assertEquals("8℃~19℃", text(main, R.id.id_weather_serial));

		final String[] saved = new String[1];
		// Saving a birthday, height, weight, smoking and hypertension raises the index to 75. It
		// also switches both advice texts to ones about blood pressure and smoking.
		UserSettingBean.SetUserSettingBean(send(call(HttpAction.EDITPER_ACTION).put("birthday", "1980-05-01")
				.put("height", "170").put("weight", "65").put("smoke", "1").put("hypertension", "1")),
				new UserSettingBean.UserSetResponse() {
					public void userSetResponse() {
						saved[0] = "ok";
					}

					public void userSetErrorResponse(String error) {
						saved[0] = error;
					}
				});
		StubServer.waitFor(() -> saved[0] != null);
		assertEquals("ok", saved[0]);
		// A new MainActivity is built so the home tab fetches the changed values.
		main = homeTab();
		assertEquals("75", text(main, R.id.id_healthy_num));
		assertTrue(text(main, R.id.id_doc_response).contains("请每天固定时间测量血压"));
		assertTrue(text(main, R.id.id_knowledge).contains("吸烟会消耗体内的维生素C"));
	}

	@Test
	public void askDoctorFromHomeTabStoresTheQuestion() throws Exception {
		MainActivity main = homeTab();
		main.findViewById(R.id.id_questiondoc).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
		final QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();

		activity.findViewById(R.id.id_quetype_choose).performClick();
		StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.stringdialogLayout))
				.getChildAt(0).performClick();
		// The first entry of the type dialog is 内科, now shown as the chosen type.
		assertEquals("内科", text(activity, R.id.id_quetype_choose));
		((EditText) activity.findViewById(R.id.id_queabout_edit)).setText("最近总是头疼");
		activity.findViewById(R.id.id_quesbutton).performClick();
		StubServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView list = list(loadList());
		// Only this test's question is listed, since each test registers a new user.
		assertEquals(1, list.getAdapter().getCount());
		QuestionBean bean = (QuestionBean) list.getAdapter().getItem(0);
		assertEquals("内科", bean.getQuestionTitle());
		assertEquals("最近总是头疼", bean.getQuestionQues());
	}

	@Test
	public void askDoctorChecksLoginTypeAndText() throws Exception {
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.id_queabout_edit)).setText("最近总是头疼");
		activity.findViewById(R.id.id_quesbutton).performClick();
		// The type is checked before the description, and a description of only spaces counts as
		// empty.
		assertEquals("请选择病情类型", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.id_queabout_edit)).setText("  ");
		activity.findViewById(R.id.id_quesbutton).performClick();
		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());

		// When logged out, the ask button opens LoginActivity instead of the question screen.
		ApplicationContronller.getInstance().getSpUtil().setquiteflag(false);
		MainActivity main = homeTab();
		main.findViewById(R.id.id_questiondoc).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myQuestionsPageByTenAndOpenOne() throws Exception {
		ask(11);
		QuestionListActivity activity = loadList();
		final ListView list = list(activity);
		// With 11 questions the first page holds 10, newest first, so row 0 is 问题10 dated today.
		assertEquals(10, list.getAdapter().getCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("外科", ((TextView) row.findViewById(R.id.id_itemques_title)).getText().toString());
		assertEquals(today, ((TextView) row.findViewById(R.id.id_itemques_time)).getText().toString());
		assertEquals("问题10", ((TextView) row.findViewById(R.id.id_itemques_text)).getText().toString());

		refresh(activity);
		// The refresh appends the next page, which holds only the oldest question.
		StubServer.waitFor(() -> list.getAdapter().getCount() == 11);
		// past the last page a pull says so and loads page 0 again, which holds a new question
		ask(1);
		refresh(activity);
		assertEquals("没有发现更多内容", ShadowToast.getTextOfLatestToast());
		StubServer.waitFor(() -> list.getAdapter().getCount() == 10
				&& "问题0".equals(((QuestionBean) list.getAdapter().getItem(0)).getQuestionQues()));

		// Opening a row passes it to QuestionShowActivity; an unanswered question shows 暂无回答.
		list.performItemClick(null, 9, 9);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		QuestionShowActivity show = Robolectric.buildActivity(QuestionShowActivity.class, intent).setup().get();
		assertEquals("外科", text(show, R.id.id_queshow_title));
		assertEquals(today, text(show, R.id.id_quesshow_time));
		assertEquals("暂无回答", text(show, R.id.id_quesshow_anwer));
	}

	@Test
	public void myQuestionsEmptyPageAfterAFullOneEndsTheList() throws Exception {
		// Exactly one full page is asked for, so the first pull fetches an empty page. The adapter
		// being replaced marks that this response was handled.
		ask(10);
		QuestionListActivity activity = loadList();
		final ListView list = list(activity);
		final Object firstPage = list.getAdapter();
		refresh(activity);
		StubServer.waitFor(() -> list.getAdapter() != firstPage);
		refresh(activity);
		// The second pull reports the end; the 10 rows stay and the empty-page progress view is
		// hidden.
		assertEquals("没有发现更多内容", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.emptyprogress_page).getVisibility());
	}

	@Test
	public void myQuestionsShowTheCacheWhenTheServerIsDown() throws Exception {
		ask(1);
		loadList();
		// The earlier online load leaves data that the offline load shows, with the loading
		// progress hidden.
		StubServer.stop();
		try {
			QuestionListActivity activity = loadList();
			assertEquals(1, list(activity).getAdapter().getCount());
			assertEquals("问题0", ((QuestionBean) list(activity).getAdapter().getItem(0)).getQuestionQues());
			assertEquals(View.GONE, activity.findViewById(R.id.id_loadingprogress_page).getVisibility());
		} finally {
			// Restarted in finally so the server is running again even if an assertion fails.
			StubServer.start();
		}
	}
}
