// Stand-in for SmartRefreshLayout: pull-to-refresh through androidx SwipeRefreshLayout, load-more when its list reaches the end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Watches the list for load-more: the content child if it is a RecyclerView, else the last
     * RecyclerView inside it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = lastList(getChildAt(getChildCount() - 1));
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && loadMoreListener != null && !loading && !noMoreData
                            && !rv.canScrollVertically(1)) {
                        loading = true;
                        loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    private static RecyclerView lastList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        RecyclerView found = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = lastList(group.getChildAt(i));
                if (list != null) {
                    found = list;
                }
            }
        }
        return found;
    }

    /** SwipeRefreshLayout draws the Material spinner, so the header needs no view of its own. */
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return this;
    }

    /** The SwipeRefreshLayout member type hides the import here, hence the full name. */
    public RefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * The refresh starts when a pull is released past the threshold (by touch or by the nested
     * scroll of the list). The listener is told at once, not when the spinner animation ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyRefresh(was);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean was = isRefreshing();
        super.onStopNestedScroll(target);
        notifyRefresh(was);
    }

    private void notifyRefresh(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    /** While true, reaching the end loads nothing more. */
    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        loading = false;
        return this;
    }
}
