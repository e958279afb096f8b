/*
 * Adds a pull-down header that starts a refresh and a footer that starts load-more when the last
 * row shows. Touch moves grow the header by the finger's travel divided by 1.8, and a release past
 * a 60 dp threshold calls onRefresh. onScroll calls onLoadMore once the end is visible and more
 * data exists. Both requests share one 10-second timeout Runnable and finish through requestDone,
 * which also resets the header and footer.
 */
package com.cytabex.ppc.widgets.pulllist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jiuzhou.discount.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-down-to-refresh (header) and load-more at the end (footer). The refresh or
 * load state ends on requestDone(), on an adapter change (for a load, one that changes the row
 * count, so a download redraw does not ask for the same page again), or after 10 s.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each callback gets the id passed to setXListViewListener, so one listener can serve several
     * lists; hasMoreData sets the footer text and gates load-more.
     */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);

        boolean hasMoreData(int id);
    }

    private static final long TIMEOUT = 10000;

    private final View header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    private final int threshold;
    private IXListViewListener listener;
    private int listenerId;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * The row count, header and footer included, when the current load began; the observer
     * compares the adapter's new count with it.
     */
    private int loadCount;
    private float lastY = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Example: a load starts at 22 rows; a redraw that still has 22 keeps it loading,
            // while a new page making 32 ends it. Outside a load, any change ends the states.
            if (!loading || getAdapter().getCount() != loadCount) {
                requestDone();
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestDone();
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp in pixels, truncated by the cast: density 1.5 gives 90 and density 2 gives
        // 120.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerRow = inflater.inflate(R.layout.xlistview_header, this, false);
        header = headerRow.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        footer = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        // The header and footer are extra non-selectable rows counted in the list totals, which is
        // why onScroll needs more than two rows before loading.
        addHeaderView(headerRow, null, false);
        addFooterView(footer, null, false);
        // The list is its own scroll listener; another setOnScrollListener call would replace it,
        // and load-more would no longer fire.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener l, int id) {
        listener = l;
        listenerId = id;
    }

    /** Stamps the header's "last updated" label with the current time. */
    public void setRefreshTime() {
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        headerTime.setText(getContext().getString(R.string.xlist_time, time));
    }

    /** Ends the refresh and load-more states. */
    public void requestDone() {
        // The pending timeout is removed first, so a stale timer cannot cut short a later request.
        removeCallbacks(timeout);
        if (refreshing) {
            refreshing = false;
            setRefreshTime();
        }
        loading = false;
        setHeaderHeight(0);
        updateFooter();
    }

    private boolean hasMore() {
        return loadEnable && listener != null && listener.hasMoreData(listenerId);
    }

    private void updateFooter() {
        footer.setText(hasMore() ? R.string.xlist_more : R.string.xlist_no_more);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) { // the down went to a row that took it
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // This is the movement since the previous event; with the 1.8 divisor below, a 90 px
            // drag adds 50 px to the header.
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int height = header.getLayoutParams().height;
            // A pull counts only when the top row is showing and the header is already open or the
            // finger moves down; upward moves then shrink the header, clamped at 0.
            if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                setHeaderHeight(height + (int) (dy / 1.8f));
                headerHint.setText(header.getLayoutParams().height > threshold ? R.string.xlist_release : R.string.xlist_pull);
                setSelection(0);
                ev.setAction(MotionEvent.ACTION_CANCEL); // a pull is no tap: the list drops its click and long press
                // The parent handles the cancel, then the action is restored so the event object
                // is left as it arrived.
                super.onTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_MOVE);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            // On release with a threshold of 120: a header 130 high with a listener starts a
            // refresh and stays 120 high, while a header 100 high snaps shut.
            if (!refreshing && header.getLayoutParams().height > 0) {
                if (header.getLayoutParams().height > threshold && listener != null) {
                    refreshing = true;
                    headerHint.setText(R.string.xlist_refreshing);
                    setHeaderHeight(threshold);
                    // The timer starts before calling out, so the header still closes after 10 s
                    // if no reply ever comes.
                    postDelayed(timeout, TIMEOUT);
                    listener.onRefresh(listenerId);
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible: first row 15 with 7 rows shown out of 22 gives 15 +
        // 7 = 22, which reaches the total.
        if (!loading && !refreshing && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount
                && hasMore()) {
            loading = true;
            loadCount = totalItemCount;
            footer.setText(R.string.xlist_loading);
            postDelayed(timeout, TIMEOUT);
            // onLoadMore is posted, so it runs only after this scroll callback has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore(listenerId);
                }
            });
        }
    }
}
