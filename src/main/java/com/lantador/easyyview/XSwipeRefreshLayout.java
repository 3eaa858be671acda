/*
 * A SwipeRefreshLayout subclass adding only the constructor that layout inflation calls with XML
 * attributes.
 */
package com.lantador.easyyview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 资讯列表的下拉刷新: 列表是它的直接子View, SwipeRefreshLayout自己就能判断列表能否上滑
 */
public class XSwipeRefreshLayout extends SwipeRefreshLayout {
	public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
