// Stand-in for CommonPullToRefresh's frame: pulling its content (first child) down from the top
// past a threshold calls the handler's onRefreshBegin; with load-more enabled, a list content
// that shows its last item calls the load-more listener.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {
    private final int touchSlop;
    private final float refreshDistance;
    private PtrDefaultHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, dragging, loadMoreEnable, loading, hasMore = true;
    /** Item count at the last automatic load, so that a layout pass alone does not load twice. */
    private int loadedAt = -1;
    private float downX, downY;

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int state) {
            // The user scrolled to the end: load even if the count has not changed.
            if (state == SCROLL_STATE_IDLE) {
                loadedAt = -1;
                onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            if (loadMoreEnable && hasMore && !loading && loadMoreListener != null
                    && total > 0 && first + visible >= total && total != loadedAt) {
                loading = true;
                loadedAt = total;
                loadMoreListener.loadMore();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold here is a fixed 60 dp of content offset, unlike the library, which
        // measures the pull against its header's height.
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        this.handler = handler;
    }

    public void refreshComplete() {
        refreshing = false;
        hasMore = true;
        loadedAt = -1;
        if (content() != null) {
            content().setTranslationY(0);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && content() instanceof AbsListView) {
            ((AbsListView) content()).setOnScrollListener(scrollListener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }

    public void setNoMoreData() {
        loading = false;
        hasMore = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = e.getY() - downY;
            dragging = !refreshing && handler != null && dy > touchSlop
                    && dy > Math.abs(e.getX() - downX) && handler.checkCanDoRefresh(this, content());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View content = content();
        if (refreshing || handler == null || content == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the content moves, at half the finger's travel: a 150 px pull puts it 75 px
                // down. No header view is drawn above it as in the library.
                content.setTranslationY(Math.max(0, e.getY() - downY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (e.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationY() >= refreshDistance) {
                    // While refreshing, the content stays at its pulled offset until
                    // refreshComplete, unlike the library, which settles its header at the
                    // header's own height.
                    refreshing = true;
                    handler.onRefreshBegin(this);
                }
                if (!refreshing) {
                    content.setTranslationY(0);
                }
                break;
        }
        return true;
    }
}
