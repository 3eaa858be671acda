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

import com.lantador.adapter.CommonItemAdapter;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.MedicalBean;
import com.lantador.util.ACache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the visit records page by page from the server. The accumulated list is cached so a failed
 * request can fall back to it.
 */
public class MedicalListActivity extends BaseActivity {
	private ListView Medicallist;
	private Context mContext;
	private SwipeRefreshLayout myRefreshListView;
	private CommonItemAdapter mMedicalAdapter;
	private List<MedicalBean> mMedicallist = new ArrayList<MedicalBean>();
	/**
	 * Holds 10 while more pages may exist, and -1 once a short page has arrived. At -1 the next
	 * request shows a toast and starts again from page 0.
	 */
	private int pageSize = 10;
	private int pageIndex = 0;
	private ACache mCache;
	private View progresspage;
	private LayoutInflater mInflater;
	private View emptypage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicallist);
		mContext = this;
		mCache=ACache.get(mContext);
		Medicallist = (ListView) findViewById(R.id.id_medical_list);
		myRefreshListView = (SwipeRefreshLayout) findViewById(R.id.id_medicalswipe_layout);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("查看就诊记录");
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
		progresspage = findViewById(R.id.id_loadingpromedical_page);
		emptypage = findViewById(R.id.emptyprogressmedical_page);
		progresspage.setVisibility(View.VISIBLE);
		initRefreshView();
		getMedicallist();

		Medicallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MedicalShowActivity.class);
				intent.putExtra("medicalbean", mMedicallist.get(position));
				startActivity(intent);
			}
		});
	}

	private void initRefreshView() {
		myRefreshListView.setColorSchemeResources(R.color.swipe_color_1,
				R.color.colorPrimary, R.color.colorPrimary,
				R.color.colorPrimary);
		myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
		myRefreshListView.setProgressViewEndTarget(true, 250);
		myRefreshListView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh requests the next page and appends it, or page 0 again
						// after the last page. The spinner is stopped right after the request is
						// issued.
						myRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								getMedicallist();
								myRefreshListView.setRefreshing(false);
							}
						}, 1000);
					}
				});

	}

	private void getMedicallist() {
		// a pageSize of -1 marks that the last page has already been loaded
		if (pageSize == -1) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "没有发现更多内容",
							Toast.LENGTH_SHORT).show();
				}
			});
			pageSize = 10;
			getMedicallist();
		} else {
			JSONObject object = new JSONObject();
			try {
				object.put("version", HttpAddress.BASE_VERSION);
				object.put("action", HttpAction.MEDICALLIST_ACTION);
				object.put("token", ApplicationContronller.getInstance()
						.getSpUtil().getCookie());
				object.put("page_size", pageSize);
				// The server gets a zero-based page index.
				object.put("page_index", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MedicalBean.GetMedicalList(getBase(object),
					new MedicalBean.MedicalListResponse() {

						@Override
						public void medicalResponse(final List<MedicalBean> list) {
							MedicalListActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A page-0 response replaces the records held, such as a
									// cached list shown after a failure.
									if (pageIndex == 0) {
										mMedicallist.clear();
									}
									// With no records at all, an empty response shows the empty
									// page and resets paging to page 0.
									if (list.size() == 0 && mMedicallist.size() == 0) {
										emptypage.setVisibility(View.VISIBLE);
										pageSize = 10;
										pageIndex = 0;
									} else {
										// A short or empty page is taken as the last one. For
										// example, 7 items against a page size of 10 sets pageSize
										// to -1, so the next call starts again from page 0.
										if (list.size() < pageSize) {
											emptypage
													.setVisibility(View.GONE);
											pageSize = -1;
											pageIndex = 0;
											for (int i = 0; i < list.size(); i++) {
												mMedicallist.add(list.get(i));
											}
										} else {
											// A full page moves to the next one. For example, 10
											// items on page 0 make the next request ask for
											// page_index 1.
											emptypage.setVisibility(View.GONE);
											pageSize = 10;
											pageIndex = pageIndex + 1;
											for (int i = 0; i < list.size(); i++) {
												mMedicallist.add(list.get(i));
											}
										}
									}
									progresspage.setVisibility(View.GONE);
									// The whole accumulated list is stored under the key that the
									// error path reads back.
									mCache.put("medicalSezilizable", (Serializable) mMedicallist);
									mMedicalAdapter = new CommonItemAdapter(
											mContext, mMedicallist);
									Medicallist.setAdapter(mMedicalAdapter);
									mMedicalAdapter.notifyDataSetChanged();
								}

							});
						}

						@Override
						public void medicalErrorResponse(final String error) {
							MedicalListActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progresspage.setVisibility(View.GONE);
									// On failure the cached list replaces the in-memory list.
									// Later pages are appended to it; page 0 replaces it.
									List<MedicalBean> cached = (List<MedicalBean>) mCache.getAsObject("medicalSezilizable");
									if(cached!=null){
										mMedicallist=cached;
										mMedicalAdapter = new CommonItemAdapter(
												mContext, mMedicallist);
										Medicallist.setAdapter(mMedicalAdapter);
										mMedicalAdapter.notifyDataSetChanged();
									}else{
										Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
									}
								}
								
							});
						}
					});
		}

	}

}
