/*
 * Wraps every screen's layout in a vertical LinearLayout built in setContentView: whatever
 * addTitleBar adds, then an optional waiting view, then the content. showWaiting and hideWaiting
 * swap the waiting view and the content; loadingFailed adds a retry view on first use and wires it
 * to a ReloadFunction. dispatchTouchEvent watches each gesture for a swipe from the left edge and
 * finishes the screen on one. Page start and end are reported to MobclickAgent in onResume and
 * onPause under getActivityName.
 */
package com.prinorio.ui.actionBar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytabex.ppc.activity.RootActivity;
import com.jiuzhou.discount.R;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen base with an optional waiting view, a retry view and swipe-right-to-close. setContentView
 * stacks the title bar (see addTitleBar), the waiting view and the content in a vertical layout.
 */
public abstract class BaseActionBarActivity extends RootActivity implements DataManagerCallBack {

    public static interface ReloadFunction {
        void reload();
    }

    /**
     * Read only inside setContentView; changing it afterwards has no effect on the layout already
     * built.
     */
    private boolean needWaitingView;
    private boolean slideEnabled = true;
    private LinearLayout rootView;
    private View waitView;
    private View contentView;
    private View reloadView;
    /**
     * Start point of the current gesture, recorded on ACTION_DOWN and compared on ACTION_UP.
     */
    private float downX, downY;

    /** Must be called before setContentView. */
    public void setNeedAddWaitingView(boolean need) {
        needWaitingView = need;
    }

    @Override
    public void setContentView(int layoutResID) {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The hook runs before the other children are added, so a subclass's bar stays on top.
        addTitleBar(rootView);
        if (needWaitingView) {
            waitView = getLayoutInflater().inflate(R.layout.activity_inner_waiting, rootView, false);
            // Starts hidden; the content stays visible until showWaiting is called.
            waitView.setVisibility(View.GONE);
            rootView.addView(waitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        contentView = getLayoutInflater().inflate(layoutResID, rootView, false);
        rootView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(rootView);
    }

    /** Adds views above the content; none here. */
    protected void addTitleBar(LinearLayout root) {
    }

    public void showWaiting() {
        // waitView is null unless setNeedAddWaitingView(true) preceded setContentView; then
        // waiting calls leave the content as it is.
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void hideWaiting() {
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /** Hides the content and shows a retry button that calls reload. */
    public void loadingFailed(final ReloadFunction reload) {
        // Removes the waiting view first; the content it makes visible is hidden again once the
        // retry view appears.
        hideWaiting();
        if (rootView == null) {
            return;
        }
        // The retry view is inflated once and appended after the content; a later failure reuses
        // it but sets a new click listener, so the latest ReloadFunction is the one called.
        if (reloadView == null) {
            reloadView = getLayoutInflater().inflate(R.layout.reload_layout, rootView, false);
            rootView.addView(reloadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        reloadView.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the content back, then showWaiting hides it behind the waiting view while
                // reload runs; without a waiting view the content simply stays visible.
                reloadView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                showWaiting();
                reload.reload();
            }
        });
        reloadView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /** Swipe right from the left edge closes the screen; on by default. */
    public void enableSlideLayout(boolean enable) {
        slideEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and UP are inspected; every other event, and DOWN itself, still reaches super
        // so child views get the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && slideEnabled) {
            int width = getWindow().getDecorView().getWidth();
            float dx = ev.getX() - downX;
            // With a width of 1080 the swipe must start left of 135, travel more than 360 to the
            // right and drift vertically less than half that travel: down at (100, 500), up at
            // (600, 650) gives dx 500 and drift 150, so the screen finishes and the UP is
            // consumed.
            if (downX < width / 8f && dx > width / 3f && Math.abs(ev.getY() - downY) < dx / 2) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivityName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityName());
    }

    /**
     * Empty by default; screens that own data managers override it to receive their results.
     */
    @Override
    public void onBack(int id, int errorId, int what, Object data) {
    }

    /** The page name for analytics. */
    public String getActivityName() {
        // The simple class name, so each subclass reports its own page unless it overrides this.
        return getClass().getSimpleName();
    }
}
