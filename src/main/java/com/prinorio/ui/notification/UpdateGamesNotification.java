/*
 * Posts two summary notifications: one for games that have updates (id 256) and one for games
 * returned by getPirateGames (id 257). Each shows a count and up to four game names.
 * showUpdateGamesNotification is the entry point. It does nothing while the app is in the
 * foreground, and unless forced it waits until the static interval has passed since the stored
 * last time. Then it cancels both ids, posts whatever lists are non-empty, and stores the time.
 * setUpdateGamesRemindInterval changes that shared interval for all later calls.
 */
package com.prinorio.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jiuzhou.discount.R;
import com.prinorio.beans.ClientInfo;
import com.prinorio.local.datasource.mygame.MyGameBean;
import com.prinorio.local.datasource.mygame.MyGamesDataSource;
import com.prinorio.util.DataStoreUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.JumptoActivity;

import java.util.ArrayList;

public class UpdateGamesNotification {

	/**
	 * 1 day: 24 × 3,600,000 = 86,400,000 ms.
	 */
	private static long interval = 24*60*60*1000; // 默认通知时间为1天

	/**
	 * Joins at most four names with "、" and adds "......" when there are more. For example, names
	 * A–E give "A、B、C、D......", while three names give "A、B、C" with no trailing separator.
	 */
	private static String appNamesString(ArrayList<MyGameBean> apps) {
		int size = apps.size();

		StringBuilder sb = new StringBuilder();
		int llen = Math.min(size, 4);
		int i;
		for (i = 0; i < llen; i++) {
			sb.append(apps.get(i).myGame.gameName);
			if (i < llen - 1) {
				sb.append("、");
			}
		}
		if (size > 4) {
			sb.append("......");
		}
		return sb.toString();
	}

	private static final String LAST_UPDATE_NOTIFY = "last_update_notify";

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

	public static void updateGamesNotification(Context context) {
		ArrayList<MyGameBean> resultapps = MyGamesDataSource.getInstance().getUpdateGames();
		if (resultapps == null) {
			return;
		}
		// The fixed ids 256 and 257 let showUpdateGamesNotification cancel both entries before
		// reposting.
		showGamesNotification(context, resultapps, R.string.n_games_update, 256);
	}

	public static void pirateGamesNotification(Context context) {
		ArrayList<MyGameBean> resultapps = MyGamesDataSource.getInstance().getPirateGames();
		if (resultapps == null) {
			return;
		}
		showGamesNotification(context, resultapps, R.string.n_games_pirate, 257);
	}

	/**
	 * An empty list posts nothing. The title is the count followed by the string resource, so
	 * three games give "3" plus that text.
	 */
	private static void showGamesNotification(Context context, ArrayList<MyGameBean> apps, int type, int id) {
		int size = apps.size();
		if (size == 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long t = System.currentTimeMillis();
		String title = size + context.getString(type);
		String detail = appNamesString(apps);
		Intent intent = new Intent(context, JumptoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Both summaries build the same intent with request code 0, so they share one pending
		// intent and open the same main-screen URI.
		intent.setData(Uri.parse("prinorio://main?p=0"));
		PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		ClientInfo ci = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(ci.packageName, R.layout.notify_icon_text);

		remoteView.setTextViewText(R.id.noticication_title, title);
		remoteView.setTextViewText(R.id.noticication_text, detail);
		remoteView.setLong(R.id.noticication_time, "setTime", t);
		Notification noti;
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
	
	public static void setUpdateGamesRemindInterval(long interval){
		UpdateGamesNotification.interval = interval;
	}
	
	/**
	 * force skips only the elapsed-time check; the foreground check still applies.
	 */
	public static void showUpdateGamesNotification(Context context, boolean force){
		long t = System.currentTimeMillis();
		if (MainApplication.appIsToptask()) {// 在前台
			return;
		}

		if ("off".equals(DataStoreUtils.readLocalInfo("update_reminder"))){
			force = false;
			// 432,000,000 ms is five days. Because it is written to the static field, it remains
			// the interval for later calls.
			interval = 432000000L;
		}

		if (!force) {
			Long lastUpdateNotify = 0L;
			String sLastUpdateNotify = DataStoreUtils
					.readLocalInfo(LAST_UPDATE_NOTIFY);
			// With no stored time, the current time is saved and used. The difference is then 0,
			// so the first unforced call only starts the clock.
			try {
				lastUpdateNotify = Long.valueOf(sLastUpdateNotify);
			} catch (Exception e){
				lastUpdateNotify = 0L;
				if(0 == lastUpdateNotify) {
					lastUpdateNotify = t;
					DataStoreUtils
							.saveLocalInfo(LAST_UPDATE_NOTIFY,
									String.valueOf(t));
				}
			}
			if ((t - lastUpdateNotify) < interval) {
				return;
			}
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both old entries are removed before reposting, so a list that is now empty or null
		// leaves no stale entry.
		nm.cancel(256);
		nm.cancel(257);
		UpdateGamesNotification.updateGamesNotification(context);
		UpdateGamesNotification.pirateGamesNotification(context);

		// The time is saved even when neither list produced a notification.
		DataStoreUtils.saveLocalInfo(LAST_UPDATE_NOTIFY,
				String.valueOf(t));
	}
}
