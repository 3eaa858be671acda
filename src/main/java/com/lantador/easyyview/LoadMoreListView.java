/*
 * A ListView that asks its listener for more rows when the last row is on screen, gated by two
 * flags the owner controls.
 */
package com.lantador.easyyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到最后一项时加载更多的ListView: 可加载且不在加载中时调用一次onLoadMore,
 * onLoadMoreComplete之后才会再次调用
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mCanLoadMore = true;// 是否可以加载更多
	private boolean mIsLoading = false;// 是否正在加载

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own OnScrollListener, so a later setOnScrollListener call replaces it
		// and loading stops.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	// 加载完毕
	public void onLoadMoreComplete() {
		mIsLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 最后一项已显示
		if (mOnLoadMoreListener != null && mCanLoadMore && !mIsLoading
				&& totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: firstVisibleItem 5 plus 5 visible rows reaches totalItemCount 10 and
			// triggers. The flag is set before the callback, so the many onScroll calls that
			// follow do not fire again. totalItemCount > 0 keeps an empty list from triggering.
			mIsLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
