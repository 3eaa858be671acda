/*
 * Robolectric tests cover the mine tab's charts and the examination history lists, run against
 * StubServer as a seeded user, a paged user or a newly registered one. Helpers find the visible
 * fragment root in a container, wait for a chart or expandable list to load, and compare its
 * points, axis labels, group dates and child rows with the seeded record times in TIMES. Every
 * test starts the stub itself. Tests that stop it, or point BASE_ADDRESS at their own socket, call
 * start again in finally. The last test answers the app's requests on a raw socket after both
 * screens are destroyed, to show that late replies and failures change nothing.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantador.httputil.HttpAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineExaminationTest {

	/** addtime of the seeded user's records of every type (stubs/data/examinations.json), newest first. */
	private static final long[] TIMES = { 1718587800L, 1715563800L, 1713144600L, 1710120600L, 1707701400L,
			1704677400L };

	private static String day(long seconds, String pattern) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; the JVM's default time
		// zone decides the day shown.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/** The root view of the fragment shown in a container (hidden fragments' views are GONE). */
	private static View shown(Activity activity, int container) {
		// Returns the first VISIBLE child, or null when there is none, for example before any
		// fragment is attached; callers that wait check for null first.
		ViewGroup group = (ViewGroup) activity.findViewById(container);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_mine_layout).performClick();
		// Idling the main looper runs the tab click's pending fragment work before callers look up
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits for the shown chart to hold six points, then checks their values and MM-dd labels. */
	private static void assertChart(final MainActivity main, int... values) throws Exception {
		// The chart view turns visible only after data arrives, replacing the loading or empty
		// views, so its visibility is the ready signal.
		StubServer.waitFor(() -> {
			View page = shown(main, R.id.id_chartcontent);
			return page != null && page.findViewById(R.id.chart_glucosed).getVisibility() == View.VISIBLE;
		});
		LineChartView chart = (LineChartView) shown(main, R.id.id_chartcontent).findViewById(R.id.chart_glucosed);
		LineChartData data = chart.getLineChartData();
		assertEquals(1, data.getLines().size());
		List<String> got = new ArrayList<>();
		for (PointValue point : data.getLines().get(0).getValues()) {
			got.add(point.getX() + ":" + point.getY());
		}
		List<String> want = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			// Both sides are formatted as floats to match PointValue's float getters; for example
			// i = 0 with value 71 gives "0.0:71.0".
			want.add((float) i + ":" + (float) values[i]);
			// Label i is the MM-dd day of TIMES[i], so x = 0 is the newest record.
			labels.add(day(TIMES[i], "MM-dd"));
		}
		assertEquals(want, got);
		List<String> gotLabels = new ArrayList<>();
		for (AxisValue axis : data.getAxisXBottom().getValues()) {
			// getLabelAsChars returns a char array, which is wrapped in a String so the lists
			// compare by content.
			gotLabels.add(new String(axis.getLabelAsChars()));
		}
		assertEquals(labels, gotLabels);
	}

	// The mine tab's rows, history link and the four charts of the seeded user.
	@Test
	public void mineTabOpensScreensAndChartsEachType() throws Exception {
		StubServer.start();
		StubServer.login(StubServer.SEEDED_MOBILE, StubServer.SEEDED_PASSWORD);
		MainActivity main = mineTab();

		ListView rows = (ListView) main.findViewById(R.id.id_hostorylist);
		// The mine list has two rows; row 0 opens the question list and row 1 the visit-record
		// list.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("我的历史记录", ((TextView) row.findViewById(R.id.id_menu_text)).getText().toString());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals(QuestionListActivity.class.getName(), started(main));
		rows.performItemClick(row, 1, 1);
		assertEquals(MedicalListActivity.class.getName(), started(main));
		main.findViewById(R.id.id_minehismedical_text).performClick();
		assertEquals(ExaminationActivity.class.getName(), started(main));

		// The pressure chart shows first without a click; the final click back to it checks that
		// the chart shows the same six values again after the other types.
		assertChart(main, 71, 70, 75, 72, 74, 76); // BP: heart rate
		main.findViewById(R.id.radio_btn_chartglucoses).performClick();
		assertChart(main, 96, 98, 101, 105, 108, 112); // FBG
		main.findViewById(R.id.radio_btn_chartglucosed).performClick();
		assertChart(main, 136, 140, 146, 152, 160, 168); // PBG
		main.findViewById(R.id.radio_btn_chartlipid).performClick();
		assertChart(main, 198, 204, 210, 218, 225, 232); // BF: cholesterol
		main.findViewById(R.id.radio_btn_chartpressure).performClick();
		assertChart(main, 71, 70, 75, 72, 74, 76);
	}

	/** Waits for the shown history list's groups, checks the dates, expands group 0 and returns its rows. */
	private static List<String> newestRecord(final ExaminationActivity activity) throws Exception {
		// Waits until the visible history page has an adapter, which it gets only when a reply has
		// been handled.
		StubServer.waitFor(() -> {
			View page = shown(activity, R.id.id_examcontent);
			return page != null && ((ExpandableListView) page.findViewById(R.id.id_pressure_expandlist))
					.getExpandableListAdapter() != null;
		});
		ExpandableListView list = (ExpandableListView) shown(activity, R.id.id_examcontent)
				.findViewById(R.id.id_pressure_expandlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// One group per seeded record, dated in the same order as TIMES.
		assertEquals(TIMES.length, adapter.getGroupCount());
		for (int i = 0; i < TIMES.length; i++) {
			View group = adapter.getGroupView(i, false, null, list);
			assertEquals(day(TIMES[i], "yyyy-MM-dd"),
					((TextView) group.findViewById(R.id.id_group_date)).getText().toString());
		}
		// Clicking group 0's view expands it, so isGroupExpanded confirms the click reached the
		// list.
		list.performItemClick(adapter.getGroupView(0, false, null, list), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		List<String> rows = new ArrayList<>();
		for (int c = 0; c < adapter.getChildrenCount(0); c++) {
			// isLastChild is true only for the final row, as ExpandableListView itself would pass
			// it.
			View child = adapter.getChildView(0, c, c == adapter.getChildrenCount(0) - 1, null, list);
			// The label is trimmed and the value text taken as is, giving rows such as "心率=71".
			rows.add(((TextView) child.findViewById(R.id.id_child_data)).getText().toString().trim() + "="
					+ ((TextView) child.findViewById(R.id.id_child_datas)).getText());
		}
		return rows;
	}

	// Each history list groups by date and expands to the record's values; the rows
	// 收缩压/舒张压 show SBP/DBP and 低密度脂蛋白 shows LDLC.
	@Test
	public void examinationListsExpandToTheirValues() throws Exception {
		StubServer.start();
		StubServer.login(StubServer.SEEDED_MOBILE, StubServer.SEEDED_PASSWORD);
		ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class).setup().get();

		// The pressure list shows first without a tab click.
		assertEquals(Arrays.asList("收缩压=126", "舒张压=80", "心率=71"), newestRecord(activity));
		activity.findViewById(R.id.radio_btn_glucoses).performClick();
		assertEquals(Arrays.asList("空腹血糖=96"), newestRecord(activity));
		activity.findViewById(R.id.radio_btn_glucosed).performClick();
		assertEquals(Arrays.asList("餐后血糖=136"), newestRecord(activity));
		activity.findViewById(R.id.radio_btn_lipid).performClick();
		assertEquals(Arrays.asList("总胆固醇=198", "甘油三酯=152", "高密度脂蛋白=49", "低密度脂蛋白=120"),
				newestRecord(activity));
	}

	// A user without records sees the empty page on the chart and on the history list.
	@Test
	public void newUserSeesEmptyPages() throws Exception {
		StubServer.start();
		StubServer.registerNewUser("secret1");
		final MainActivity main = mineTab();
		// For a user with no records, the chart page's empty view becomes visible while the chart
		// and its loading indicator stay gone.
		StubServer.waitFor(() -> shown(main, R.id.id_chartcontent).findViewById(R.id.id_emptyprogress_page)
				.getVisibility() == View.VISIBLE);
		View chartPage = shown(main, R.id.id_chartcontent);
		assertEquals(View.GONE, chartPage.findViewById(R.id.chart_glucosed).getVisibility());
		assertEquals(View.GONE, chartPage.findViewById(R.id.id_loadingprogress).getVisibility());

		final ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class).setup().get();
		StubServer.waitFor(() -> shown(activity, R.id.id_examcontent).findViewById(R.id.id_emptyprogress_page)
				.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE,
				shown(activity, R.id.id_examcontent).findViewById(R.id.id_loadingpreprogress).getVisibility());
	}

	// Stub down: the chart says 网络数据访问失败, the history list shows the transport error text.
	@Test
	public void stubDownShowsErrorToasts() throws Exception {
		StubServer.start();
		StubServer.login(StubServer.SEEDED_MOBILE, StubServer.SEEDED_PASSWORD);
		// Login happens while the stub is up; stopping it afterwards makes the screens' own loads
		// fail.
		StubServer.stop();
		try {
			final ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class).setup().get();
			StubServer.waitFor(() -> shown(activity, R.id.id_examcontent).findViewById(R.id.id_loadingpreprogress)
					.getVisibility() == View.GONE);
			// The history list reports the transport failure as a toast and hides its empty page,
			// so a failed load is not shown as an empty one.
			assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE,
					shown(activity, R.id.id_examcontent).findViewById(R.id.id_emptyprogress_page).getVisibility());

			final MainActivity main = mineTab();
			// showedToast matches any toast shown so far, not only the latest one.
			StubServer.waitFor(() -> ShadowToast.showedToast("网络数据访问失败"));
			assertEquals(View.GONE,
					shown(main, R.id.id_chartcontent).findViewById(R.id.id_loadingprogress).getVisibility());
		} finally {
			StubServer.start();
		}
	}

	/** The group count of the shown history list, or -1 before its first reply. */
	private static int groups(Activity activity) {
		// -1 tells a list that has not been answered yet apart from an empty reply, which gives 0
		// groups.
		View page = shown(activity, R.id.id_examcontent);
		ExpandableListAdapter adapter = page == null ? null
				: ((ExpandableListView) page.findViewById(R.id.id_pressure_expandlist)).getExpandableListAdapter();
		return adapter == null ? -1 : adapter.getGroupCount();
	}

	// A pull loads each history list's next page; past the last one it says so and loads page 0 again.
	@Test
	public void historyListsPageByTen() throws Exception {
		StubServer.start();
		// The paged user has enough records for a second page in each of the four types.
		StubServer.login(StubServer.PAGED_MOBILE, StubServer.SEEDED_PASSWORD);
		final ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class).setup().get();
		for (int tab : new int[] { R.id.radio_btn_pressure, R.id.radio_btn_glucoses, R.id.radio_btn_glucosed,
				R.id.radio_btn_lipid }) {
			activity.findViewById(tab).performClick();
			// The first page fills ten groups; one pull adds the next page, bringing the count to
			// 12.
			StubServer.waitFor(() -> groups(activity) == 10);
			View page = shown(activity, R.id.id_examcontent);
			StubServer.pull((SwipeRefreshLayout) page.findViewById(R.id.swipepress_layout));
			StubServer.waitFor(() -> groups(activity) == 12);
			ExpandableListAdapter adapter = ((ExpandableListView) page.findViewById(R.id.id_pressure_expandlist))
					.getExpandableListAdapter();
			// Twelve distinct group keys show that the second page added new days instead of
			// repeating the first page.
			Set<Object> days = new HashSet<>();
			for (int i = 0; i < 12; i++) {
				days.add(adapter.getGroup(i));
			}
			assertEquals(12, days.size());
			StubServer.pull((SwipeRefreshLayout) page.findViewById(R.id.swipepress_layout));
			// A pull past the last page shows the no-more toast at once, then the list goes back
			// to page 0 with ten groups.
			assertEquals("没有发现更多内容", ShadowToast.getTextOfLatestToast());
			StubServer.waitFor(() -> groups(activity) == 10);
		}
	}

	/** Reads one HTTP request from the socket and answers it with the JSON reply. */
	private static void answer(Socket socket, String json) throws Exception {
		InputStream in = socket.getInputStream();
		StringBuilder head = new StringBuilder();
		// Reads the request head one byte at a time until the blank line that ends it.
		while (!head.toString().endsWith("\r\n\r\n")) {
			head.append((char) in.read());
		}
		// The request must carry a Content-Length header; without one, the split leaves no second
		// element and this line throws.
		int length = Integer.parseInt(head.toString().toLowerCase(Locale.ROOT).split("content-length: ")[1].split("\r")[0]);
		// The body is read and dropped so the whole request is consumed before replying.
		for (int i = 0; i < length; i++) {
			in.read();
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		// Connection: close, and closing the socket, force the next request onto a new connection,
		// which the test's accept loop can then see.
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		socket.close();
	}

	/** Opens every history list, the news tab and every chart, then leaves both screens. */
	private static void openAndLeave() {
		// Both screens go through setup before the clicks, so each click's load is queued against
		// a live screen.
		ActivityController<ExaminationActivity> exam = Robolectric.buildActivity(ExaminationActivity.class).setup();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		for (int id : new int[] { R.id.radio_btn_glucoses, R.id.radio_btn_glucosed, R.id.radio_btn_lipid }) {
			exam.get().findViewById(id).performClick();
			// Idling after each click lets that click's load start before the next tab is chosen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int id : new int[] { R.id.id_news_layout, R.id.id_mine_layout, R.id.radio_btn_chartglucoses,
				R.id.radio_btn_chartglucosed, R.id.radio_btn_chartlipid }) {
			main.get().findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Destroying both screens means every reply the test sends afterwards reaches screens that
		// are already gone.
		exam.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	// Replies, or failures, that arrive after the user has left the lists and charts change nothing.
	@Test
	public void repliesAfterLeavingAreDropped() throws Exception {
		StubServer.start();
		StubServer.login(StubServer.SEEDED_MOBILE, StubServer.SEEDED_PASSWORD);
		openAndLeave(); // loads the classes, so that the held request below is answered before Volley's timeout
		// The first reply is an empty success and the second a failure with a message, so both the
		// success and error paths are checked after leaving.
		String[] replies = { "{\"type\":true,\"msg\":\"\",\"data\":[]}",
				"{\"type\":false,\"msg\":\"稍后再试\",\"data\":null}" };
		// Port 0 takes any free port on the loopback address.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			// A 20 ms accept timeout keeps the loop idling the main looper between accepts, so
			// queued replies are delivered and the next request gets sent.
			slow.setSoTimeout(20);
			// Points the app's API base at this socket; the finally block below calls
			// StubServer.start again.
			HttpAddress.BASE_ADDRESS = "http://127.0.0.1:" + slow.getLocalPort() + "/index.php/api/";
			for (String reply : replies) {
				openAndLeave();
				// Volley sends these one at a time, each once the reply before it is delivered
				int answered = 0;
				// The loop stops once a full second passes with no new request, and each answered
				// request extends the window by one second.
				long end = System.currentTimeMillis() + 1000;
				while (System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idle();
					try {
						answer(slow.accept(), reply);
						answered++;
						end = System.currentTimeMillis() + 1000;
					} catch (SocketTimeoutException none) {
					}
				}
				// Each round must see eleven requests; any exception thrown while a late reply or
				// failure is handled on the main looper surfaces in idle() and fails the test.
				assertEquals(11, answered);
			}
		} finally {
			StubServer.start();
		}
	}
}
