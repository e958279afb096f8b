/*
 * Fetches the home screen's data with one request that has no parameters and keeps the last reply
 * whose code was 200. It serves that reply's banners, pre-orders and recommended games as lists
 * that are never null.
 */
package com.prinorio.ui.datamgr;

import com.prinorio.beans.GameBean;
import com.prinorio.beans.ToolTipBean;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.home.HomeData;
import com.prinorio.net.datasource.preordain.PreordainGame;

import java.util.ArrayList;

/** The home tab: banners, pre-order games, recommended games. 100 loaded (obj HomeData); 110 failed. */
public class HomeDataMgr extends AbstractDataManager {
	private final NetSource<HomeData> src = new NetSource<>("home", HomeData.class);
	/**
	 * Null until the first reply with code 200; a later failed or non-200 reply leaves the
	 * previous one in place.
	 */
	private HomeData data;

	public HomeDataMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<HomeData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == 100 && ((HomeData) obj).reponseCode == 200) {
			data = (HomeData) obj;
		}
	}

	public void request() {
		src.request(null);
	}

	/** Each getter gives the last loaded list, or an empty one. */
	public ArrayList<ToolTipBean> getBanners() {
		// These are the reply's own lists, not copies, so a caller's change to one reaches data.
		return data == null || data.banners == null ? new ArrayList<ToolTipBean>() : data.banners;
	}

	public ArrayList<PreordainGame> getPreorders() {
		return data == null || data.preorders == null ? new ArrayList<PreordainGame>() : data.preorders;
	}

	public ArrayList<GameBean> getItems() {
		return data == null || data.items == null ? new ArrayList<GameBean>() : data.items;
	}
}
