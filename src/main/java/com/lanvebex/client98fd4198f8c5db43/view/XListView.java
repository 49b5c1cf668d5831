/*
 * ListView with a pull-down header that triggers a refresh, and a footer that loads more when
 * tapped or when scrolling stops at the bottom. onTouchEvent grows the header's inner height as
 * the finger drags. On release it either locks the header at mRefreshHeight and calls onRefresh,
 * or collapses it. The listener ends each operation with stopRefresh or stopLoadMore, and
 * mPullRefreshing and mPullLoading block a second start until then. mFooterAdded tracks whether
 * the footer is attached, so callers can remove and re-add it.
 */
package com.lanvebex.client98fd4198f8c5db43.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击或滑到底部加载更多的 ListView。
 * 下拉头是列表的第一个头部视图；底部的 mFooterView 可由调用者移除、再加回。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag-to-header ratio: a 90 px finger move grows the header by 50 px.
	 */
	private static final float PULL_RATE = 1.8f;

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	private TextView mHeaderText, mHeaderTime;
	public View mFooterView;
	/**
	 * Mirrors whether mFooterView is attached; it is updated only through the two footer
	 * overrides.
	 */
	private boolean mFooterAdded;
	private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
	private boolean mPullRefreshing, mPullLoading;
	/**
	 * Pull height past which a release starts a refresh: 60 dp, for example 120 px at density 2.
	 */
	private int mRefreshHeight;
	/**
	 * -1 means no drag is in progress.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (60 * density);
		int pad = (int) (12 * density);

		// 下拉头：外层随内层高度变化，内层高度即露出的高度
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderContent.setPadding(0, 0, 0, pad / 2);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		// Starts at height 0, so the header stays hidden until pulled.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, and as the first header it takes list position 0.
		addHeaderView(header, null, false);

		TextView footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = footer;
		addFooterView(mFooterView);
		setOnScrollListener(this);
	}

	/** mFooterView 已在列表底部时不再重复添加 */
	@Override
	public void addFooterView(View v) {
		// Only the view's own footer is tracked; other views pass straight through.
		if (v == mFooterView) {
			// A repeat add is ignored, so calling this after every full page does no harm.
			if (mFooterAdded) {
				return;
			}
			mFooterAdded = true;
		}
		super.addFooterView(v);
	}

	@Override
	public boolean removeFooterView(View v) {
		if (v == mFooterView) {
			mFooterAdded = false;
		}
		return super.removeFooterView(v);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling refresh also collapses any open header.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling load-more also resets the footer label and the loading flag.
			stopLoadMore();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		((TextView) mFooterView).setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	private void startLoadMore() {
		// Does nothing while disabled, while a load is pending, or when no listener is set.
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			((TextView) mFooterView).setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		// While a refresh is running the label stays on the loading text.
		if (!mPullRefreshing) {
			mHeaderText.setText(lp.height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no tracked start begins here, so its delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only at the top of the list. Once the header is open, upward moves shrink it
			// as well.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: a deltaY of 90 px adds 90 / 1.8 = 50 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATE));
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release above the threshold locks the header at exactly mRefreshHeight; below it
			// the header collapses.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					mHeaderText.setText("正在加载...");
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The touch always reaches ListView, so scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mFooterAdded && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
