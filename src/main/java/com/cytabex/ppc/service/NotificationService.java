/*
 * Runs a repeating main-thread tick that asks the news, game-update and activation-reminder
 * helpers to post their notifications. The first tick comes 5 seconds after creation, and each
 * later one comes an hour after the previous run ends, until the service is destroyed.
 */
package com.cytabex.ppc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prinorio.ui.notification.NewsNotification;
import com.prinorio.ui.notification.RemindUserNotification;
import com.prinorio.ui.notification.UpdateGamesNotification;

/**
 * Hosts the news, update and come-back notifications: a main-thread tick, first soon after start,
 * then hourly; each helper keeps its own interval and settings.
 */
public class NotificationService extends Service {
    public static final long FIRST_TICK_MS = 5000;
    public static final long TICK_MS = 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            NewsNotification.notifyNews(NotificationService.this);
            UpdateGamesNotification.showUpdateGamesNotification(NotificationService.this, false);
            RemindUserNotification.remindUserActivateClient(NotificationService.this);
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the first tick is posted, so notifyNews never runs ahead of its
        // set-up.
        NewsNotification.initNotifyNews();
        handler.postDelayed(tick, FIRST_TICK_MS);
    }

    @Override
    public void onDestroy() {
        // Drops the pending tick so the main-looper handler stops calling into a destroyed
        // service.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
