/*
 * Requests page 0 of the essential-games list and turns each reply into message 1 with the
 * GameData, or into message 2 when the request fails or the server's code is not 200.
 */
package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.base.GameData;

/** The essential-games list. 1: obj GameData; 2: failed. */
public class NessaryGamesDataManager extends AbstractDataManager {
	private final NetSource<GameData> src = new NetSource<>("gameList", GameData.class);

	public NessaryGamesDataManager(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<GameData>() {
			@Override
			protected Message onSuccess(int code, GameData data) {
				// A reply with a code other than 200 is reported as failure 2, and its data is
				// dropped.
				if (data.reponseCode != 200) {
					return onFailed(2);
				}
				return Message.obtain(NessaryGamesDataManager.this, 1, data);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(NessaryGamesDataManager.this, 2);
			}
		});
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public void requestData() {
		src.request(NetSource.params("listCode", "nessary", "page", 0));
	}
}
