package com.prinorio.ui.datamgr;

import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.ticket.TicketStoreData;

/**
 * Tickets on sale, for one game (singlGameRequest) or for all games a page at a time
 * (storeRequest, storeRequestMore). 100 with the TicketStoreData page; 110 failed.
 */
public class TicketStoreMgr extends AbstractDataManager {
	private final NetSource<TicketStoreData> src = new NetSource<>("ticketStore", TicketStoreData.class);
	private int page = -1;
	private int pending;
	private boolean hasNext;

	public TicketStoreMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<TicketStoreData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == 100) {
			page = pending;
			hasNext = ((TicketStoreData) obj).hasNext;
		}
	}

	public void singlGameRequest(String gameCode) {
		request(gameCode, 0);
	}

	/** The first page of all games' tickets. */
	public void storeRequest() {
		request("", 0);
	}

	public void storeRequestMore() {
		request("", page + 1);
	}

	public boolean hasMore() {
		return hasNext;
	}

	/** Drops the callback's pending and coming replies. */
	public void setNullListener() {
		src.setListener(null);
		removeCallbacksAndMessages(null);
	}

	private void request(String gameCode, int p) {
		pending = p;
		src.request(NetSource.params("gameCode", gameCode, "page", p));
	}
}
