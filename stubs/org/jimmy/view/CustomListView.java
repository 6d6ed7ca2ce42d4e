// Stand-in for org.jimmy.view.CustomListView (a pull-to-refresh / load-more ListView library not
// served by any registry): a ListView with a pull-down refresh header and a load-more footer.
package org.jimmy.view;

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
 * ListView with a header that is pulled down to refresh (OnRefreshListener.onRefresh, ended by
 * onRefreshComplete) and a footer row that loads the next page (OnLoadListener.onLoad, ended by
 * onLoadMoreComplete) when it is tapped or scrolled into view while load-more is on
 * (setCanLoadMore). The header is the list's first header view (position 0).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** Finger travel is divided by this to give the header's pull distance. */
    private static final float PULL_RATIO = 2f;

    private LinearLayout headerView;
    private TextView headerText;
    private int headerHeight;
    private LinearLayout footerView;
    private TextView footerText;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean canLoadMore = false;
    private boolean loadingMore = false;
    private int refreshState = STATE_DONE;
    private float startY = -1;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        headerView = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        headerView.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("加载更多");
        footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        footerText.setVisibility(View.GONE);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Shows the load-more row. */
    public void showLoadMore() {
        footerText.setText("加载更多");
        footerText.setVisibility(View.VISIBLE);
    }

    /** Hides the load-more row. */
    public void hideLoadMore() {
        footerText.setVisibility(View.GONE);
    }

    /** Ends a refresh: the header slides back up. */
    public void onRefreshComplete() {
        refreshState = STATE_DONE;
        updateHeader(0);
    }

    /** Ends a page load: the load-more row is ready again. */
    public void onLoadMoreComplete() {
        loadingMore = false;
        footerText.setText("加载更多");
    }

    private void startLoadMore() {
        if (!canLoadMore || loadingMore || refreshState == STATE_REFRESHING || loadListener == null) {
            return;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        loadListener.onLoad();
    }

    private void startRefresh() {
        refreshState = STATE_REFRESHING;
        updateHeader(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        } else {
            onRefreshComplete();
        }
    }

    /** Shows the header pulled down by pull pixels and the text of the current state. */
    private void updateHeader(int pull) {
        headerView.setPadding(0, pull - headerHeight, 0, 0);
        switch (refreshState) {
            case STATE_RELEASE:
                headerText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            default:
                headerText.setText("下拉刷新");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        int pull = (int) ((ev.getY() - startY) / PULL_RATIO);
                        if (pull > 0) {
                            refreshState = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            updateHeader(pull);
                            setSelection(0);
                            return true;
                        } else if (refreshState != STATE_DONE) {
                            refreshState = STATE_DONE;
                            updateHeader(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (refreshState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                        return true;
                    } else if (refreshState == STATE_PULL || refreshState == STATE_RELEASE) {
                        refreshState = STATE_DONE;
                        updateHeader(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && footerText.getVisibility() == View.VISIBLE
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
