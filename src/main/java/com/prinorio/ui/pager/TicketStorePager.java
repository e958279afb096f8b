/*
 * Shows ticket rows in a pull-to-refresh list backed by tickets, while TicketStoreMgr fetches the
 * pages and answers through onBack. loadData and pull-refresh clear more and ask for the first
 * page, so that answer replaces the list. onLoadMore sets more, so its answer is appended.
 * hasMoreData asks the manager whether further pages exist. On a failed answer, the empty view
 * switches to the network-error layout only when there is no connection.
 */
package com.prinorio.ui.pager;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameTicket;
import com.prinorio.net.datasource.ticket.TicketStoreData;
import com.prinorio.ui.adapter.TicketBaseAdapter;
import com.prinorio.ui.datamgr.TicketStoreMgr;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.widgets.pulllist.XListView;

import java.util.ArrayList;

/**
 * The ticket store tab: the tickets on sale across games, a page at a time, in the rows of the
 * game detail's ticket list. Buy and get open the game's detail, where the buy path lives.
 * Loads on its own, since the first page of the ticket center gets no onPageSelected.
 */
public class TicketStorePager extends BasePager implements XListView.IXListViewListener {
    private XListView listView;
    private View emptyTv;
    private View noNetworkLL;
    private StoreAdapter adapter;
    private final ArrayList<GameTicket> tickets = new ArrayList<GameTicket>();
    /**
     * Created with this page as its listener, so its answers arrive in onBack.
     */
    private final TicketStoreMgr dm = new TicketStoreMgr(this);
    /**
     * Says whether the pending request is a next page, which is appended, or the first page, which
     * replaces the list; it is set just before each request.
     */
    private boolean more;

    public TicketStorePager(RootActivity activity) {
        super(activity);
        setNeedAddWaitingView(true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ticket_listview, null);
        listView = (XListView) view.findViewById(R.id.fargment_xlistview);
        emptyTv = view.findViewById(R.id.reminder_tv);
        ((TextView) emptyTv).setText(R.string.ticket_store_empty);
        noNetworkLL = view.findViewById(R.id.network_error_ll);
        view.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter = new StoreAdapter();
        adapter.setList(tickets);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Registers this page for refresh and load-more under list type 0, the type later passed
        // to onRefresh, onLoadMore and hasMoreData.
        listView.setXListViewListener(this, 0);
        listView.setRefreshTime();
        return view;
    }

    @Override
    public void onActivityCreated() {
        loadData();
    }

    /** Loads the first page again. */
    @Override
    public void loadData() {
        more = false;
        showWaiting();
        dm.storeRequest();
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        hideWaiting();
        // Ends the list's refresh or load-more state on success and failure alike.
        listView.requestDone();
        // Code 100 is the success answer; its tickets may be null, and then nothing is added.
        if (what == 100) {
            TicketStoreData data = (TicketStoreData) obj;
            if (!more) {
                tickets.clear();
            }
            if (data.tickets != null) {
                tickets.addAll(data.tickets);
            }
            adapter.notifyDataSetChanged();
            // The empty hint becomes the empty view only after a successful answer, so it shows
            // only when the store returned no tickets.
            listView.setEmptyView(emptyTv);
        } else if (!CommonUtils.checkNetWorkUse(activity)) {
            listView.setEmptyView(noNetworkLL);
        }
    }

    @Override
    public void onRefresh(int type) {
        loadData();
    }

    @Override
    public void onLoadMore(int type) {
        more = true;
        dm.storeRequestMore();
    }

    @Override
    public boolean hasMoreData(int type) {
        return dm.hasMore();
    }

    @Override
    public String getPageName() {
        return "TicketStorePager";
    }

    private class StoreAdapter extends TicketBaseAdapter {

        StoreAdapter() {
            super(ctx);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ticket_gamedetail_listview_item, null);
            }
            final GameTicket t = list.get(position);
            // Amounts are in fen and shown in yuan; 1050 becomes "10.5".
            String real = CommonUtils.Integer2Float2String(t.getRealAmount());
            text(view, R.id.bg_big_explain_tv, context.getString(R.string.ticket_real_money, real));
            text(view, R.id.ticket_name_desc, t.getGameName() + " " + t.getTicketName());
            text(view, R.id.ticket_sale_amount_tv, context.getString(R.string.ticket_unit,
                    CommonUtils.Integer2Float2String(t.getSaleAmount())));
            TextView realTv = text(view, R.id.ticket_real_amount_tv, context.getString(R.string.ticket_unit2, real));
            // The real amount is shown struck through beside the sale amount.
            realTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            text(view, R.id.about_lasttime_desc_tv, t.getTicketEndTimeDesc());
            // The remaining share is a whole percent, rounded down by integer division: 50 of 200
            // left gives 25, and the bar shows the sold part, 75. A total of 0 gives 0 instead of
            // dividing by zero, so the bar shows full.
            int remain = t.getTicketNum() > 0 ? t.getTicketNumRemain() * 100 / t.getTicketNum() : 0;
            text(view, R.id.remain_tv, context.getString(R.string.ticket_remain, remain + "%"));
            ((ProgressBar) view.findViewById(R.id.remain_progressbar)).setProgress(100 - remain);
            TextView buy;
            // A sold-out row gets a gray button and loses its click listener. This matters because
            // rows are reused, and a previous row may have set a listener.
            if (t.getTicketNumRemain() <= 0) {
                buy = text(view, R.id.buy_tv, context.getString(R.string.ticket_without));
                buy.setBackgroundResource(R.drawable.btn_gray2_shape_rect);
                buy.setOnClickListener(null);
            } else {
                // getTicketType is checked for null before the comparison; type 1 is labelled as a
                // free get, and any other value as a buy.
                boolean free = t.getTicketType() != null && t.getTicketType() == 1;
                buy = text(view, R.id.buy_tv, context.getString(free ? R.string.ticket_free_get : R.string.ticket_atonce_buy));
                buy.setBackgroundResource(free ? R.drawable.btn_blue_shape_rect : R.drawable.btn_red_shape_rect);
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the game's detail with list code "ticket" and no package name.
                        UIUtils.gotoGameDetail(t.getGameCode(), null, t.getGameName(), false, "ticket");
                    }
                });
            }
            return view;
        }

        private TextView text(View row, int id, String s) {
            TextView tv = (TextView) row.findViewById(id);
            tv.setText(s);
            return tv;
        }
    }
}
