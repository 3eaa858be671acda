/*
 * Loads a paged news list from the server into a load-more list whose header shows the first
 * item's image and title. Pull-to-refresh reloads from page 0. getNewslist builds a JSON request,
 * Base64-encodes it and passes it to NewsBean.GetNewBeans; both callbacks move their UI work onto
 * the UI thread. The fields pageIndex, firstOnce and canLoadMore are shared by refresh, which
 * resets and replaces the list, and load-more, which appends to it. After each successful response
 * the whole list is cached in ACache under "newsSezilizable", and the error callback shows that
 * cached list when one exists.
 */
package com.lantador.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.adapter.NewsAdapter;
import com.lantador.easyyhealthy.InfoArchWeb;
import com.lantador.easyyhealthy.R;
import com.lantador.easyyview.LoadMoreListView;
import com.lantador.easyyview.XSwipeRefreshLayout;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.NewsBean;
import com.lantador.util.ACache;
import com.lantador.util.Base64;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements
		LoadMoreListView.OnLoadMoreListener {

	// 新闻展示
	private View loadingprogress;
	private LoadMoreListView mNewsListView;
	private List<NewsBean> mNewslist = new ArrayList<NewsBean>();
	private NewsAdapter mNewsAdapter;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView headerImage;
	private TextView headerText;

	/**
	 * One listener for the header and every row. It fades an image in only the first time its URI
	 * is displayed.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ACache mCache;

	// 下拉更新
	private XSwipeRefreshLayout myRefreshListView;
	/**
	 * pageIndex is the page the next request asks for; a full page of pageSize items means more
	 * pages may follow.
	 */
	private int pageSize = 10// 每页条数
			, pageIndex = 0// 页数
	;
	private boolean canLoadMore = true;// 判断是否可以加载更多
	/**
	 * While true, the next successful response replaces mNewslist and creates a new adapter
	 * instead of appending. It is set again on refresh and cleared after that first response.
	 */
	private boolean firstOnce = true;// 判断是否是刚打开App

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
		// 界面加载显示的图片参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		
		loadingprogress=view.findViewById(R.id.id_loadingprogress);
		// The progress view stays visible until the first response or an error hides it.
		loadingprogress.setVisibility(View.VISIBLE);
		mNewsListView = (LoadMoreListView) view.findViewById(R.id.id_news_list);
		mNewsListView.setOnLoadMoreListener(this);
		myRefreshListView = (XSwipeRefreshLayout) view
				.findViewById(R.id.swipenews_layout);
		initRefreshView();
		getNewslist();
		return view;
	}

	private void initRefreshView() {
		myRefreshListView.setColorSchemeResources(R.color.swipe_color_1,
				R.color.colorPrimary, R.color.colorPrimary,
				R.color.colorPrimary);
		// 设置刷新进度圈的大小
		myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
		// 设置刷新进度圈下拉后停留的位置
		myRefreshListView.setProgressViewEndTarget(true, 250);
		myRefreshListView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh starts again at page 0 and sets firstOnce so the response
						// replaces the list. It also turns loading more back on after a short page
						// or an error switched it off.
						pageIndex = 0;
						firstOnce = true;
						getNewslist();
						mNewsListView.setCanLoadMore(true);
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news_header, null);
		headerImage = (ImageView) headerView
				.findViewById(R.id.id_header_image);
		headerText = (TextView) headerView.findViewById(R.id.id_header_text);
		mNewsListView.addHeaderView(headerView);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 进入咨询网页 */
				// With no news loaded the header has nothing to open.
				if (mNewslist == null || mNewslist.isEmpty()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), InfoArchWeb.class);
				intent.putExtra("infoarchid", mNewslist.get(0).getNewsId());
				startActivity(intent);
			}
		});
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/** 进入咨询网页 */
				Intent intent = new Intent();
				intent.setClass(getActivity(), InfoArchWeb.class);
				intent.putExtra("infoarchid", mNewslist.get(position).getNewsId());
				startActivity(intent);
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/*****************************************************************
	 * 获取资讯列表
	 ******************************************************************/
	private void getNewslist() {
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.LIST_ARCHIVE);
			object.put("page_size", pageSize);
			object.put("page_index", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent as JSON text Base64-encoded by getBase. The callback receives either
		// a parsed list or an error string.
		NewsBean.GetNewBeans(getBase(object),
				new NewsBean.getNewsBean() {
					@Override
					public void getNewsResponse(final List<NewsBean> list) {
						Log.e("TAG", String.valueOf(list.size()));

						// 页面已离开时不再更新界面
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (firstOnce) {
									loadingprogress.setVisibility(View.GONE);
								}
								// With pageSize 10: 10 items are added, pageIndex advances and
								// loading more stays on; 4 items are added, pageIndex resets to 0
								// and loading stops; 0 items leaves the list as it is and stops
								// loading.
								if (list.size() == 0) {// 没有更多数据
									pageIndex = 0;
									canLoadMore = false;
								} else if (list.size() > 0
										&& list.size() < pageSize) {// 没有更多了
									pageIndex = 0;
									if (firstOnce) {
										// On a first load the response list object itself becomes
										// mNewslist, and later pages are added into it.
										mNewslist = list;
									} else {
										for (int i = 0; i < list.size(); i++) {
											mNewslist.add(list.get(i));
										}
									}
									canLoadMore = false;
								} else {
									pageIndex++;
									if (firstOnce) {
										mNewslist = list;
									} else {
										for (int i = 0; i < list.size(); i++) {
											mNewslist.add(list.get(i));
										}
									}
									canLoadMore = true;

								}
								// The full accumulated list is cached after every success, so the
								// error path can show the most recent pages.
								mCache.put("newsSezilizable",
										(Serializable) mNewslist);

								// The header shows item 0, once there is one.
								if (!mNewslist.isEmpty()) {
									imageLoader.displayImage(mNewslist.get(0)
											.getNewsThumb(),
											headerImage, options,
											animateFirstListener);
								}
								// The adapter is built only on a first load. Later pages are added
								// to the list given to it, and only notifyDataSetChanged is
								// called.
								if (firstOnce) {
									if (!mNewslist.isEmpty()) {
										headerText.setText(mNewslist.get(0).getNewsTitle());
									}
									mNewsAdapter = new NewsAdapter(getActivity(),
											imageLoader, options,
											animateFirstListener, mNewslist);
									mNewsListView.setAdapter(mNewsAdapter);
									firstOnce = false;
								}
								mNewsAdapter.notifyDataSetChanged();
								mNewsListView.onLoadMoreComplete();// 获取数据
																	// 加载完毕
							
								if (!canLoadMore) {
									mNewsListView.setCanLoadMore(false);// 没有更多数据关闭自动加载更多
								}

								myRefreshListView.setRefreshing(false);// 下拉刷新停止
							}
						});
					}

					@Override
					public void getErrorResponse(final String error) {
						// 页面已离开时不再更新界面
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadingprogress.setVisibility(View.GONE);
								// After an error no further pages are requested until a refresh.
								mNewsListView.setCanLoadMore(false);
								// 请求失败时读取缓存的数据
								mNewslist = (List<NewsBean>) mCache.getAsObject("newsSezilizable");
								if (mNewslist != null) {

									imageLoader.displayImage(mNewslist.get(0)
											.getNewsThumb(),
											headerImage, options,
											animateFirstListener);
									headerText
									.setText(mNewslist.get(0).getNewsTitle());
									mNewsAdapter = new NewsAdapter(getActivity(),
											imageLoader, options,
											animateFirstListener, mNewslist);
									mNewsListView.setAdapter(mNewsAdapter);
								} else {
									Toast.makeText(getActivity(), error,
											Toast.LENGTH_SHORT).show();
								}

							}
						});

					}
				});
	}

	public String getBase(JSONObject object) {
		// getBytes uses the platform default charset before encoding.
		return Base64.encode(object.toString().getBytes());
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of displayed URIs is shared by every instance: an image fades in only
		 * once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a thumbnail URI animates for 500 ms and
				// records it; a later load of the same URI, such as after scrolling back, shows it
				// without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the current pageIndex while firstOnce is false, so the returned page is appended to
		// the list.
		getNewslist();
	}

}
