package com.cytabex.ppc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with a download so the app counts as running a service while tasks run; the tasks and
 * their threads live in DownloadTaskMgr.
 */
public class DownLoadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
