/*
 * AdapterView that lays out all adapter items in one row. Each item takes its own measured width
 * and the full list height, and the row scrolls by shifting items by offset. Item views are
 * created only when dataChanged is set, by setAdapter or the observer, and are kept for later
 * layouts. Touch handling changes offset and requests layout, and onLayout clamps it. Views are
 * never recycled, so every item's view exists at the same time.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排开，高度与列表相同，左右滑动查看其余项
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by setAdapter and by the observer; onLayout rebuilds the children only while it is true,
     * then clears it.
     */
    private boolean dataChanged;
    /** 内容向左滑过的距离 */
    private int offset;
    private float lastX;
    /**
     * Smallest horizontal drag, in pixels, that counts as a scroll.
     */
    private final int touchSlop;

    /**
     * Both a change and an invalidation just flag a rebuild and ask for layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to the beginning.
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 数据变化时重新取每一项的View，适配器按本列表的宽高计算格子大小（尺寸变化时不重取，以免丢掉已点的星）
        if (dataChanged) {
            removeAllViewsInLayout();
            // getView is called with a null convertView, so every item gets a new view.
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT), true);
            }
            dataChanged = false;
        }
        int height = bottom - top;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is left unconstrained so each child reports its natural width; the height
            // is forced to the list's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += child.getMeasuredWidth();
        }
        // Clamps offset to between 0 and total minus the visible width; 900 of content in a
        // 600-wide view allows 0 to 300. Content narrower than the view is pinned to 0, because
        // max with 0 wins over the negative bound.
        offset = Math.max(0, Math.min(offset, total - (right - left)));
        // Children are laid out starting at -offset, so an offset of 50 moves them all 50 pixels
        // left.
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向拖动超过阈值时由列表处理滑动，否则交给子项（如点击星星）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // Returning true on down makes sure the moves that follow are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left, with x decreasing, raises offset and slides the content
                // left; the next layout clamps it.
                offset += (int) (lastX - ev.getX());
                lastX = ev.getX();
                requestLayout();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
