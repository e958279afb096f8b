/*
 * Runs each game download on a worker thread while the main thread owns the task list and the task
 * states. Main-thread calls set a task's worker field and start a thread. The worker waits for the
 * previous thread and, if needed, for Wi-Fi, then streams into the partial file with Range resume
 * and posts STARTED, PROGRESS, DONE or ERROR through the handler to onEvent. Every state change
 * ends in changed(), which notifies the UI and count listeners. The worker field is the token:
 * once it is cleared or replaced, the old worker's events are ignored and its loop stops.
 */
package com.prinorio.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cytabex.ppc.service.DownLoadService;
import com.prinorio.BaseApplication;
import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.ui.notification.DownloadNotification;
import com.prinorio.util.DataStoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Owns the download tasks. The list, the task states and the notifications are touched on the main
 * thread only; a running task has a worker thread that fetches the file into "<gameCode>.apk.tmp"
 * and posts back, and the finished file is renamed to "<gameCode>.apk".
 */
public class DownloadTaskMgr {
    private static final int STARTED = 1, PROGRESS = 2, DONE = 3, ERROR = 4;
    /** How often a task waiting for Wi-Fi looks again. */
    private static final long WIFI_POLL_MS = 3000;
    private static DownloadTaskMgr instance;

    /** One game's download; a finished one stays listed (state APP_STATE_DOWNLOADED) until cancelled. */
    public static class DownloadTask {
        public final GameBean game;
        int state;
        int progress;
        DownloadNotification notification;
        /**
         * Volatile because the worker thread reads it to learn it was stopped while the main
         * thread writes it; non-null means a run is waiting or downloading.
         */
        volatile Worker worker;
        /**
         * The last thread started for the task, handed to the next worker so it can join that
         * thread before using the same partial file.
         */
        Thread thread;

        DownloadTask(GameBean game) {
            this.game = game;
        }
    }

    private final ArrayList<DownloadTask> tasks = new ArrayList<>();
    private final ArrayList<UIDownloadCountListener> countListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The count last sent to the count listeners, so they hear only changes.
     */
    private int lastCount;

    public static synchronized DownloadTaskMgr getInstance() {
        if (instance == null) {
            instance = new DownloadTaskMgr();
        }
        return instance;
    }

    /** Tasks not yet finished (downloading, waiting or paused). */
    public int getDownloadCount() {
        int n = 0;
        for (DownloadTask t : tasks) {
            if (t.state != AppManagerCenter.APP_STATE_DOWNLOADED) {
                n++;
            }
        }
        return n;
    }

    public void setDownloadCountListener(UIDownloadCountListener l) {
        if (!countListeners.contains(l)) {
            countListeners.add(l);
        }
    }

    public void removeDownloadCountListener(UIDownloadCountListener l) {
        countListeners.remove(l);
    }

    /** Pauses the tasks started automatically ("auto_load"); nothing starts one, so none is paused. */
    public void pauseAllBackgroundDownload() {
    }

    /** A copy of the task list, oldest first. */
    public ArrayList<DownloadTask> getTasks() {
        return new ArrayList<>(tasks);
    }

    DownloadTask getTask(String pkgName) {
        for (DownloadTask t : tasks) {
            if (t.game.gamePkgName != null && t.game.gamePkgName.equals(pkgName)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Waiting tasks count too, since resume sets the worker before the thread checks for Wi-Fi.
     */
    boolean hasRunning() {
        for (DownloadTask t : tasks) {
            if (t.worker != null) {
                return true;
            }
        }
        return false;
    }

    void start(GameBean game) {
        DownloadTask t = getTask(game.gamePkgName);
        if (t == null) {
            t = new DownloadTask(game);
            t.notification = new DownloadNotification(game);
            tasks.add(t);
        } else if (t.worker != null) {
            return;
        } else if (t.state == AppManagerCenter.APP_STATE_DOWNLOADED) {
            // A finished task restarts at 0; its partial file was renamed away at the finish, so
            // the download begins from scratch.
            t.progress = 0;
        }
        resume(t);
    }

    /** Starts a worker (waiting first while Wi-Fi only is on and there is no Wi-Fi). */
    void resume(DownloadTask t) {
        // The new worker joins the previous thread, so a paused run has closed its partial file
        // before the next run appends to it.
        Worker w = new Worker(t, t.thread);
        t.state = AppManagerCenter.APP_STATE_WAITING;
        t.worker = w;
        t.thread = new Thread(w, "download-" + t.game.gameCode);
        t.thread.start();
        Context ctx = BaseApplication.getContext();
        ctx.startService(new Intent(ctx, DownLoadService.class));
        changed(t);
    }

    /** Stops the worker and keeps the partial file. */
    void pause(DownloadTask t) {
        if (t.worker == null) {
            return;
        }
        // stop clears the worker first, so any events the old thread already posted are dropped by
        // onEvent's worker check.
        stop(t);
        t.state = AppManagerCenter.APP_STATE_PAUSED;
        t.notification.showDownloadPauseNotification();
        changed(t);
    }

    void pauseAll() {
        for (DownloadTask t : getTasks()) {
            pause(t);
        }
    }

    void continueAll() {
        for (DownloadTask t : getTasks()) {
            if (t.state == AppManagerCenter.APP_STATE_PAUSED) {
                resume(t);
            }
        }
    }

    /** Stops and removes the task, deletes its files and its tray entry. */
    void cancel(DownloadTask t) {
        stop(t);
        tasks.remove(t);
        tmpFile(t).delete();
        AppManagerCenter.getApkFile(t.game.gameCode).delete();
        t.notification.cancel();
        changed(t);
    }

    private void stop(DownloadTask t) {
        // Clearing the field is the signal the read loop checks; interrupt also wakes a thread
        // blocked in sleep or join.
        t.worker = null;
        if (t.thread != null) {
            t.thread.interrupt();
        }
    }

    private static File tmpFile(DownloadTask t) {
        return new File(AppManagerCenter.getApkFile(t.game.gameCode).getPath() + ".tmp");
    }

    private void changed(DownloadTask t) {
        // UI listeners hear every change for the package; count listeners hear only when the
        // unfinished count moves, e.g. from 2 to 1 when a task finishes.
        AppManagerCenter.refresh(t.game.gamePkgName);
        int count = getDownloadCount();
        if (count != lastCount) {
            lastCount = count;
            for (UIDownloadCountListener l : new ArrayList<>(countListeners)) {
                l.onDownloadCountListener(count);
            }
        }
    }

    /** Main thread: applies what a worker reported, unless that worker was stopped meanwhile. */
    private void onEvent(DownloadTask t, Worker w, int what, int value) {
        // Events from a worker that was paused, cancelled or replaced are dropped, since the task
        // no longer points at it.
        if (t.worker != w) {
            return;
        }
        if (what == STARTED) {
            t.state = AppManagerCenter.APP_STATE_DOWNLOADING;
        } else if (what == PROGRESS) {
            t.progress = value;
            // The first progress event shows the notification and later ones update it; shown
            // belongs to the worker, so each run shows the notification once.
            if (!w.shown) {
                w.shown = true;
                t.notification.showDownloadNotification(value);
            } else {
                t.notification.setProgress(value);
            }
        } else if (what == DONE) {
            t.worker = null;
            // The rename happens here on the main thread, after the worker has already closed its
            // streams.
            tmpFile(t).renameTo(AppManagerCenter.getApkFile(t.game.gameCode));
            t.state = AppManagerCenter.APP_STATE_DOWNLOADED;
            t.progress = 100;
            t.notification.showDownloadFinishNotification();
        } else {
            t.worker = null;
            // A failed run becomes PAUSED, so continueDownload can resume it from the partial
            // file.
            t.state = AppManagerCenter.APP_STATE_PAUSED;
            t.notification.showDownloadErrorNotification();
        }
        changed(t);
    }

    /** One run of a task on its own thread; it writes only the partial file. */
    private class Worker implements Runnable {
        final DownloadTask t;
        final Thread previous;
        boolean shown;

        Worker(DownloadTask t, Thread previous) {
            this.t = t;
            this.previous = previous;
        }

        private void post(final int what, final int value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onEvent(t, Worker.this, what, value);
                }
            });
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
                // Loops while the value stored under "y" is not "0" and there is no Wi-Fi,
                // checking every 3 s; an interrupt from stop ends the wait.
                while (!"0".equals(DataStoreUtils.readLocalInfo("y")) && !ClientInfo.isWifiNet()) {
                    Thread.sleep(WIFI_POLL_MS);
                }
                // The token is re-checked after waiting, so a task paused in the meantime never
                // posts STARTED.
                if (t.worker != this) {
                    return;
                }
                post(STARTED, 0);
                download();
                post(DONE, 0);
            } catch (InterruptedException e) {
                // paused or cancelled while waiting
            } catch (Exception e) {
                // Any other failure, HTTP errors included, is reported as ERROR; the loop's
                // InterruptedException is caught silently above.
                post(ERROR, 0);
            }
        }

        private void download() throws IOException, InterruptedException {
            File tmp = tmpFile(t);
            // The bytes already saved; a later run resumes from here, e.g. 4096 sends Range
            // bytes=4096-.
            long have = tmp.length();
            HttpURLConnection c = (HttpURLConnection) new URL(t.game.gameDownloadUrl).openConnection();
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int rc = c.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK && rc != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + rc);
            }
            // A 200 means the server sent the whole file despite the range, so the count restarts
            // and the stream below overwrites the file instead of appending.
            if (rc == HttpURLConnection.HTTP_OK) {
                have = 0;
            }
            int len = c.getContentLength();
            // The total is the saved bytes plus the announced length, e.g. 4096 + 6000 = 10096;
            // without a length, the game's listed size is used as the total.
            long total = len >= 0 ? have + len : t.game.gameSize;
            int percent = -1;
            tmp.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(tmp, have > 0);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked per buffer, so pause or cancel stops the transfer within one 8 KB
                    // chunk.
                    if (t.worker != this) {
                        throw new InterruptedException();
                    }
                    out.write(buf, 0, n);
                    have += n;
                    // Progress is posted only when the whole percent changes, e.g. 5000 of 10096
                    // bytes gives 49, so many small reads do not flood the main thread.
                    if (total > 0 && (int) (have * 100 / total) != percent) {
                        percent = (int) (have * 100 / total);
                        post(PROGRESS, percent);
                    }
                }
            } finally {
                in.close();
                out.close();
                c.disconnect();
            }
        }
    }
}
