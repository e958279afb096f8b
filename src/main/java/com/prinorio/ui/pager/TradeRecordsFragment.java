/*
 * Shows a scrolling list of trade records that a data manager loads page by page. The adapter is
 * built over the list object the manager returns, so a successful reply only needs a notify.
 * onResume starts the first query when that list is empty. Scrolling with the last row visible
 * asks for more. A failed reply with no rows offers the host a reload action. A login-state
 * broadcast closes the host activity once the user is logged out.
 */
package com.prinorio.ui.pager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.TradeRecordsBean;
import com.prinorio.ui.actionBar.BaseActionBarActivity;
import com.prinorio.ui.adapter.TradeRecordsAdapter;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.TradeRecordsDataMgr;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.TradeRecordsActivity;

import java.util.ArrayList;

/**
 * 交易记录界面
 * 
 * 
 */
public class TradeRecordsFragment extends BaseMainFragment {
	private ListView recordsLV;

	private TradeRecordsAdapter recordsAdapter;

	private TradeRecordsDataMgr recordsDataMgr;

	/**
	 * Set from getActivity in onAttach and nulled in onDetach; both callbacks and every lifecycle
	 * method go through it.
	 */
	private TradeRecordsActivity mActivity;

	/**
	 * Registered in initView and unregistered in onDestroy. It checks the login state on each
	 * broadcast and finishes the host only if the user is logged out.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!MainApplication.isLogin()) {
				mActivity.finish();
			}
		}
	};
	
	private DataManagerCallBack uiCallBack = new DataManagerCallBack() {

		public void onBack(int what, int arg1, int arg2, Object obj) {
			// A reply after onDetach finds no screen to show it on.
			if (mActivity == null) {
				return;
			}
			mActivity.hideWaiting();
			if (100 == what) {
				// Updates the rows the adapter already holds, which relies on the manager filling
				// the same list returned to the adapter's constructor.
				recordsAdapter.notifyDataSetChanged();
			} else if (110 == what) {// 交易记录没数据，出错
				
				ArrayList<TradeRecordsBean.RecordElement> temp = recordsDataMgr.getRecordsListData();
				
				// The failure screen with reload appears only when nothing has loaded yet; if rows
				// are already shown, a failure leaves them in place.
				if (temp != null && temp.size() == 0) {
					mActivity
							.loadingFailed(new BaseActionBarActivity.ReloadFunction() {

								public void reload() {
									recordsDataMgr
											.getRecords();
								}
							});
				}
			}
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a TradeRecordsActivity.
		mActivity = (TradeRecordsActivity) getActivity();
	}

	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	protected int bindLayout() {

		return R.layout.fragment_trade_records;
	}

	protected void initView(View view) {
		// Created with uiCallBack, so every query result lands in the callback above.
		recordsDataMgr = new TradeRecordsDataMgr(uiCallBack);
		recordsLV = (ListView) view.findViewById(R.id.consumption_records_lv);
		
		recordsAdapter = new TradeRecordsAdapter(
				mActivity.getApplicationContext(),
				recordsDataMgr.getRecordsListData());
		
		recordsLV.setAdapter(recordsAdapter);
		
		recordsLV.setEmptyView(view.findViewById(R.id.trade_empty_tv));
		// 监听列表滑动
		recordsLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 记录上一次的索引
			private int lastVisiblePosition = 0;

			// 当滑动状态已经变化的时候
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on each scroll-state change. With 20 rows, a last visible index of 19
				// meets 19 >= 19 and requests more. With no rows the count is 0, and 0 >= -1 also
				// triggers a request.
				if (lastVisiblePosition >= recordsAdapter
						.getCount() - 1) {
					recordsDataMgr.getRecords();
				}
			}

			// 正在滚动中
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Refreshed on every scroll so the state-change handler compares against the
				// latest position.
				lastVisiblePosition = recordsLV
						.getLastVisiblePosition();
			}

		});

		mActivity.registerReceiver(loginReceiver, new IntentFilter(
				"bc_login_state"));

	}

	public void onResume() {
		super.onResume();

		// 首次进来
		ArrayList<TradeRecordsBean.RecordElement> temp = recordsDataMgr.getRecordsListData();
		// Fetches only while the list is still empty, so returning to a populated screen does not
		// reload. The waiting view is shown only when getRecords returns true.
		if (temp != null && temp.size() == 0) {
			// 发起查询
			if (recordsDataMgr.getRecords()) {
				mActivity.showWaiting();
			}
		}

	}

	public void onDestroy() {
		// onDestroy runs before onDetach, so mActivity is still set here for hiding the waiting
		// view and unregistering the receiver.
		mActivity.hideWaiting();
		super.onDestroy();
		// 取消监听
		mActivity.unregisterReceiver(loginReceiver);
	}
}
