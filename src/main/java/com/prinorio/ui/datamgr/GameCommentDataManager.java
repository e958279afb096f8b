package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.beans.GameCommentBean;
import com.prinorio.net.AbstractNetData;
import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.gamedetail.CommentData;

import java.util.ArrayList;

/**
 * A game's comments a page at a time, and sending one. 1001: a page, obj ArrayList of
 * GameCommentBean (on a first page the list that later pages are appended to, so an adapter
 * holding it sees them); 1002: loading failed; 1003: sent (the first page is then reloaded, so the
 * new comment shows); 1004: sending failed.
 */
public class GameCommentDataManager extends AbstractDataManager {
	private final String gamecode;
	private final NetSource<CommentData> listSrc = new NetSource<>("comments", CommentData.class);
	private final NetSource<AbstractNetData> sendSrc = new NetSource<>("sendComment", AbstractNetData.class);
	private ArrayList<GameCommentBean> comments;
	private int nextIndex;
	private boolean firstPage = true;
	private boolean lastPage;

	public GameCommentDataManager(DataManagerCallBack hand, String gamecode) {
		super(hand);
		this.gamecode = gamecode;
		listSrc.setListener(new DataManagerListener<CommentData>() {
			@Override
			protected Message onSuccess(int code, CommentData data) {
				if (data.reponseCode != 200) {
					return onFailed(1002);
				}
				// code carries hasNext; obj the page's comments.
				return Message.obtain(GameCommentDataManager.this, 1001, data.hasNext ? 1 : 0, 0,
						data.comments == null ? new ArrayList<GameCommentBean>() : data.comments);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(GameCommentDataManager.this, 1002);
			}
		});
		sendSrc.setListener(new DataManagerListener<AbstractNetData>() {
			@Override
			protected Message onSuccess(int code, AbstractNetData data) {
				return Message.obtain(GameCommentDataManager.this, data.reponseCode == 200 ? 1003 : 1004, data);
			}

			@Override
			protected Message onFailed(int errorCode) {
				return Message.obtain(GameCommentDataManager.this, 1004);
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == 1001) {
			ArrayList<GameCommentBean> page = (ArrayList<GameCommentBean>) obj;
			if (firstPage || comments == null) {
				comments = page;
			} else {
				comments.addAll(page);
			}
			lastPage = arg1 == 0;
		} else if (what == 1003) {
			refresh();
		}
	}

	/** false: the first page; true: the page after setNextPageIndex's comment. */
	public void doGetGameComment(boolean more) {
		firstPage = !more;
		listSrc.request(NetSource.params("gameCode", gamecode, "lastCommentId", more ? nextIndex : 0));
	}

	/** stars x10 (50 = 5 stars). */
	public void doSendComment(String content, short starNum) {
		sendSrc.request(NetSource.params("gameCode", gamecode, "content", content, "stars", starNum));
	}

	/** Whether the reply being delivered answers a first-page request. */
	public boolean isFirstPage() {
		return firstPage;
	}

	/** The id of the last comment listed: the next page starts after it. */
	public void setNextPageIndex(int lastCommentId) {
		nextIndex = lastCommentId;
	}

	public void refresh() {
		doGetGameComment(false);
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setNullListener() {
		listSrc.setListener(null);
		sendSrc.setListener(null);
		removeCallbacksAndMessages(null);
	}
}
