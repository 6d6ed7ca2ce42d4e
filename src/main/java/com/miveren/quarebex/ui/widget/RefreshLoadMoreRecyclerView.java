/*
 * Wraps a RecyclerView that it creates itself inside a SwipeRefreshLayout and forwards two
 * gestures to one listener. A pull-down calls onFresh. When load-more is on, a downward scroll
 * that reaches the bottom calls loadMoreRecord. setAdapter gives the list its layout manager and
 * content. refreshComplete hides the spinner once the caller's reload is done.
 */
package com.miveren.quarebex.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A list that reloads when pulled down: a RecyclerView in a SwipeRefreshLayout. Its listener hears
 * the pull and, with load-more on, each scroll to the end.
 */
public class RefreshLoadMoreRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;

    private RefreshLoadMoreListener refreshLoadMoreListener;

    /**
     * This flag is false until setAdapter turns it on, so no load-more calls arrive before the
     * adapter is set.
     */
    private boolean loadMoreEnabled;

    public RefreshLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            if (refreshLoadMoreListener != null) {
                refreshLoadMoreListener.onFresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to scrolling down, and canScrollVertically(1) being false
                // means the bottom is reached. Each scroll event that meets both conditions calls
                // the listener again.
                if (loadMoreEnabled && refreshLoadMoreListener != null && dy > 0 && !view.canScrollVertically(1)) {
                    refreshLoadMoreListener.loadMoreRecord();
                }
            }
        });
    }

    /** layoutManager null: a vertical list. */
    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, boolean loadMoreEnabled) {
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The flag is read on each scroll event, so a later setAdapter call can switch load-more
        // on or off.
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setRefreshLoadMoreListener(RefreshLoadMoreListener refreshLoadMoreListener) {
        this.refreshLoadMoreListener = refreshLoadMoreListener;
    }

    /** Ends the pull's refreshing indicator. */
    public void refreshComplete() {
        setRefreshing(false);
    }

    public interface RefreshLoadMoreListener {

        void onFresh();

        void loadMoreRecord();
    }
}
