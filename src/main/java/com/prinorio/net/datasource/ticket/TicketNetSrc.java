package com.prinorio.net.datasource.ticket;

import com.prinorio.beans.TicketNumberData;
import com.prinorio.net.NetSource;

/** The user's tickets of one type (1 usable, 2 used or expired), a page at a time. */
public class TicketNetSrc extends NetSource<TicketNumberData> {
    private int page = -1;
    private int pending;
    private volatile boolean hasNext;

    public TicketNetSrc() {
        super("myTickets", TicketNumberData.class);
    }

    /** The first page again. */
    public void request(Byte type) {
        send(type, 0);
    }

    /** The page after the last one loaded. */
    public void requestMore(Byte type) {
        send(type, page + 1);
    }

    private void send(Byte type, int p) {
        pending = p;
        request(params("type", type, "page", p));
    }

    @Override
    protected void onReply(TicketNumberData data) {
        page = pending;
        hasNext = data.hasNext;
    }

    public boolean hasMoreNext() {
        return hasNext;
    }
}
