package com.prinorio.net.datasource.ticket;

import com.prinorio.beans.GameTicket;
import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of ticketStore: one page of the tickets on sale. */
public class TicketStoreData extends AbstractNetData {
    public ArrayList<GameTicket> tickets;
    public boolean hasNext;
}
