package com.prinorio.ui.datamgr;

import com.prinorio.beans.GameBean;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.base.GameData;

import java.util.ArrayList;

/**
 * A server game list (listCode, e.g. "rank") a page at a time: request() loads the first page
 * again, requestMore() appends the next. 100 a page (getGames() holds all); 110 failed.
 */
public class GameListDataMgr extends AbstractDataManager {
	private final NetSource<GameData> src = new NetSource<>("gameList", GameData.class);
	private final String listCode;
	private final ArrayList<GameBean> games = new ArrayList<GameBean>();
	private int page = -1;
	private int pending;
	private boolean hasNext;

	public GameListDataMgr(DataManagerCallBack hand, String listCode) {
		super(hand);
		this.listCode = listCode;
		src.setListener(new DataManagerListener<GameData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		GameData data = (GameData) obj;
		if (what == 100 && data.reponseCode == 200) {
			if (pending == 0) {
				games.clear();
			}
			if (data.items != null) {
				games.addAll(data.items);
			}
			hasNext = data.hasNext;
			page = pending;
		}
	}

	public void request() {
		send(0);
	}

	public void requestMore() {
		send(page + 1);
	}

	private void send(int p) {
		pending = p;
		src.request(NetSource.params("listCode", listCode, "page", p));
	}

	public boolean hasMore() {
		return hasNext;
	}

	public ArrayList<GameBean> getGames() {
		return games;
	}
}
