/*
 * A ListView with a pull-down header and a "查看更多" footer, both built in code. onTouchEvent sets
 * the header height from the finger's movement. On release it either calls startRefresh or
 * collapses the header. A footer tap, or an idle scroll that ends at the bottom, calls
 * startLoadMore. The mPullRefreshing and mPullLoading flags stop a new request while one is
 * running. The listener has to end each request with stopRefresh or stopLoadMore.
 */
package com.seldevex.mhsg.view;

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
 * 下拉刷新、上拉加载更多的ListView：头部下拉超过一定高度松开即刷新，
 * 底部"查看更多"点击或滑到底部（自动加载时）即加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this, so a 90 px drag opens the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;//下拉阻尼
    private static final int PULL_HEIGHT_DP = 60;//松开刷新的高度

    private IXListViewListener mListener;
    /**
     * -1 means no gesture is being tracked; it is reset on UP or CANCEL.
     */
    private float mLastY = -1;

    private LinearLayout mHeader;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderHeight = 0;
    /**
     * The release threshold in pixels: 60 dp times the density, which is 120 px at density 2.
     */
    private final int mPullHeight;

    private LinearLayout mFooter;
    private TextView mFooterHint;

    private boolean mEnablePullRefresh = false;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = (int) (PULL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        // The header starts at height 0, so it stays hidden until it is pulled.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeader.addView(mHeaderHint);
        mHeader.addView(mHeaderTime);
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        // The footer padding is a quarter of the pull height, for example 30 px at density 2.
        int pad = mPullHeight / 4;
        mFooterHint.setPadding(pad, pad, pad, pad);
        mFooterHint.setText("查看更多");
        // The footer hint stays hidden until setshowBottom is called or a load starts.
        mFooterHint.setVisibility(GONE);
        mFooter.addView(mFooterHint);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);

        // The list listens to its own scrolling for auto-load; a later call to setOnScrollListener
        // would replace this listener.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that is already open, so disabling refresh also clears it from
            // the screen.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Only hides the hint; a load already running keeps mPullLoading set until
            // stopLoadMore is called.
            mFooterHint.setVisibility(GONE);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * 显示底部"查看更多"
     */
    public void setshowBottom() {
        // Does nothing while loading more is disabled.
        if (mEnablePullLoad) {
            mFooterHint.setVisibility(VISIBLE);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        // The flag is cleared first so that setHeaderHeight resets the hint to "下拉刷新".
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Only acts during a load, so calling it twice has no effect the second time.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are clamped to 0.
        mHeaderHeight = Math.max(height, 0);
        mHeader.getLayoutParams().height = mHeaderHeight;
        mHeader.requestLayout();
        // During a refresh the hint stays "正在刷新..."; otherwise it changes once the header passes
        // the threshold, for example at 121 px against 120.
        if (!mPullRefreshing) {
            mHeaderHint.setText(mHeaderHeight > mPullHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        // The header stays open at the threshold height until stopRefresh is called.
        setHeaderHeight(mPullHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Allows only one load at a time, and none during a refresh.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN was seen, this move becomes the starting point, so its delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling only works while the list is at its top. The header must already be open
                // or the finger must move down, so an upward drag can also close an open header.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the header as the first row, and returning true stops the list from
                    // scrolling under the pull.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // This only applies when a pull left the header open; other releases go to the
                // ListView unchanged.
                if (!mPullRefreshing && mHeaderHeight > 0) {
                    if (mEnablePullRefresh && mHeaderHeight > mPullHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // 下拉手势不当作条目点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // The copy keeps the coordinates and only its action changes. It comes from
                    // MotionEvent's pool, so it is recycled after use.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The counts include the header and the footer. With 1 header, 10 rows and 1 footer, the count
     * is 12, and loading starts when position 11 (the footer) is visible. The middle condition
     * requires at least one data row.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停止在底部时自动加载更多
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Required by OnScrollListener; nothing is needed here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once a released pull passes the threshold; the header stays open until
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called from a footer tap or from auto-load; the footer shows "正在加载..." until
         * stopLoadMore.
         */
        void onLoadMore();
    }
}
