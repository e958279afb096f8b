/*
 * Shows the category tags from CategoryDataMgr in a three-column grid; tapping one opens that
 * tag's search page. The adapter is built on the list dm.getTags() returns, and onBack only
 * notifies it, so the grid shows whatever that list holds after a reply.
 */
package com.prinorio.ui.pager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinorio.ui.adapter.TagsAdapter;
import com.prinorio.ui.datamgr.CategoryDataMgr;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.activity.RootActivity;

/** The classification tab: the server's categories; a tap lists the games of that tag. */
public class GameTypePager extends BasePager {
    private CategoryDataMgr dm;
    private TagsAdapter adapter;
    private boolean loading;

    public GameTypePager(RootActivity activity) {
        super(activity);
        setNeedAddWaitingView(true);
    }

    @Override
    public View onCreateView() {
        // dm is made here rather than in onActivityCreated because the adapter needs its tag list.
        dm = new CategoryDataMgr(this);
        adapter = new TagsAdapter(ctx, dm.getTags());
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        // 8 dp converted to pixels for this screen, used for the padding and both spacings.
        int pad = CommonUtils.dip2px(activity, 8);
        grid.setPadding(pad, pad, pad, pad);
        grid.setHorizontalSpacing(pad);
        grid.setVerticalSpacing(pad);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                UIUtils.gotoSearchTagActivity(adapter.getItem(position));
            }
        });
        return grid;
    }

    @Override
    public void onActivityCreated() {
    }

    /** Loads only while nothing is shown and no request is out. */
    @Override
    public void loadData() {
        if (adapter.getCount() == 0 && !loading) {
            loading = true;
            showWaiting();
            dm.request();
        }
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        loading = false;
        hideWaiting();
        adapter.notifyDataSetChanged();
        // Success is judged only by whether any tag is shown. The reload button calls loadData,
        // which passes its guard because the count is 0 and loading was cleared.
        if (adapter.getCount() == 0) {
            loadingFailed(new ReloadFunction() {
                @Override
                public void reload() {
                    loadData();
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return "GameTypePager";
    }
}
