/*
 * Builds the standard title bar into the vertical root that BaseActionBarActivity.setContentView
 * assembles, routes all its buttons through one click listener, and keeps a download-count badge
 * in step with DownloadTaskMgr. The bar exists only after setContentView, so setLeftActionBtn,
 * showSearchIcon, showDownloadBtn and setTitle do nothing before then. The count listener is
 * registered in onResume and removed in onPause, and only once showDownloadBtn has run, so a
 * screen receives counts only while it is in the foreground.
 */
package com.prinorio.ui.actionBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytabex.ppc.activity.DownloadManagerActivity;
import com.jiuzhou.discount.R;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.download.UIDownloadCountListener;
import com.prinorio.ui.util.UIUtils;

/**
 * Screen base with a title bar (layout action_bar): a left button (back by default), the title, a
 * search icon and a download-manager button with a task-count badge. Search and download stay
 * hidden until showSearchIcon / showDownloadBtn.
 */
public abstract class ActionBarActivity extends BaseActionBarActivity {
    private View barView;
    private TextView countTv;
    /**
     * Set only by showDownloadBtn; it gates both the badge's visibility and the listener
     * registration in onResume and onPause.
     */
    private boolean downloadShown;

    /**
     * Kept in a field so the same instance goes to setDownloadCountListener and to
     * removeDownloadCountListener.
     */
    private final UIDownloadCountListener countListener = new UIDownloadCountListener() {
        @Override
        public void onDownloadCountListener(int downloadCount) {
            updateCount(downloadCount);
        }
    };

    @Override
    protected void addTitleBar(LinearLayout root) {
        // Inflated against root for its layout params but added by hand, so the bar is the first
        // child, above the waiting view and content that setContentView adds after this hook
        // returns.
        barView = getLayoutInflater().inflate(R.layout.action_bar, root, false);
        root.addView(barView);
        countTv = (TextView) barView.findViewById(R.id.count);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than back and search opens the download manager; that covers both
                // the download button and the count badge.
                int id = v.getId();
                if (id == R.id.back_btn) {
                    onClickLeftBtn();
                } else if (id == R.id.action_bar_search) {
                    UIUtils.gotoSearchActivity(null);
                } else {
                    UIUtils.gotoActivity(DownloadManagerActivity.class);
                }
            }
        };
        barView.findViewById(R.id.back_btn).setOnClickListener(click);
        barView.findViewById(R.id.action_bar_search).setOnClickListener(click);
        barView.findViewById(R.id.action_bar_load_ibtn).setOnClickListener(click);
        // The badge takes the same listener, so tapping the number also opens the download
        // manager.
        countTv.setOnClickListener(click);
    }

    /** The left button; finishes the screen unless overridden. */
    protected void onClickLeftBtn() {
        finish();
    }

    public void setLeftActionBtn(int drawableRes) {
        if (barView != null) {
            ((ImageView) barView.findViewById(R.id.back_btn)).setImageResource(drawableRes);
        }
    }

    public void showSearchIcon() {
        if (barView != null) {
            barView.findViewById(R.id.action_bar_search).setVisibility(View.VISIBLE);
        }
    }

    public void showDownloadBtn() {
        if (barView != null) {
            barView.findViewById(R.id.action_bar_load_ibtn).setVisibility(View.VISIBLE);
            downloadShown = true;
            // Shows the current count at once instead of waiting for the next callback or
            // onResume.
            updateCount(DownloadTaskMgr.getInstance().getDownloadCount());
        }
    }

    public void setTitle(String title) {
        if (barView != null) {
            ((TextView) barView.findViewById(R.id.title_tv)).setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and goes through setTitle(String), so the text lands in the bar's
        // title_tv rather than the window title.
        setTitle(getString(titleId));
    }

    private void updateCount(int count) {
        countTv.setText(String.valueOf(count));
        // The badge needs both conditions: count 0 gives GONE, count 3 shows "3" only if
        // showDownloadBtn has run.
        countTv.setVisibility(downloadShown && count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadShown) {
            DownloadTaskMgr.getInstance().setDownloadCountListener(countListener);
            // Counts that changed while paused were not delivered, so the badge is refreshed on
            // return.
            updateCount(DownloadTaskMgr.getInstance().getDownloadCount());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadShown) {
            DownloadTaskMgr.getInstance().removeDownloadCountListener(countListener);
        }
    }
}
