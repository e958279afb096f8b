package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.beans.ToolTipBean;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.home.ToolTipData;

/** The store promotion; the request starts at once, 6768 reports its reply (getTopTip). */
public class AppStoreActivityDataMgr extends AbstractDataManager {
	public static final int TIP_LOADED = 6768;
	private ToolTipBean topTip;

	public AppStoreActivityDataMgr(DataManagerCallBack hand) {
		super(hand);
		NetSource<ToolTipData> src = new NetSource<>("storeActivity", ToolTipData.class);
		src.setListener(new DataManagerListener<ToolTipData>() {
			@Override
			protected Message onSuccess(int code, ToolTipData data) {
				return Message.obtain(AppStoreActivityDataMgr.this, TIP_LOADED, data);
			}
		});
		src.request(null);
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == TIP_LOADED) {
			topTip = ((ToolTipData) obj).tip;
		}
	}

	/** The promotion, or null when there is none. */
	public ToolTipBean getTopTip() {
		return topTip;
	}
}
