/*
 * Lists the download tasks from DownloadTaskMgr in a ListView. Each row names the game, hands it
 * to a GameDetailProgressButton and offers cancel through AppManagerCenter. While the screen is
 * resumed, a UIDownLoadListener registered with AppManagerCenter calls refresh on each download
 * update. refresh re-reads the whole task list and redraws every row; onPause removes the listener
 * again.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.widget.GameDetailProgressButton;

import java.util.ArrayList;

/** The download tasks: name, a progress button (pause, continue, install) and cancel. */
public class DownloadManagerActivity extends ActionBarActivity {
    /**
     * Replaced as a whole by refresh rather than edited in place; the adapter reads this field on
     * every call, so the new list shows after notifyDataSetChanged.
     */
    private ArrayList<DownloadTaskMgr.DownloadTask> tasks = new ArrayList<>();
    private final UIDownLoadListener listener = new UIDownLoadListener() {
        @Override
        public void onRefreshUI(String pkgName) {
            // Ignores which package changed and reloads every row.
            refresh();
        }
    };
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so only a null view is inflated. The name, button and cancel
            // listener are set again on every call, so a reused row never keeps the previous game.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.download_task_item, parent, false);
            }
            final GameBean game = tasks.get(position).game;
            ((TextView) view.findViewById(R.id.download_name_tv)).setText(game.gameName);
            ((GameDetailProgressButton) view.findViewById(R.id.download_action_btn)).setGameInfo(game);
            // The listener captures this position's game, so cancel acts on the task shown in the
            // row at bind time.
            view.findViewById(R.id.download_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerCenter.cancelDownload(game);
                }
            });
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        setTitle(R.string.download_manager_title);
        ListView lv = (ListView) findViewById(R.id.download_lv);
        // The empty text shows whenever the task count is zero.
        lv.setEmptyView(findViewById(R.id.download_empty_tv));
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManagerCenter.setDownloadRefreshHandle(listener);
        // Reloads on resume because updates that arrive while paused are not delivered to this
        // screen's listener.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManagerCenter.removeDownloadRefreshHandle(listener);
    }

    private void refresh() {
        tasks = DownloadTaskMgr.getInstance().getTasks();
        adapter.notifyDataSetChanged();
    }
}
