package com.lantador.easyyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON: to be written for real
public class LoadMoreListView extends ListView {
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {}
	public void setCanLoadMore(boolean canLoadMore) {}
	public void onLoadMoreComplete() {}
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
