/*
 * Drives both bars from a few flags: mPullRefreshing and mPullLoading mark a request in flight.
 * While a refresh runs, no new pull or load-more starts; while a load runs, no second load-more
 * starts. onTouchEvent grows the header with the finger's travel while the list is at its top. On
 * release it either locks the header at full height and calls onRefresh, or collapses it. The
 * footer starts hidden; setPullLoadEnable(true) shows it, and then a footer tap or a scroll that
 * stops on the last row calls onLoadMore.
 */
package com.evtenia.jinliao.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down-to-refresh and load-more. It always holds one header row (the refresh
 * bar, so adapter positions are list positions - 1) and one footer row (the load-more bar).
 * Pulling the header past its full height and letting go calls onRefresh(); tapping the footer,
 * or scrolling to it, calls onLoadMore(). The caller ends each with stopRefresh() /
 * stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** How much of the finger's travel the header follows. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * Full bar height is 60 dp in px, e.g. 180 px at density 3. It is both the header's refresh
     * threshold and the footer's height.
     */
    private int mHeaderViewHeight;
    /**
     * Raw y of the last touch, or -1 between gestures.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    /**
     * True from the release that calls onRefresh until stopRefresh; it blocks further pulls and
     * load-more.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable resets it.
     */
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The list reports its own scroll states to this class; onScrollStateChanged is what
        // starts load-more on scrolling.
        super.setOnScrollListener(this);
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderView = makeBar(context);
        mHeaderView.setText("下拉刷新");
        // The list measures a 0-high row as unspecified; in a box, the bar is held to its height.
        FrameLayout headerBox = new FrameLayout(context);
        headerBox.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and it takes list position 0.
        addHeaderView(headerBox, null, false);

        mFooterView = makeBar(context);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // The footer starts hidden at height 0; the caller enables it once there is more to load.
        setPullLoadEnable(false);
    }

    private TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.parseColor("#999999"));
        bar.setTextSize(14);
        // Relies on mHeaderViewHeight, which initWithContext sets before making either bar.
        bar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        return bar;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights from an upward drag are held at 0.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also ends any load in flight and resets the footer text, whichever way enable goes.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = mFooterView.getLayoutParams();
        // Height 0 when disabled, so the hidden footer takes no room.
        lp.height = enable ? mHeaderViewHeight : 0;
        mFooterView.setLayoutParams(lp);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is in flight, so a stray call leaves the header alone.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Returns without calling the listener when load-more is off, a load is already running,
        // or a refresh is in flight.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // mLastY is -1 when this view saw no DOWN for the gesture, so the first event it gets
        // seeds it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int current = mHeaderView.getLayoutParams().height;
                // Acts only at the top, and only when pulling down or when the header is already
                // open, so an upward move can shrink an open header.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (current > 0 || deltaY > 0)) {
                    // The header follows the finger at 1/1.8; e.g. a 360-px drag opens it 200 px,
                    // past the 180-px threshold at density 3.
                    setHeaderHeight(current + (int) (deltaY / OFFSET_RADIO));
                    mHeaderView.setText(mHeaderView.getLayoutParams().height >= mHeaderViewHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    // Consuming the move stops the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // While refreshing, a release changes nothing and the header stays at full height.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0) {
                    // A release at or above full height starts the refresh; e.g. 200 ≥ 180 does,
                    // while 150 collapses the header to 0.
                    if (mEnablePullRefresh && mHeaderView.getLayoutParams().height >= mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setText("正在刷新...");
                        // An over-pulled header snaps back to exactly full height.
                        setHeaderHeight(mHeaderViewHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every path except a consumed pull ends here, so the list still scrolls and rows still
        // get clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer in sight asks for the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row. A
            // hidden footer still counts, and startLoadMore's enable check stops that case.
            startLoadMore();
        }
    }

    /**
     * Left empty; only the change of scroll state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void setXListViewListener(IXListViewListener l) {
        // One listener only; a later call replaces it. With none set, both bars still change state
        // but nothing is notified.
        mListViewListener = l;
    }

    /**
     * Called on pull-to-refresh and on load-more.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
