package com.lantador.easyyview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

// SKELETON: to be written for real
public class XSwipeRefreshLayout extends SwipeRefreshLayout {
	public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
