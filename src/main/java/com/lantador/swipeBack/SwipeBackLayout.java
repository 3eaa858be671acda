/*
 * Lets the user close an activity by dragging its content right from the left edge.
 * attachToActivity must run after the content exists; it moves the decor view's first child into
 * this layout and puts this layout in its place. ViewDragHelper tracks the drag. DragCallback
 * records the content's left in mContentLeft, which onLayout reapplies, and it finishes the
 * activity once the content reaches full width.
 */
package com.lantador.swipeBack;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity的内容, 从左边缘向右拖动内容, 拖过一定距离或向右快速滑动后关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {

	/** 松手时内容移过宽度的这个比例即关闭 */
	private static final float FINISH_SCALE = 0.3f;

	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private int mContentLeft;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * 把DecorView的内容移到本布局中, 本布局再放回DecorView
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContentView = decor.getChildAt(0);
		decor.removeView(mContentView);
		addView(mContentView);
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 把内容滑出屏幕并关闭Activity
	 */
	public void scrollToFinishActivity() {
		mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepts only when enabled and the helper sees a drag starting; otherwise touches go
		// to the content.
		return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mContentView != null) {
			// super.onLayout puts the child back at left 0, so the drag offset is restored. For
			// example, with mContentLeft 300, a relayout shifts the child back to 300.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		// Drives the animations started by settleCapturedViewAt and smoothSlideViewTo, one frame
		// per call.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between 0 and its width. With width 1080, a left of -20 becomes 0
			// and 1500 becomes 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// isFinishing stops finish from running again as later frames report the same
			// position. Passing 0 to overridePendingTransition removes the closing animation.
			if (left >= changedView.getWidth() && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward velocity, or a left past 30% of the width, settles off screen. With
			// width 1000, a release at left 350 finishes; a release at 250 with no velocity snaps
			// back to 0.
			int left = xvel > 0 || releasedChild.getLeft() > width * FINISH_SCALE ? width : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}
