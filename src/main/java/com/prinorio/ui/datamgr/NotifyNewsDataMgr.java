package com.prinorio.ui.datamgr;

import android.os.Message;

import com.prinorio.net.NetSource;
import com.prinorio.net.beans.PlatPushMsg;
import com.prinorio.net.datasource.push.PushData;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.HttpUtils;
import com.prinorio.util.JLog;
import com.prinorio.util.NumberUtils;

import java.util.LinkedList;

/**
 * The queue of push messages not shown yet. updateNotifyNews() fetches those newer than the
 * last shown ("last_notify_id") and stores their icons for BitmapMgr.
 */
public class NotifyNewsDataMgr extends AbstractDataManager {
	private final LinkedList<PlatPushMsg> news = new LinkedList<PlatPushMsg>();
	private final NetSource<PushData> src = new NetSource<>("pushNews", PushData.class);

	public NotifyNewsDataMgr() {
		super();
		src.setListener(new DataManagerListener<PushData>() {
			@Override
			protected Message onSuccess(int code, PushData data) {
				// Still on the worker thread: fetch the icons here.
				if (data.msgs != null) {
					for (PlatPushMsg m : data.msgs) {
						saveIcon(m.getIcon());
					}
				}
				return Message.obtain(NotifyNewsDataMgr.this, 100, data);
			}
		});
	}

	private static void saveIcon(String url) {
		if (url == null || !url.startsWith("http") || BitmapMgr.hasFile(url)) {
			return;
		}
		try {
			BitmapMgr.saveBitmap(url, HttpUtils.download(url));
		} catch (Exception e) {
			JLog.e("NotifyNewsDataMgr", "icon " + url + ": " + e);
		}
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		if (what == 100 && ((PushData) obj).msgs != null) {
			// The reply holds every message after the last shown one, queued ones included.
			news.clear();
			news.addAll(((PushData) obj).msgs);
		}
	}

	public void initNotifyNews() {
		news.clear();
	}

	public boolean isEmpty() {
		return news.isEmpty();
	}

	public void updateNotifyNews() {
		long lastId = NumberUtils.getLongValue(DataStoreUtils.readLocalInfo("last_notify_id"));
		src.request(NetSource.params("lastId", lastId));
	}

	/** Takes the next message, or null. */
	public PlatPushMsg getNotifyNews() {
		return news.poll();
	}
}
