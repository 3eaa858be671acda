package com.lantador.easyyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written for real
public class Switch extends View {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOncheckListener(OnCheckListener listener) {}
	public void setChecked(boolean checked) {}
	public interface OnCheckListener {
		void onCheck(Switch view, boolean check);
	}
}
