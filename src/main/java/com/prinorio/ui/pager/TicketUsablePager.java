/*
 * Shows the list of currently usable tickets, fetched page by page through a data manager that
 * reports to this pager's onBack callback. loadData and the reload button empty the accumulated
 * list, request from the start and show a waiting view. onLoadMore asks for the next page. Each
 * successful reply is appended to aList and pushed into the adapter. Empty replies show a
 * no-vouchers message, and failures while offline show the network-error panel. Tapping a row
 * opens TicketDetailActivity with that ticket.
 */
package com.prinorio.ui.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameTicketNumber;
import com.prinorio.beans.TicketNumberData;
import com.prinorio.net.AbstractNetData;
import com.prinorio.ui.adapter.TicketUsableOverdueAdapter;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.TicketUsableMgr;
import com.prinorio.ui.util.CommonUtils;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.activity.TicketDetailActivity;
import com.cytabex.ppc.widgets.pulllist.XListView;

import java.util.ArrayList;

/**
 * 可以用抵用劵
 *
 */
public class TicketUsablePager extends BasePager implements XListView.IXListViewListener,DataManagerCallBack {
	public final String TAG = getClass().getSimpleName();
	
	/**
	 * Handed to the shared adapter in onCreateView; the unusable-ticket pager passes 2 to the same
	 * adapter class instead.
	 */
	private static final int USABLE_TICKET_FLAG = 1;

	private XListView mXListView;

	private TicketUsableOverdueAdapter adapter;
	
	/**
	 * Built with this pager as its callback, so its replies arrive in onBack below.
	 */
	private TicketUsableMgr dataMgr = new TicketUsableMgr(TicketUsablePager.this);
	/**
	 * Accumulates every page since the last full reload; it is cleared only right before a fresh
	 * first-page request, so rows are not duplicated.
	 */
	private ArrayList<GameTicketNumber> aList = new ArrayList<GameTicketNumber>();
	
	private Button reloadBtn;
	private LinearLayout noNetWorkLL;
	private TextView noContentTV;

	public TicketUsablePager(RootActivity activity) {
		super(activity);
		setNeedAddWaitingView(true);
	}

	@Override
	public void onRefresh(int type) {

	}

	/**
	 * Lets the list view decide whether a load-more gesture should start; the manager tracks
	 * whether further pages exist.
	 */
	@Override
	public boolean hasMoreData(int type) {
		if (dataMgr != null) {
			return dataMgr.hasMore();
		}
		return false;
	}

	/**
	 * Only sends the request; the next page is appended to aList when onBack receives it.
	 */
	@Override
	public void onLoadMore(int type) {
		if (dataMgr != null) {
			dataMgr.requestMore();
		}
	}

	@Override
	public void onActivityCreated() {

	}

	@Override
	public View onCreateView() {
		adapter = new TicketUsableOverdueAdapter(ctx,USABLE_TICKET_FLAG);
		
		View contentView = View.inflate(ctx, R.layout.ticket_listview, null);
		mXListView = (XListView) contentView
				.findViewById(R.id.fargment_xlistview);
		
		noContentTV = (TextView) contentView.findViewById(R.id.reminder_tv);
		// The shared layout's reminder text is replaced with this pager's own no-vouchers message.
		noContentTV.setText(activity.getString(R.string.reminder_usable_no_voucher));
		
		noNetWorkLL = (LinearLayout) contentView.findViewById(R.id.network_error_ll);
		reloadBtn = (Button) contentView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(dataMgr != null){
					// Emptying the list before requesting lets the reply start a new list rather
					// than extend the old one; onBack hides the waiting view again.
					aList.clear();
					dataMgr.request();
					showWaiting();
				}
			}
		});

		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this,0);
		mXListView.setRefreshTime();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ticket is read from the parent's adapter at the clicked position.
				GameTicketNumber mBean = (GameTicketNumber) parent
						.getAdapter().getItem(position);
				
				Intent intent = new Intent(activity,TicketDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen must read the ticket with this same key.
				bundle.putSerializable("GameTicketNumber", mBean);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
		return contentView;
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		// Code 100 carries ticket data. For example, 15 shown rows plus a 5-row reply gives 20. A
		// null or empty list only sets noContentTV as the empty view, which the list shows only
		// while the adapter has no rows.
		if (what == 100) {
			if (obj instanceof AbstractNetData) {
				TicketNumberData data = (TicketNumberData) obj;
				if (data.gameTicketNumberList != null	&& data.gameTicketNumberList.size() > 0) {

					aList.addAll(data.gameTicketNumberList);
					adapter.setData(aList);
					adapter.notifyDataSetChanged();

				}else{
					mXListView.setEmptyView(noContentTV);
				}
						
			}
		} else {
			// Any other code switches to the error panel only when no network is available.
			if (!CommonUtils.checkNetWorkUse(activity)) {
				mXListView.setEmptyView(noNetWorkLL);
			}
				
		}
		// Reached on every branch, so each waiting view shown by loadData or the reload button is
		// dismissed once a reply comes.
		hideWaiting();

	}

	@Override
	public String getPageName() {
		return "TicketUsablePager";
	}

	@Override
	public void loadData() {
		// The full reload path: old rows are dropped, the first page is requested, and a waiting
		// view stays until onBack.
		if (dataMgr != null) {
			aList.clear();
			dataMgr.request();
			showWaiting();
		}
	}

}
