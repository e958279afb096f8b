package com.prinorio.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/** Static front for installed apps and download tasks. Called on the main thread. */
public class AppManagerCenter {
    /** Not installed, no task and no downloaded file. */
    public static final int APP_STATE_UNEXIST = 4096;
    public static final int APP_STATE_DOWNLOADING = 4097;
    /** A task waiting to run (for Wi-Fi while the Wi-Fi-only setting is on). */
    public static final int APP_STATE_WAITING = 4098;
    /** Paused by the user or stopped by an error; continuing resumes it. */
    public static final int APP_STATE_PAUSED = 4099;
    /** The apk is complete and not installed (or installed in an older version). */
    public static final int APP_STATE_DOWNLOADED = 4100;
    public static final int APP_STATE_INSTALLED = 4101;
    /** Installed, older than the store's version. */
    public static final int APP_STATE_UPDATE = 4102;

    private static final ArrayList<UIDownLoadListener> listeners = new ArrayList<>();

    /** Starts (or continues) the game's download. */
    public static void startDownload(GameBean game) {
        DownloadTaskMgr.getInstance().start(game);
    }

    public static void pauseDownload(String pkgName) {
        DownloadTaskMgr.DownloadTask t = DownloadTaskMgr.getInstance().getTask(pkgName);
        if (t != null) {
            DownloadTaskMgr.getInstance().pause(t);
        }
    }

    public static void continueDownload(String pkgName) {
        DownloadTaskMgr.DownloadTask t = DownloadTaskMgr.getInstance().getTask(pkgName);
        if (t != null && t.state == APP_STATE_PAUSED) {
            DownloadTaskMgr.getInstance().resume(t);
        }
    }

    public static void cancelDownload(GameBean game) {
        DownloadTaskMgr.DownloadTask t = DownloadTaskMgr.getInstance().getTask(game.gamePkgName);
        if (t != null) {
            DownloadTaskMgr.getInstance().cancel(t);
        }
    }

    public static void pauseAllDownload() {
        DownloadTaskMgr.getInstance().pauseAll();
    }

    /** Continues every paused task. */
    public static void continueAllDownload(boolean unused) {
        DownloadTaskMgr.getInstance().continueAll();
    }

    /** Any task running or waiting. */
    public static boolean hasDownloadingApp() {
        return DownloadTaskMgr.getInstance().hasRunning();
    }

    /** 0-100: the task's progress, 100 for a finished task, 0 without one. */
    public static int getProgress(String pkgName) {
        DownloadTaskMgr.DownloadTask t = DownloadTaskMgr.getInstance().getTask(pkgName);
        return t == null ? 0 : t.progress;
    }

    public static boolean isAppExist(String pkgName) {
        return packageInfo(pkgName) != null;
    }

    public static int getGameAppState(String pkgName, String gameCode, int versionCode) {
        PackageInfo pi = packageInfo(pkgName);
        if (pi != null && pi.versionCode >= versionCode) {
            return APP_STATE_INSTALLED;
        }
        DownloadTaskMgr.DownloadTask t = DownloadTaskMgr.getInstance().getTask(pkgName);
        if (t != null && t.state != APP_STATE_DOWNLOADED) {
            return t.state;
        }
        if (gameCode != null && getApkFile(gameCode).exists()) {
            return APP_STATE_DOWNLOADED;
        }
        return pi != null ? APP_STATE_UPDATE : APP_STATE_UNEXIST;
    }

    /** Where the game's finished apk lies: <download dir>/<gameCode>.apk. */
    public static File getApkFile(String gameCode) {
        return new File(FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR + File.separator + gameCode + ".apk");
    }

    /** Opens the installer on the downloaded apk, as DownloadNotification's finish entry does. */
    public static void installApp(String gameCode) {
        Context ctx = BaseApplication.getContext();
        File f = getApkFile(gameCode);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ctx, "com.jiuzhou.discount.fileProvider", f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(f);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /** Launches the installed game. */
    public static void openApp(String pkgName) {
        Context ctx = BaseApplication.getContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public static void setDownloadRefreshHandle(UIDownLoadListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeDownloadRefreshHandle(UIDownLoadListener l) {
        listeners.remove(l);
    }

    static void refresh(String pkgName) {
        for (UIDownLoadListener l : new ArrayList<>(listeners)) {
            l.onRefreshUI(pkgName);
        }
    }

    private static PackageInfo packageInfo(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return null;
        }
        try {
            return BaseApplication.getContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
