/*
 * Contract an Activity implements to expose and control its SwipeBackLayout.
 */
package com.lantador.swipeBack;

/**
 * @description 用于Activity继承实现
 */
public interface SwipeBackActivityBase {
	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();
}
