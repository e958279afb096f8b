/*
 * Requests a game's gift packs through one NetSource keyed by the gamecode fixed at construction
 * and maps the outcome to codes 1 and 2. setNullListener detaches the source and drops results
 * already queued.
 */
package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.gamedetail.GiftData;

/** A game's gift packs. 1: obj ArrayList of GameGiftBean (may be null); 2: failed. */
public class GameDetailPagerManager extends AbstractDataManager {
	private final String gamecode;
	private final NetSource<GiftData> giftSrc = new NetSource<>("gameGifts", GiftData.class);

	public GameDetailPagerManager(DataManagerCallBack hand, String gamecode) {
		super(hand);
		this.gamecode = gamecode;
		giftSrc.setListener(new DataManagerListener<GiftData>() {
			@Override
			protected Message onSuccess(int code, GiftData data) {
				// No reponseCode check: the gifts list is passed on as it came, possibly null.
				return Message.obtain(GameDetailPagerManager.this, 1, data.gifts);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(GameDetailPagerManager.this, 2);
			}
		});
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
	}

	public void doGiftRequest() {
		giftSrc.request(NetSource.params("gameCode", gamecode));
	}

	public void setNullListener() {
		giftSrc.setListener(null);
		// Clears queued messages as well, so a reply that already arrived is not delivered.
		removeCallbacksAndMessages(null);
	}
}
