package com.lantador.easyyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written for real
public class CircularImage extends ImageView {
	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
