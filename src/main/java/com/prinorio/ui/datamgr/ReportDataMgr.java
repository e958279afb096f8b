package com.prinorio.ui.datamgr;

import com.prinorio.net.AbstractNetData;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.report.GetReportData;

import java.util.List;

/**
 * Report reasons and report sending for ReportActivity. A 100 carries a GetReportData (reasons)
 * or an AbstractNetData (the sent report); 110 is a failure of either.
 */
public class ReportDataMgr extends AbstractDataManager {
	private NetSource<GetReportData> reasonsSrc;
	private NetSource<AbstractNetData> reportSrc;

	public ReportDataMgr(DataManagerCallBack hand) {
		super(hand);
		reasonsSrc = new NetSource<>("reportReasons", GetReportData.class);
		reasonsSrc.setListener(new DataManagerListener<GetReportData>());
		reportSrc = new NetSource<>("report", AbstractNetData.class);
		reportSrc.setListener(new DataManagerListener<AbstractNetData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public void requestReasons() {
		reasonsSrc.request(null);
	}

	public void report(String gameCode, List<Integer> reasonIds, String content) {
		reportSrc.request(NetSource.params("gameCode", gameCode, "reasonIds", reasonIds, "content", content));
	}
}
