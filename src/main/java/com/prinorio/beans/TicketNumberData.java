package com.prinorio.beans;

import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of myTickets: one page of the user's tickets. */
public class TicketNumberData extends AbstractNetData {
    public ArrayList<GameTicketNumber> gameTicketNumberList;
    public boolean hasNext;
}
