/*
 * Shows the ranking list from GameListDataMgr with code "rank". The whole list goes to a grid
 * placed as the list's header, and the games from index 3 on go to the pull list below. Pull down
 * asks for the list again, pull up asks for more, and every reply comes back through onBack, which
 * redraws both parts. Download progress handlers on both adapters are attached in onResume and
 * removed in onPause and onDestroy.
 */
package com.prinorio.ui.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.ui.adapter.GameListAdapter;
import com.prinorio.ui.adapter.RankModuleGridAdapter;
import com.prinorio.ui.datamgr.GameListDataMgr;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.widgets.pulllist.XListView;

import java.util.ArrayList;

/**
 * The ranking tab: the top three in RankModuleGridAdapter's grid (the list's header), the rest
 * of the ranking below, a page at a time. Loads when first shown.
 */
public class GameRankingPager extends BasePager implements XListView.IXListViewListener {
    private static final String LIST_CODE = "rank";
    /**
     * The count of games kept out of the lower list, also used as the number of grid columns.
     */
    private static final int TOP = 3;

    private XListView listView;
    private RankModuleGridAdapter gridAdapter;
    private GameListAdapter listAdapter;
    private ArrayList<GameBean> rest = new ArrayList<GameBean>();
    private GameListDataMgr dm;
    /**
     * True from loadData's request until onBack, so repeated loadData calls send only one request.
     */
    private boolean loading;

    public GameRankingPager(RootActivity activity) {
        super(activity);
        setNeedAddWaitingView(true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_pull_list, null);
        listView = (XListView) view.findViewById(R.id.pull_refresh_lv);
        GridView grid = new GridView(activity);
        grid.setNumColumns(TOP);
        gridAdapter = new RankModuleGridAdapter(activity);
        grid.setAdapter(gridAdapter);
        listView.addHeaderView(grid);
        listAdapter = new GameListAdapter(ctx);
        listView.setAdapter(listAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 0);
        listView.setRefreshTime();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row id is used because the list position also counts the header rows.
                listAdapter.onItemClick((int) id, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated() {
        // The data manager is made here, so loadData must not run before onActivityCreated.
        dm = new GameListDataMgr(this, LIST_CODE);
    }

    /** Loads only while nothing is shown and no request is out. */
    @Override
    public void loadData() {
        if (dm.getGames().isEmpty() && !loading) {
            loading = true;
            showWaiting();
            dm.request();
        }
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        loading = false;
        hideWaiting();
        listView.requestDone();
        // A reply other than 100 changes nothing while games are already held; only an empty list
        // brings up the reload screen.
        ArrayList<GameBean> games = dm.getGames();
        if (what == 100 && !games.isEmpty()) {
            gridAdapter.setData(games, LIST_CODE);
            rest.clear();
            // With 10 games the lower list gets the 7 at indices 3 to 9; with 3 or fewer it is
            // empty.
            if (games.size() > TOP) {
                rest.addAll(games.subList(TOP, games.size()));
            }
            listAdapter.setData(rest);
        } else if (games.isEmpty()) {
            loadingFailed(new ReloadFunction() {
                @Override
                public void reload() {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onRefresh(int type) {
        // A refresh skips the loading flag and the waiting view.
        dm.request();
    }

    @Override
    public void onLoadMore(int type) {
        dm.requestMore();
    }

    @Override
    public boolean hasMoreData(int type) {
        return dm.hasMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        gridAdapter.setDownlaodRefreshHandle();
        listAdapter.setDownlaodRefreshHandle();
    }

    @Override
    public void onPause() {
        super.onPause();
        gridAdapter.removeDownLoadHandler();
        listAdapter.removeDownLoadHandler();
    }

    @Override
    public void onDestroy() {
        gridAdapter.removeDownLoadHandler();
        listAdapter.removeDownLoadHandler();
    }

    @Override
    public String getPageName() {
        return "GameRankingPager";
    }
}
