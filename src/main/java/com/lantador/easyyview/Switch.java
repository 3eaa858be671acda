/*
 * Adapts the platform switch's OnCheckedChangeListener to OnCheckListener, handing over this view
 * and the new state.
 */
package com.lantador.easyyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关: 状态改变时(点击或setChecked)通知OnCheckListener
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any OnCheckedChangeListener set before. The listener must not be null, since it is
	 * called without a check on every change.
	 */
	public void setOncheckListener(final OnCheckListener listener) {
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheck(Switch.this, isChecked);
			}
		});
	}

	public interface OnCheckListener {
		void onCheck(Switch view, boolean check);
	}
}
