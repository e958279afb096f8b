package com.prinorio.ui.datamgr;

import com.prinorio.net.AbstractNetData;
import com.prinorio.net.NetSource;

/** Asks whether the user may buy or claim a ticket; 100 with the reply (200 = may). */
public class TicketBuyChanceMgr extends AbstractDataManager {
	private final NetSource<AbstractNetData> src = new NetSource<>("ticketBuyChance", AbstractNetData.class);

	public TicketBuyChanceMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<AbstractNetData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public void Request(String ticketCode, String gameCode) {
		src.request(NetSource.params("ticketCode", ticketCode, "gameCode", gameCode));
	}
}
