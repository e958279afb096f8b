package com.prinorio.beans;

import java.io.Serializable;

/** A ticket the user owns. */
public class GameTicketNumber implements Serializable {
    public String ticketNo;
    public String ticketName;
    public String gameName;
    public Integer realAmount;
    public String ticketEndTimeDesc;
    /** 1 usable, 2 used, 3 expired. */
    public Byte ticketState;
}
