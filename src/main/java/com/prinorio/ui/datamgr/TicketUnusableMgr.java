/*
 * Requests unusable tickets, request type 2, from a TicketNetSrc whose listener posts replies to
 * this handler. handleMessage does nothing, so results reach only the constructor's callback.
 */
package com.prinorio.ui.datamgr;

import com.prinorio.net.datasource.ticket.TicketNetSrc;

public class TicketUnusableMgr extends AbstractDataManager {

	private TicketNetSrc ticketNetSrc;
	private static final Byte REQTYPE_UNUSABLE_CODE = 2;

	public TicketUnusableMgr(DataManagerCallBack hand) {
		super(hand);
		// Always null at this point, so each manager creates its own source.
		if (ticketNetSrc == null) {
			ticketNetSrc = new TicketNetSrc();
			ticketNetSrc.setListener(new DataManagerListener<>());
		}
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {

	}

	public boolean hasMore() {
		return ticketNetSrc.hasMoreNext();
	}

	public void request() {
		ticketNetSrc.request(REQTYPE_UNUSABLE_CODE);
	}
	
	public void requestMore(){
		ticketNetSrc.requestMore(REQTYPE_UNUSABLE_CODE);
	}

}
