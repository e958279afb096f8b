/*
 * Sends one pre-order request per call, carrying the package name, and keeps no state; the reply
 * goes through the listener's default handling.
 */
package com.prinorio.ui.datamgr;

import com.prinorio.net.AbstractNetData;
import com.prinorio.net.NetSource;

/** Pre-orders a game for the user; 100 with the AbstractNetData reply (200 = done). */
public class PreorderEventMgr extends AbstractDataManager {
	private final NetSource<AbstractNetData> src = new NetSource<>("preorder", AbstractNetData.class);

	public PreorderEventMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<AbstractNetData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	/**
	 * Each call starts a new request; repeated calls for the same package are not merged.
	 */
	public void subscribePregame(String pkgName) {
		src.request(NetSource.params("pkgName", pkgName));
	}
}
