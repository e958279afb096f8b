/*
 * Requests usable tickets, request type 1, through a TicketNetSrc; hasMore reports whether
 * requestMore has another page. handleMessage is empty, so replies pass only to the constructor's
 * callback.
 */
package com.prinorio.ui.datamgr;

import com.prinorio.beans.TicketNumberData;
import com.prinorio.net.datasource.ticket.TicketNetSrc;

public class TicketUsableMgr extends AbstractDataManager {
	private TicketNetSrc ticketNetSrc;
	private static final Byte REQTYPE_USABLE_CODE = 1;

	public TicketUsableMgr(DataManagerCallBack hand) {
		super(hand);
		if (ticketNetSrc == null) {
			ticketNetSrc = new TicketNetSrc();
			ticketNetSrc
					.setListener(new DataManagerListener<TicketNumberData>() {

					});
		}
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public boolean hasMore() {
		return ticketNetSrc.hasMoreNext();
	}

	public void request() {
		ticketNetSrc.request(REQTYPE_USABLE_CODE);
	}

	public void requestMore() {
		ticketNetSrc.requestMore(REQTYPE_USABLE_CODE);
	}
}
