/*
 * Pages through the games for a tag: each successful reply is appended to one shared list, and the
 * page counter moves only then.
 */
package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.beans.GameBean;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.base.GameData;

import java.util.ArrayList;

/**
 * Games for a tag or keyword; each doSearchTag fetches the next page (a failed page is asked
 * again). 1: a page was added to getGames(); 110: failed.
 */
public class SearchTagAppDataManager extends AbstractDataManager {
	private final NetSource<GameData> src = new NetSource<>("searchTag", GameData.class);
	private final ArrayList<GameBean> games = new ArrayList<GameBean>();
	/**
	 * Number of the next page to ask for, starting at 0. After two good pages it is 2, and a
	 * failed third request leaves it at 2, so the next call asks for page 2 again.
	 */
	private int page;
	/**
	 * False until the first page arrives.
	 */
	private boolean hasNext;

	public SearchTagAppDataManager(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<GameData>() {
			@Override
			protected Message onSuccess(int code, GameData data) {
				if (data.reponseCode != 200) {
					return onFailed(110);
				}
				return Message.obtain(SearchTagAppDataManager.this, 1, data);
			}
		});
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == 1) {
			GameData data = (GameData) obj;
			if (data.items != null) {
				games.addAll(data.items);
			}
			hasNext = data.hasNext;
			page++;
		}
	}

	public void doSearchTag(String tag) {
		src.request(NetSource.params("tag", tag, "page", page));
	}

	public ArrayList<GameBean> getGames() {
		return games;
	}

	public boolean hasNextPage() {
		return hasNext;
	}
}
