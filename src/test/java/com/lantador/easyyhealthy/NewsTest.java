/*
 * Drives the news tab of MainActivity under Robolectric against the local stub API and checks the
 * list against stubs/data/news.json. The header shows article 0, list position n shows article n,
 * and tapping either one starts InfoArchWeb with that article's id. Each test must call openNews
 * first, because it sets the main and list fields that items, scrollToEnd and headerTitle read.
 * Replies come back off the main thread, so every check that follows a request goes through
 * StubServer.waitFor, which idles the main looper until the condition holds. The tests cover
 * appending pages, pull-to-refresh and the cached list shown when the stub can't be reached.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantador.easyyview.LoadMoreListView;
import com.lantador.model.NewsBean;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The stub's articles, newest first, as list_archive pages them. */
	private JSONArray news;
	private MainActivity main;
	private LoadMoreListView list;

	@Before
	public void setUp() throws Exception {
		// start launches the stub process only once per JVM; later calls just reset the base
		// address, which an earlier test may have left on the dead port.
		StubServer.start();
		news = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/news.json")),
				StandardCharsets.UTF_8));
	}

	/** Starts the app, taps the news tab and idles until the first reply is handled. */
	private void openNews() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_news_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = (LoadMoreListView) main.findViewById(R.id.id_news_list);
		StubServer.waitFor(() -> main.findViewById(R.id.id_loadingprogress).getVisibility() == View.GONE);
	}

	/**
	 * Counts the header as one item on top of the wrapped adapter's rows, so the first page of ten
	 * articles gives 10 and list positions match article indexes.
	 */
	private int items() {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getCount() + 1;
	}

	private void scrollToEnd() {
		// Selecting the last position lets the list run its load-more check once the looper idles.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String headerTitle() {
		return ((TextView) main.findViewById(R.id.id_header_text)).getText().toString();
	}

	@Test
	public void headerAndRowsOpenTheirArticles() throws Exception {
		openNews();
		assertEquals(10, items());
		assertEquals(news.getJSONObject(0).getString("title"), headerTitle());

		// the row at list position 3 shows item 3 and opens it
		View row = list.getAdapter().getView(3, null, list);
		assertEquals(news.getJSONObject(3).getString("title"),
				((TextView) row.findViewById(R.id.id_news_title)).getText().toString());
		list.performItemClick(row, 3, list.getAdapter().getItemId(3));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoArchWeb.class.getName(), intent.getComponent().getClassName());
		String id = news.getJSONObject(3).getString("id");
		assertEquals(id, intent.getStringExtra("infoarchid"));

		InfoArchWeb web = Robolectric.buildActivity(InfoArchWeb.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.id_infoarch_web);
		// Here start only returns the cached stub address, which is the base of the article URL.
		assertEquals(StubServer.start() + "archive/" + id, shadowOf(webView).getLastLoadedUrl());

		// the header opens item 0
		((View) main.findViewById(R.id.id_header_text).getParent()).performClick();
		assertEquals(news.getJSONObject(0).getString("id"),
				shadowOf(main).getNextStartedActivity().getStringExtra("infoarchid"));
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilAShortOne() throws Exception {
		openNews();
		scrollToEnd();
		StubServer.waitFor(() -> items() == 20);
		assertEquals(news.getJSONObject(19).getString("title"),
				((TextView) list.getAdapter().getView(19, null, list).findViewById(R.id.id_news_title))
						.getText().toString());
		scrollToEnd();
		StubServer.waitFor(() -> items() == 22);

		// the short page turned loading more off
		final boolean[] asked = new boolean[1];
		list.setOnLoadMoreListener(() -> asked[0] = true);
		// Going back to the top first makes the next scroll to the end a fresh arrival, which
		// would call the listener if loading more were still on.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToEnd();
		assertFalse(asked[0]);
	}

	@Test
	public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
		openNews();
		scrollToEnd();
		StubServer.waitFor(() -> items() == 20);

		SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.swipenews_layout);
		// The listener is read by reflection and called directly, so no swipe gesture is needed.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(layout, "mListener");
		refresh.onRefresh();
		// Waiting for 10 items, not 30, shows that the refresh replaced the list instead of
		// appending to it.
		StubServer.waitFor(() -> items() == 10);
		assertEquals(news.getJSONObject(0).getString("title"), headerTitle());

		// paging starts again at page 1
		scrollToEnd();
		StubServer.waitFor(() -> items() == 20);
		// Article 19 at position 19 shows the page counter went back to 1; a counter left at page
		// 3 would give a 12-item list.
		assertEquals(news.getJSONObject(19).getString("id"),
				((NewsBean) list.getAdapter().getItem(19)).getNewsId());
	}

	@Test
	public void withTheServerDownTheCachedListShows() throws Exception {
		try {
			StubServer.stop();
			openNews();
			// With nothing listening, the first load fails and the network error toast shows.
			assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());

			StubServer.start();
			openNews();
			scrollToEnd();
			StubServer.waitFor(() -> items() == 20);

			StubServer.stop();
			openNews();
			// The cache holds both pages loaded before, so all 20 items come back, not just the
			// first page.
			assertEquals(20, items());
			assertEquals(news.getJSONObject(0).getString("title"), headerTitle());
		} finally {
			// Restores the stub address so that later tests in this JVM reach the server.
			StubServer.start();
		}
	}
}
