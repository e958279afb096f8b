package com.prinorio.net;

/** Envelope of every server reply; also the class of a reply with no data. */
public class AbstractNetData {
    /** 200 = ok; 90030000 = session out of date. */
    public int reponseCode;
    public String responseMsg;
}
