package com.prinorio.beans;

import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of tradeRecords: one page of the user's purchases. */
public class TradeRecordsBean extends AbstractNetData {
    public ArrayList<RecordElement> records;
    public boolean hasNext;

    public static class RecordElement {
        public String itemName;
        public String amount;
        public String tradeTime;
    }
}
