/*
 * Posts news messages supplied by a data manager, throttled and gated by stored settings.
 * notifyNews first checks two stored switches. If eight hours have passed since the last refresh,
 * or the manager holds no messages, it asks the manager to refresh and stops there. Otherwise it
 * takes one message, builds a tap intent to JumptoActivity carrying the message URI and id, and
 * shows either a title-and-text layout or a big picture. initNotifyNews must have created the
 * static manager before notifyNews runs, and the static initializer registers the channel with the
 * current activity context when the class loads.
 */
package com.prinorio.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jiuzhou.discount.R;
import com.prinorio.beans.ClientInfo;
import com.prinorio.net.beans.PlatPushMsg;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.datamgr.NotifyNewsDataMgr;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.JLog;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.JumptoActivity;
import com.umeng.analytics.MobclickAgent;

public class NewsNotification {
	/**
	 * Stays null until initNotifyNews runs. Later calls to initNotifyNews re-initialize the
	 * existing manager rather than replacing it.
	 */
	private static NotifyNewsDataMgr notifyNewsDataMgr = null;
	private static final String LAST_UPDATE_NOTIFY_NEWS = "lastupdatenotifynews";

	private static String channelId;

	static {
		notificationChannels(MainApplication.curActivityContext);
	}



	/**
	 * 8 hours: 8 × 3,600,000 = 28,800,000 ms.
	 */
	private static long updateInterval = 8 * 60 * 60 * 1000;

	/**
	 * Has a side effect: returning true also stores the current time, so the next true comes only
	 * after another full interval. A missing or unparseable stored value counts as 0, so the first
	 * call returns true. Example: stored 1,000,000 and now 29,800,000 gives a difference of
	 * exactly 28,800,000, so it returns true.
	 */
	private static boolean needUpdateNotifyNews() {
		long t, lastUpdateT;
		String sLastUpdate = DataStoreUtils.readLocalInfo(LAST_UPDATE_NOTIFY_NEWS);
		t = System.currentTimeMillis();
		try {
			lastUpdateT = Long.valueOf(sLastUpdate);
		} catch (Exception e) {
			lastUpdateT = 0;
		}
		if (t - lastUpdateT >= updateInterval) {
			DataStoreUtils.saveLocalInfo(LAST_UPDATE_NOTIFY_NEWS, String.valueOf(t));
			return true;
		}
		return false;
	}

	/**
	 * Notifications are allowed unless one of the two stored values holds its "disable" word. A
	 * missing value (null) counts as allowed.
	 */
	private static boolean checkCanNotifyNews() {
		String v = DataStoreUtils.readLocalInfo("true");
		if (null != v && v.equals("off")) {
			return false;
		}
		v = DataStoreUtils.readLocalInfo("notify_news");
		if (null != v && v.equals("false")) {
			return false;
		}
		return true;
	}

	public static void initNotifyNews() {
		if (null != notifyNewsDataMgr) {
			notifyNewsDataMgr.initNotifyNews();
		} else {
			notifyNewsDataMgr = new NotifyNewsDataMgr();
		}
	}

	public static void notifyNews(Context context) {
		if (!checkCanNotifyNews()) {
			return;
		}
		// needUpdateNotifyNews is evaluated first, so it saves the time whenever the interval has
		// passed, even if the list is not empty. A refreshing call shows nothing; messages appear
		// on a later call.
		if (needUpdateNotifyNews() || notifyNewsDataMgr.isEmpty()) {
			notifyNewsDataMgr.updateNotifyNews();
			return;
		}
		PlatPushMsg platPushMsg = notifyNewsDataMgr.getNotifyNews();
		if (platPushMsg == null) {
			return;
		}

		// A missing display type falls back to 1, the title-and-text layout. Any other value takes
		// the big-picture path.
		Integer displayType = platPushMsg.getDisplayType();
		if (null == displayType) {
			displayType = Integer.valueOf(1);
		}
		String sUri = platPushMsg.getUri();
		// Without a URI nothing is posted, and neither the id nor the analytics event is recorded.
		if (sUri == null) {
			return;
		}
		Uri uri = Uri.parse(sUri);

		Intent intent = new Intent(context, JumptoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		intent.putExtra("from", "gamezone_push");
		intent.putExtra("params", String.valueOf(platPushMsg.getId()));
		// Request code 0 with CANCEL_CURRENT replaces any earlier matching pending intent, so its
		// extras come from this message.
		PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (1 == displayType) {
			notifyIconTitle(context, platPushMsg, pt);
		} else {
			// The big picture is posted only on Jelly Bean or later and only when the bitmap
			// loads. Either way, execution continues to record the id and the event below.
			Bitmap pic = BitmapMgr.getBitmapFromFile(platPushMsg.getIcon());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && null != pic) {
				notifyBigIcon(context, pic, pt, platPushMsg);
			}
		}

		long id = 0;
		// If reading the id fails, it stays 0, and an id of 0 is never saved as last_notify_id.
		try {
			id = platPushMsg.getId();
		} catch(Exception e){
		}

		if (0 != id) {
			DataStoreUtils.saveLocalInfo("last_notify_id",
					String.valueOf(id));
			JLog.info("notifyNews" + " last id = " + id);
		}

		MobclickAgent.onEvent(MainApplication.curActivityContext,
				"E_NOTIFY_PUSH", " [PUSH_ID] = " + platPushMsg.getId());

	}


	/**
	 * Each post uses the current time as its id, so every message becomes a separate entry rather
	 * than replacing the last one.
	 */
	private static void notifyBigIcon(Context context, Bitmap pic, PendingIntent pt, PlatPushMsg platPushMsg) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_big_image);
		contentView.setImageViewBitmap(R.id.notify_iv, pic);

		Notification notification = null;
		// From O on the channel builder runs; below it the compat path sets bigContentView
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, channelId)
					.setSmallIcon(R.drawable.jolo_notification)
					.setAutoCancel(true)
					.setContentIntent(pt)
					.setContentText(platPushMsg.getContent())
					.setCustomBigContentView(contentView)
					.setContentTitle(platPushMsg.getTitle()).build();
		} else {
			notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.jolo_notification)
					.setAutoCancel(true)
					.setContentIntent(pt)
					.setContentText(platPushMsg.getContent())
					.setContentTitle(platPushMsg.getTitle()).build();

			notification.bigContentView = contentView;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify((int) (System.currentTimeMillis()), notification);

		MobclickAgent.onEvent(MainApplication.curActivityContext,
				"EVT_PUSH_BIG_SHOW", " [PUSH_ID] = " + platPushMsg.getId());
	}

	/**
	 * The timestamp t serves as both the notification id and the time shown in the layout. The
	 * icon view is set only when the bitmap loads; otherwise the layout's own image stays.
	 */
	private static void notifyIconTitle(Context context, PlatPushMsg platPushMsg, PendingIntent pt) {
		Notification noti;
		long t = System.currentTimeMillis();
		int id = (int) t;
		ClientInfo ci = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(ci.packageName, R.layout.notify_icon_text);

		remoteView.setTextViewText(R.id.noticication_title,
				platPushMsg.getTitle());
		remoteView.setTextViewText(R.id.noticication_text,
				platPushMsg.getContent());
		Bitmap pic = BitmapMgr.getBitmapFromFile(platPushMsg.getIcon());
		if (null != pic) {
			remoteView.setImageViewBitmap(androidx.media.R.id.icon, pic);
		}
		remoteView.setLong(R.id.noticication_time, "setTime", t);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			noti = new Notification.Builder(context, channelId)
					.setSmallIcon(R.drawable.jolo_notification)
					.setAutoCancel(true)
					.setContentIntent(pt)
					.setCustomContentView(remoteView)
					.build();
		} else {
			noti = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.jolo_notification)
					.setAutoCancel(true)
					.setContentIntent(pt)
					.setContent(remoteView)
					.build();
		}
		nm.notify(
				id,
				noti);
	}

	/**
	 * Uses the same channel id as the other notification classes, so all of them post into one
	 * channel.
	 */
	private static void notificationChannels(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
		// A fixed channel id, so each process start registers the same channel again.
		channelId = "com.cytabex.ppc";
		NotificationChannel channel = new NotificationChannel(channelId, "com.cytabex.ppc", NotificationManager.IMPORTANCE_LOW);
		manager.createNotificationChannel(channel);
	}
}
