/*
 * Describes a game's ticket on sale through getters only. Every numeric field is boxed (Byte or
 * Integer), so each can be null and must be checked before it is used as a primitive, because
 * unboxing null throws.
 */
package com.prinorio.beans;

import java.io.Serializable;

/** A discount ticket on sale for a game. Amounts are in fen (1000 = 10 yuan). */
public class GameTicket implements Serializable {
    private String ticketCode;
    private String gameCode;
    private String gameName;
    private String ticketName;
    /** 1 free, 2 system-sent, 3 paid. */
    private Byte ticketType;
    /**
     * Both amounts are separate fen values, e.g. 1000 and 800 read as 10 and 8 yuan.
     */
    private Integer realAmount;
    private Integer saleAmount;
    private Integer ticketNum;
    private Integer ticketNumRemain;
    private String ticketEndTimeDesc;

    public String getTicketCode() {
        return ticketCode;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTicketName() {
        return ticketName;
    }

    public Byte getTicketType() {
        return ticketType;
    }

    public Integer getRealAmount() {
        return realAmount;
    }

    public Integer getSaleAmount() {
        return saleAmount;
    }

    public Integer getTicketNum() {
        return ticketNum;
    }

    public Integer getTicketNumRemain() {
        return ticketNumRemain;
    }

    public String getTicketEndTimeDesc() {
        return ticketEndTimeDesc;
    }
}
