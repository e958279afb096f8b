/*
 * Tests apk downloads from the test store server end to end. A download starts from the detail
 * screen or UIUtils.downloadApp, runs through DownloadTaskMgr's worker and its progress, pause,
 * failure and finish notifications, and ends in the file on disk and an install intent served
 * through FileProvider. State is read through AppManagerCenter.getGameAppState. The @Before step
 * points the download folder and FileProvider's cache at the current test's app folders. The
 * @After step cancels any task still listed so none runs into the next test.
 */
package com.prinorio.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.DownloadManagerActivity;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.net.JsonParser;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StoreServer;

public class DownloadTest extends ServerTestBase {
    /**
     * The package of g1002 in the server's data; the state checks pair it with that code.
     */
    private static final String PKG = "com.sample.xingji";

    @Before
    public void downloadDir() throws Exception {
        // both are set once per JVM, while each test has its own app folders: start them again
        FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR = RuntimeEnvironment.getApplication().getExternalFilesDir("download").getPath();
        // FileProvider keeps its path strategies in the static sCache map; clearing it makes the
        // next lookup read the current folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void cancelTasks() {
        // Cancelling removes the task and its file, as the cancel test shows, so nothing is left
        // for the next test.
        for (DownloadTaskMgr.DownloadTask t : DownloadTaskMgr.getInstance().getTasks()) {
            AppManagerCenter.cancelDownload(t.game);
        }
    }

    private static int state(String pkg, String code) {
        return AppManagerCenter.getGameAppState(pkg, code, 99);
    }

    private static List<Notification> tray() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The tray's only entry: its texts, and where its tap leads. */
    private static Intent only(String... texts) {
        // Requires exactly one entry with a channel; only the first texts.length texts are
        // compared, in order, and any further texts are ignored.
        assertEquals(1, tray().size());
        Notification n = tray().get(0);
        assertNotNull("an entry without a channel is dropped on Android 8+", n.getChannelId());
        assertEquals(Arrays.asList(texts), texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null)).subList(0, texts.length));
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static byte[] served(String code) throws Exception {
        // The bytes the server sends for code, read from the same classpath resource, so
        // downloaded files can be compared byte for byte.
        return StoreServer.class.getResourceAsStream("/server/files/" + code + ".apk").readAllBytes();
    }

    /** The detail screen's button downloads the apk; the finish entry opens the installer on it through the FileProvider. */
    @Test
    public void detailButtonDownloadsToFinishNotification() throws Exception {
        UIUtils.gotoGameDetail("g1002", null, null, "home");
        GameDetailActivityNew detail = startedActivity(GameDetailActivityNew.class);
        // Waits until the detail layout with ticket_lv is in place before the download button is
        // pressed.
        waitUntil("detail", () -> detail.findViewById(R.id.ticket_lv) != null);
        assertEquals(AppManagerCenter.APP_STATE_UNEXIST, state(PKG, "g1002"));
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        // The action bar's count shows one running download.
        assertEquals(Arrays.asList("1"), texts(detail.findViewById(R.id.count)));
        // the worker's reports wait on the main looper: take them one at a time up to the first progress entry
        for (long end = System.currentTimeMillis() + 10000; tray().isEmpty() && System.currentTimeMillis() < end; ) {
            // A task is run only when one is queued; the loop stops at the first entry or after
            // ten seconds, before later reports can replace the progress entry.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The progress entry opens the download manager.
        assertTrue(only("星际远征").getComponent().getClassName().endsWith("DownloadManagerActivity"));
        waitUntil("done", () -> state(PKG, "g1002") == AppManagerCenter.APP_STATE_DOWNLOADED);
        // The count clears once the task is done.
        assertTrue(texts(detail.findViewById(R.id.count)).isEmpty());
        assertArrayEquals(served("g1002"), Files.readAllBytes(AppManagerCenter.getApkFile("g1002").toPath()));
        // The finish entry has replaced the progress one, so the tray still holds a single entry.
        Intent install = only("星际远征下载完成", "点击安装星际远征");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the content URI through the resolver shows that FileProvider maps it to the
        // downloaded file.
        assertArrayEquals(served("g1002"), detail.getContentResolver().openInputStream(install.getData()).readAllBytes());

        detail.findViewById(R.id.action_bar_load_ibtn).performClick();
        DownloadManagerActivity m = startedActivity(DownloadManagerActivity.class);
        assertTrue(texts(m.findViewById(R.id.download_lv)).containsAll(Arrays.asList("星际远征", "取消")));
    }

    /**
     * Wi-Fi only without Wi-Fi waits; the manager's button pauses and continues (a part-done file, which the
     * server answers whole, must come out whole); its cancel removes task, file and entry; a failing URL errs.
     */
    @Test
    public void waitPauseContinueCancelAndError() throws Exception {
        // With "y" at "1" the new task is held as waiting, as the next assertions show.
        DataStoreUtils.saveLocalInfo("y", "1");
        UIUtils.downloadApp(JsonParser.fromJson(server.state().getJSONArray("games").getJSONObject(1), GameBean.class));
        DownloadManagerActivity m = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView lv = (ListView) m.findViewById(R.id.download_lv);
        waitUntil("row", () -> lv.getChildCount() == 1);
        assertEquals(AppManagerCenter.APP_STATE_WAITING, state(PKG, "g1002"));
        // The row's action button toggles the task; the first press pauses the waiting task.
        View btn = lv.getChildAt(0).findViewById(R.id.download_action_btn);
        btn.performClick();
        waitUntil("paused", () -> state(PKG, "g1002") == AppManagerCenter.APP_STATE_PAUSED);
        // A paused task gets its own entry, which opens the manager.
        assertEquals(DownloadManagerActivity.class.getName(), only("折扣游戏", "星际远征已暂停下载").getComponent().getClassName());

        // Setting "y" back to "0" lets the next press really download.
        DataStoreUtils.saveLocalInfo("y", "0");
        btn.performClick();
        // The .tmp file holds the bytes written so far; waiting until it is non-empty makes the
        // next pause land mid-download.
        File part = new File(AppManagerCenter.getApkFile("g1002") + ".tmp");
        for (long end = System.currentTimeMillis() + 10000; part.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        btn.performClick();
        waitUntil("paused again", () -> state(PKG, "g1002") == AppManagerCenter.APP_STATE_PAUSED);
        assertTrue(part.length() > 0);
        // Continues from the part file; the byte comparison below fails if the part is kept in
        // front of the whole reply.
        btn.performClick();
        waitUntil("done", () -> state(PKG, "g1002") == AppManagerCenter.APP_STATE_DOWNLOADED);
        assertArrayEquals(served("g1002"), Files.readAllBytes(AppManagerCenter.getApkFile("g1002").toPath()));

        lv.getChildAt(0).findViewById(R.id.download_cancel_btn).performClick();
        waitUntil("cancelled", () -> lv.getChildCount() == 0);
        assertEquals(AppManagerCenter.APP_STATE_UNEXIST, state(PKG, "g1002"));
        // No entry is left once the task is cancelled.
        assertTrue(tray().isEmpty());

        // games[13] is g1014, whose download fails, so the task ends paused with a failure entry.
        UIUtils.downloadApp(JsonParser.fromJson(server.state().getJSONArray("games").getJSONObject(13), GameBean.class));
        waitUntil("error", () -> state("com.sample.paoku", "g1014") == AppManagerCenter.APP_STATE_PAUSED);
        only("折扣游戏", "跑酷小子下载失败");
        // The progress, pause and failure entries all used a single channel.
        assertEquals("one channel for all downloads", 1, ((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().size());
    }
}
