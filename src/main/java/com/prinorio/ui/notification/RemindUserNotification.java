/*
 * Posts a reminder notification at most once per interval, unless the stored "remind" value is
 * "off". The interval is three days unless the stored "remind_ms" holds a valid non-zero value.
 * Each reminder's time is saved under "last_activate_t" and compared on the next call, and tapping
 * the reminder opens PlayPlusClientActivity.
 */
package com.prinorio.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jiuzhou.discount.R;
import com.prinorio.beans.ClientInfo;
import com.prinorio.util.DataStoreUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.PlayPlusClientActivity;

public class RemindUserNotification {
	/**
	 * 如果用户长时间没用了, 发个通知栏消息提醒他/她激活手机
	 */
	public static void remindUserActivateClient(Context context){
		long interval=INTERVAL_ACTIVATE_CLIENT_TIME;
		if ("off".equals(DataStoreUtils.readLocalInfo("remind"))){
			return;
		}
		String sRemindMs = DataStoreUtils.readLocalInfo("remind_ms");
		try {
			interval = Long.valueOf(sRemindMs);
			if (0 == interval){
				interval = INTERVAL_ACTIVATE_CLIENT_TIME;
			}
		} catch(Exception e){
			interval = INTERVAL_ACTIVATE_CLIENT_TIME;
		}

		String sLastActivateUserTime = DataStoreUtils.readLocalInfo("last_activate_t");
		long lastActivateUserTime;
		long t = System.currentTimeMillis();
		try{
			lastActivateUserTime = Long.valueOf(sLastActivateUserTime);
		} catch(Exception e) {
			lastActivateUserTime = 0;
		}
		// With no stored time, the last time counts as 0, so the first call posts at once. The new
		// time is saved only after posting.
		if (t - lastActivateUserTime < interval)
			return;
		notifyRemind(context, t);
		DataStoreUtils.saveLocalInfo("last_activate_t", String.valueOf(t));
	}

	private static void notifyRemind(Context context, long t) {
		Notification noti;
		// Fixed id 258, distinct from 256 and 257 in the game-update notifications. Cancelling it
		// first leaves at most one reminder entry.
		int id = 258;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);

		String title = context.getString(R.string.remind_title);
		String text = context.getString(R.string.remind_content);
		Intent intent = new Intent(context, PlayPlusClientActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		ClientInfo ci = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(ci.packageName, R.layout.notify_icon_text);

		remoteView.setTextViewText(R.id.noticication_title,title);
		remoteView.setTextViewText(R.id.noticication_text,text);
		remoteView.setLong(R.id.noticication_time, "setTime", t);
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
					.setContent(remoteView).build();
		}

		nm.notify(id, noti);
	}

	/**
	 * Set by the static initializer before any static method can run. It stays null below O, where
	 * only the compat builder is used.
	 */
	private static String channelId;

	static {
		notificationChannels(MainApplication.curActivityContext);
	}

	private static void notificationChannels(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
		channelId = "com.cytabex.ppc";
		NotificationChannel channel = new NotificationChannel(channelId, "com.cytabex.ppc", NotificationManager.IMPORTANCE_LOW);
		manager.createNotificationChannel(channel);
	}

	/**
	 * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. That fits in an int, so the int arithmetic does
	 * not overflow before widening to long.
	 */
	private static final long INTERVAL_ACTIVATE_CLIENT_TIME = 3 * 24 * 60 * 60 * 1000;
}
