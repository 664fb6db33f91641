package com.zaltavo.lsmobileappbase.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that calls its {@link OnRefreshListener} when the user pulls it down
 * (drags down while the first item is at the top). No header is added, so the 
 * item positions stay those of the adapter.
 */
public class PullToRefreshListView extends ListView {

	/** How far (in dp) the list has to be pulled down to refresh. */
	private static final float PULL_DISTANCE_DP = 60;

	private OnRefreshListener mOnRefreshListener;

	/**
	 * Set when onRefresh is called and cleared only by onRefreshComplete. While it is set, further
	 * pulls are ignored.
	 */
	private boolean mRefreshing;

	/**
	 * Y where the pull began, or -1 while no pull is tracked.
	 */
	private float mStartY = -1;

	private boolean mPulled;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/** Whether the time of the last refresh is to be shown: there is no header to show it in. */
	public void setShowLastUpdatedText(boolean showLastUpdatedText) {
	}

	/** Called when the refresh is done: the list can be pulled again. */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPulled = false;
			// A pull counts only from a point where the list was at its top.
			mStartY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began mid-list and scrolled up to the top starts its pull here.
			if (mStartY < 0 && isAtTop()) {
				mStartY = event.getY();
			}
			// 60 dp in pixels, e.g. 90 px at density 1.5.
			float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			// Recomputed on every move, so dragging back above the distance before release drops
			// the pull.
			mPulled = mStartY >= 0 && isAtTop() && event.getY() - mStartY >= pullDistance;
			break;
		case MotionEvent.ACTION_UP:
			if (mPulled && !mRefreshing && mOnRefreshListener != null) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			mPulled = false;
			mStartY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulled = false;
			mStartY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * An empty list counts as at its top.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
