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
			protected Message onSuccess(int arg1, ToolTipData arg2) {
				return Message.obtain(AppStoreActivityDataMgr.this, TIP_LOADED, arg2);
			}
		});
		src.request(null);
	}

	@Override
	protected void handleMessage(int arg1, int arg2, int arg3, Object arg4) {
		if (arg1 == TIP_LOADED) {
			topTip = ((ToolTipData) arg4).tip;
		}
	}

	/** The promotion, or null when there is none. */
	public ToolTipBean getTopTip() {
		return topTip;
	}
}
