/*
 * Shows one status-bar entry per game download and switches it among progress, finished, error and
 * paused views. The constructor stores the game's code and name, picks a notification id from the
 * clock, and builds a progress notification from a custom layout. showDownloadNotification
 * attaches the tap action and posts it, and later setProgress calls update that same object and
 * repost it under the same id. The finish, error and pause methods each cancel that id and post a
 * newly built notification under it. cancel removes this download's entry, and the static
 * cancelAll clears every notification the app has posted.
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
import androidx.core.content.FileProvider;

import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.util.FileUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.DownloadManagerActivity;

import java.io.File;

public class DownloadNotification {

	private Context context = null;
	private Notification notification = null;
	private NotificationManager nm = null;

	/**
	 * Set from the current millisecond count truncated to int. Every post and cancel for this
	 * download uses it, so each new state replaces the previous one in the status bar instead of
	 * adding a second entry.
	 */
	private int notifiyId;
	private String gameCode = null;
	private String gameName = "";
	private String channelId;

	/**
	 * init() runs last because it reads gameName for the title and ticker. A null name becomes "",
	 * so the views show nothing rather than the text "null". The game must be non-null, and
	 * MainApplication.curActivityContext must already be set.
	 */
	public DownloadNotification(GameBean game) {
		this.gameCode = game.gameCode;
		this.gameName = null != game.gameName ? game.gameName : "";
		notifiyId = (int) System.currentTimeMillis();
		init();
	}

	/**
	 * Creating a channel whose id is already registered does not fail on the platform, so running
	 * this for every new download is allowed.
	 */
	private void notificationChannels(NotificationManager manager) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		// From Android O on, every download posts under the same channel. Below O channelId stays
		// null, and only the O branches read it.
		channelId = "com.cytabex.ppc";
		NotificationChannel channel = new NotificationChannel(channelId, "com.cytabex.ppc", NotificationManager.IMPORTANCE_LOW);
		manager.createNotificationChannel(channel);
	}

	/**
	 * NEW_TASK lets the download manager screen start from a notification tap, which happens
	 * outside any existing activity task.
	 */
	private Intent newDowloadNotificationIntent() {
		Intent intent = new Intent(context, DownloadManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The progress text starts as a single space and the bar is left unset until setProgress runs.
	 * Below O the compat builder is used without a channel, because channelId is still null there.
	 */
	private void init() {
		context = MainApplication.curActivityContext;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationChannels(nm);

		ClientInfo cInfo = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(cInfo.packageName, R.layout.notification_update);
		remoteView.setTextViewText(R.id.notification_gamename_tv, gameName);
		remoteView.setTextViewText(R.id.notification_progress_int, " ");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, channelId)
							.setSmallIcon(R.drawable.jolo_notification)
							.setAutoCancel(true)
							.setCustomContentView(remoteView)
							.setTicker(context.getString(R.string.notification_download_start, gameName))
							.build();
		} else {
			notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.jolo_notification)
					.setAutoCancel(true)
					.setContent(remoteView)
					.setTicker(context.getString(R.string.notification_download_start, gameName))
					.build();
		}

	}

	/**
	 * The content intent is assigned directly on the already-built notification and then posted by
	 * setProgress. Request code 0 with FLAG_UPDATE_CURRENT means every download shares one pending
	 * intent, which is updated in place.
	 */
	public void showDownloadNotification(int progress) {
		Intent it = newDowloadNotificationIntent();
		notification.contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		setProgress(progress);
	}

	/**
	 * Worked values: progress 3 shows "3%" with the bar at 5 of 100, progress 40 shows "40%" at
	 * 40, and progress 0 or -1 shows "0%" or "-1%" with an empty bar. Values above 100 reach the
	 * bar unchanged. The edited RemoteViews only reach the screen because notify is called again
	 * at the end.
	 */
	public void setProgress(int progress) {
		notification.contentView.setTextViewText(R.id.notification_progress_int, progress + "%");
		// small positive values are raised to 5 so the bar stays visible
		int pro = 0;
		if (progress > 0) {
			pro = progress;
			if (progress < 5) {
				pro = 5;
			}
		}
		notification.contentView.setProgressBar(R.id.notification_progress, 100, pro, false);
		nm.notify(notifiyId, notification);
	}

	/**
	 * 点击直接安装
	 */
	public void showDownloadFinishNotification() {
		// Removes the progress entry before the finished view is posted under the same id.
		nm.cancel(notifiyId);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Expects the download at the download directory joined with gameCode plus ".apk"; for
		// example, code "abc" gives .../abc.apk.
		String path = FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR + File.separator + gameCode + ".apk";
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.jiuzhou.discount.fileProvider", new File(path));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		} else {
			uri = Uri.fromFile(new File(path));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// CANCEL_CURRENT drops any earlier matching pending intent, so the URI and grant flags
		// come from this call.
		PendingIntent pt = PendingIntent.getActivity(
				context,
				0,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		ClientInfo cInfo = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(cInfo.packageName, R.layout.notify_icon_text);
		remoteView.setTextViewText(R.id.noticication_title, context.getString(R.string.notification_download_finish, gameName));
		remoteView.setTextViewText(
				R.id.noticication_text,
				context.getString(R.string.notification_download_finish_message, gameName));
		// Calls the setTime(long) method of the view at that id by reflection. The layout's view
		// must offer that method, and here it receives the current time.
		remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

		Notification noti = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.jolo_notification)
				.setAutoCancel(true)
				.setContentIntent(pt)
				.setContent(remoteView)
				.build();
		nm.notify(notifiyId, noti);
	}

	/**
	 * Like the pause view, this replaces the entry with a title-and-text layout whose tap opens
	 * the download manager screen.
	 */
	public void showDownloadErrorNotification() {
		nm.cancel(notifiyId);
		Intent it = newDowloadNotificationIntent();
		PendingIntent pt = PendingIntent.getActivity(
				context,
				0,
				it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ClientInfo cInfo = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(cInfo.packageName, R.layout.notify_icon_text);
		remoteView.setTextViewText(R.id.noticication_title, context.getString(R.string.app_name));
		remoteView.setTextViewText(
				R.id.noticication_text,
				context.getString(R.string.notification_download_error, gameName));
		remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

		Notification noti = null;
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

		nm.notify(notifiyId, noti);

	}

	/**
	 * Same flow as the error view, but with the pause message.
	 */
	public void showDownloadPauseNotification() {
		// pause
		nm.cancel(notifiyId);
		Intent it = newDowloadNotificationIntent();
		PendingIntent pt = PendingIntent.getActivity(
				context,
				0,
				it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ClientInfo cInfo = ClientInfo.getInstance();
		RemoteViews remoteView = new RemoteViews(cInfo.packageName, R.layout.notify_icon_text);
		remoteView.setTextViewText(R.id.noticication_title, context.getString(R.string.app_name));
		remoteView.setTextViewText(
				R.id.noticication_text,
				context.getString(R.string.notification_download_pause, gameName));
		remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

		Notification noti = null;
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

		nm.notify(notifiyId, noti);
	}

	public void cancel(){
		nm.cancel(notifiyId);
	}

	/**
	 * Static, so it takes its context from BaseApplication.curActivityContext rather than from an
	 * instance. NotificationManager.cancelAll removes all of this app's notifications, including
	 * ones posted by other classes.
	 */
	public static void cancelAll(){
		NotificationManager notificationManager = (NotificationManager) BaseApplication.curActivityContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
