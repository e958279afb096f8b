package com.prinorio.ui.datamgr;

/** Result of a data manager, on the thread that made it. */
public interface DataManagerCallBack {
	void onBack(int what, int arg1, int arg2, Object obj);
}
