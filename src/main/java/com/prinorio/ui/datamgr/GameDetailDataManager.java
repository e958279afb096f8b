/*
 * Wraps two NetSources, one for the game detail and one for related games, each turning its reply
 * into one of the codes in the class comment; handleMessage keeps no state. Requests read gamecode
 * and pkgName at call time, so updateGamecodeAndPkgName changes what later requests ask for.
 * setNullListener detaches both sources and drops messages already queued.
 */
package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.base.GameData;
import com.prinorio.net.datasource.gamedetail.GameDetailData;

/**
 * A game's detail and related games. 600: detail, obj GameBean (null = no such game);
 * 601: detail failed; 602: related games, obj ArrayList of GameBean; 603: related games failed.
 */
public class GameDetailDataManager extends AbstractDataManager {
	private String gamecode;
	private String pkgName;
	private final NetSource<GameDetailData> detailSrc = new NetSource<>("gameDetail", GameDetailData.class);
	private final NetSource<GameData> relatedSrc = new NetSource<>("relatedGames", GameData.class);

	public GameDetailDataManager(DataManagerCallBack hand, String gamecode, String gamepkgName) {
		super(hand);
		// Fields set before any request; the listeners never read them.
		updateGamecodeAndPkgName(gamecode, gamepkgName);
		detailSrc.setListener(new DataManagerListener<GameDetailData>() {
			@Override
			protected Message onSuccess(int code, GameDetailData data) {
				// The detail reply's code is not checked here; data.game goes out as it came, null
				// meaning no such game.
				return Message.obtain(GameDetailDataManager.this, 600, data.game);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(GameDetailDataManager.this, 601);
			}
		});
		relatedSrc.setListener(new DataManagerListener<GameData>() {
			@Override
			protected Message onSuccess(int code, GameData data) {
				// A non-200 related-games reply is turned into the failure message 603.
				if (data.reponseCode != 200) {
					return onFailed(603);
				}
				return Message.obtain(GameDetailDataManager.this, 602, data.items);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(GameDetailDataManager.this, 603);
			}
		});
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public void doGetGameDetail() {
		detailSrc.request(NetSource.params("gameCode", gamecode, "pkgName", pkgName));
	}

	public void doRelativeRequest() {
		relatedSrc.request(NetSource.params("gameCode", gamecode));
	}

	public void updateGamecodeAndPkgName(String gamecode, String pkgName) {
		this.gamecode = gamecode;
		this.pkgName = pkgName;
	}

	public void setNullListener() {
		detailSrc.setListener(null);
		relatedSrc.setListener(null);
		// Drops results already posted to this handler, so none reach a screen that is closing.
		removeCallbacksAndMessages(null);
	}
}
