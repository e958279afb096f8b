package com.prinorio.ui.datamgr;

import com.prinorio.beans.TradeRecordsBean;
import com.prinorio.net.NetSource;

import java.util.ArrayList;

/** The user's trade records, appended page by page to one list; 100 a page, 110 failed. */
public class TradeRecordsDataMgr extends AbstractDataManager {
	private final NetSource<TradeRecordsBean> src = new NetSource<>("tradeRecords", TradeRecordsBean.class);
	private final ArrayList<TradeRecordsBean.RecordElement> records = new ArrayList<TradeRecordsBean.RecordElement>();
	private int page;
	private boolean hasNext = true;
	private boolean loading;

	public TradeRecordsDataMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<TradeRecordsBean>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		loading = false;
		if (what == 100) {
			TradeRecordsBean data = (TradeRecordsBean) obj;
			if (data.reponseCode == 200) {
				if (data.records != null) {
					records.addAll(data.records);
				}
				hasNext = data.hasNext;
				page++;
			}
		}
	}

	public ArrayList<TradeRecordsBean.RecordElement> getRecordsListData() {
		return records;
	}

	/** Asks for the next page; false (nothing sent) while one is on its way or after the last. */
	public boolean getRecords() {
		if (loading || !hasNext) {
			return false;
		}
		loading = true;
		src.request(NetSource.params("page", page));
		return true;
	}
}
