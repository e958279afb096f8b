/*
 * Report-reasons reply; JsonParser builds each GetReportItem through its implicit no-arg
 * constructor.
 */
package com.prinorio.net.datasource.report;

import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of reportReasons. */
public class GetReportData extends AbstractNetData {
    public ArrayList<GetReportItem> reasons;

    public static class GetReportItem {
        public int reasonId;
        public String reasonName;
    }
}
