/*
 * Shows the user's submitted questions as a paged, pull-to-refresh list, and tapping an item opens
 * QuestionShowActivity. getQueslist requests one page using pageSize and pageIndex, adds the
 * results to mQueslist, writes the whole list to ACache under "quesSezilizable", and rebuilds the
 * adapter. If the request fails, the cached list is shown instead. pageSize also serves as an
 * end-of-data flag: -1 means the last page came back short, so the next call shows a toast and
 * reloads from page 0.
 */
package com.lantador.easyyhealthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lantador.adapter.QuesListAdapter;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.QuestionBean;
import com.lantador.util.ACache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity {

	private ListView Queslist;
	private LayoutInflater mInflater;
	private View progresspage;
	private SwipeRefreshLayout myRefreshListView;
	/**
	 * Backs the adapter, so list positions in the item-click handler index directly into it.
	 */
	private List<QuestionBean> mQueslist = new ArrayList<QuestionBean>();
	private QuesListAdapter mQuesAdapter;
	private QuesListAdapter mQuesListAdapter;
	private ACache mCache;
	private Context mContext;
	private View emptypage;
	/**
	 * Normally 10; set to -1 after a short page to mark that no more data exists.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based page number. It advances only after a full page arrives and is reset to 0 after a
	 * short or empty result.
	 */
	private int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queslist);
		mContext = this;
		mCache = ACache.get(mContext);
		Queslist = (ListView) findViewById(R.id.id_question_list);
		myRefreshListView=(SwipeRefreshLayout)findViewById(R.id.id_quesswipe_layout);
		progresspage = findViewById(R.id.id_loadingprogress_page);
		emptypage = findViewById(R.id.emptyprogress_page);
		// Stays visible until the first response or error; both callbacks hide it.
		progresspage.setVisibility(View.VISIBLE);
		// 初始化toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("查看健康记录");
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initRefreshView();
		getQueslist();
		Queslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						QuestionShowActivity.class);
				// The bean is passed as a Serializable extra under "questionbean", the key
				// QuestionShowActivity reads.
				intent.putExtra("questionbean", mQueslist.get(position));
				startActivity(intent);
			}
		});

	}
	
	private void initRefreshView() {
		myRefreshListView.setColorSchemeResources(R.color.swipe_color_1, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
		myRefreshListView.setProgressViewEndTarget(true, 250);
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The fetch starts after 1000 ms, and the spinner is cleared as soon as the
				// request is sent, not when the response arrives.
				myRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getQueslist();
						myRefreshListView.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}

	private void getQueslist() {
		// After a short page (pageSize -1, pageIndex 0), this shows a toast, restores pageSize to
		// 10 and calls itself once. Because pageIndex is 0, the response then clears the list and
		// reloads it from the start.
		if(pageSize==-1){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "没有发现更多内容", Toast.LENGTH_SHORT)
							.show();
				}
			});
			pageSize=10;
			getQueslist();
		}else{
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.QUETSIONLIST_ACTION);
			object.put("token", ApplicationContronller.getInstance()
					.getSpUtil().getCookie());
			object.put("page_size", pageSize);
			object.put("page_index", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QuestionBean.getQuestionList(getBase(object), new QuestionBean.QuestionListInter() {

			@Override
			public void quetionResponse(final List<QuestionBean> questionlist) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Page 0 replaces the list contents; later pages are appended to it.
						if (pageIndex == 0) {
							mQueslist.clear();
						}
						// The empty view appears only when the server returned nothing and no
						// earlier items are held.
						if (questionlist.size() == 0 && mQueslist.size() == 0) {
							emptypage.setVisibility(View.VISIBLE);
							pageSize=10;
							pageIndex=0;
						} else {
							// Example: with pageSize 10, 4 returned items are appended and set
							// pageSize to -1 and pageIndex to 0. Ten items are appended and move
							// pageIndex from 0 to 1, so the next refresh asks for page 1.
							if(questionlist.size()<pageSize){
								emptypage.setVisibility(View.GONE);
								pageSize=-1;
								pageIndex=0;
								for (int i = 0; i < questionlist.size(); i++) {
									mQueslist.add(questionlist.get(i));
								}
							}else{
								emptypage.setVisibility(View.GONE);
								pageSize=10;
								pageIndex++;
								for (int i = 0; i < questionlist.size(); i++) {
									mQueslist.add(questionlist.get(i));
								}
							}
						}
						progresspage.setVisibility(View.GONE);
						// The whole accumulated list is cached, not just the latest page, so the
						// error path can restore everything shown so far.
						mCache.put("quesSezilizable",(Serializable) mQueslist);
						// A new adapter is built on every response rather than updating the
						// existing one.
						mQuesListAdapter = new QuesListAdapter(mContext,
								mQueslist);
						Queslist.setAdapter(mQuesListAdapter);
						mQuesListAdapter.notifyDataSetChanged();
					}
				});

			}

			@Override
			public void quetionError(final String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progresspage
								.setVisibility(View.GONE);
						// Used as an offline fallback; the error text is toasted only when nothing
						// has been cached.
						List<QuestionBean> cached = (List<QuestionBean>) mCache
								.getAsObject("quesSezilizable");
						if (cached != null) {
							// The list reference is replaced, so later successful responses append
							// to, or clear, the cached list.
							mQueslist = cached;
							mQuesListAdapter = new QuesListAdapter(mContext,
									mQueslist);
							Queslist.setAdapter(mQuesListAdapter);
							mQuesListAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(), error,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		}
	}
}
