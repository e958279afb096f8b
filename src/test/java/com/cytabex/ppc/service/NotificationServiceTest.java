/*
 * Tests the notification service against the test store server. The launcher starts the service,
 * Robolectric builds it, and the tests advance the main looper by FIRST_TICK_MS and TICK_MS to run
 * its ticks. Entries are read from the shadow NotificationManager, taps from each entry's saved
 * PendingIntent, and texts by inflating its RemoteViews. The service tests turn off the notice
 * kinds they are not about with DataStoreUtils keys such as notify_news and remind, so the tray
 * holds only the kind under test. One more test calls each notification class's channel setup
 * twice and counts the channels.
 */
package com.cytabex.ppc.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.cytabex.ppc.PlayPlusClientActivity;
import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.MainActivity2;
import com.cytabex.ppc.activity.TacticsActivity;
import com.jiuzhou.discount.R;
import com.prinorio.beans.TacticsBean;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.local.datasource.mygame.MyGamesDataSource;
import com.prinorio.ui.notification.NewsNotification;
import com.prinorio.ui.notification.RemindUserNotification;
import com.prinorio.ui.notification.UpdateGamesNotification;
import com.prinorio.util.DataStoreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationServiceTest extends ServerTestBase {
    /**
     * 3*24*3600 = 259,200 is computed as int, then the multiplication by 1000L gives 259,200,000
     * ms as a long; comeBackReminder sets the last opening just inside and just outside this gap.
     */
    private static final long DAYS3 = 3 * 24 * 3600 * 1000L;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every entry the shadow manager currently holds; cancelAll empties it.
     */
    private static List<Notification> tray() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The intent a tap would send, as Robolectric saved it inside the PendingIntent.
     */
    private static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Uses the normal view if the entry has one and falls back to the expanded view otherwise, so
     * texts() can read entries that set only bigContentView.
     */
    private static View shown(Notification n) {
        return (n.contentView == null ? n.bigContentView : n.contentView).apply(app(), null);
    }

    /** The service as the launcher starts it, and its first tick. */
    private static void startService() {
        // Creating the launcher is what asks for the service; its request is then taken from the
        // shadow application's queue of started services.
        Robolectric.buildActivity(PlayPlusClientActivity.class).create();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // The service is built from the same intent the launcher sent, not from a new one.
        Robolectric.buildService(NotificationService.class, service).create();
        // The first tick is due FIRST_TICK_MS after creation, so idling the main looper that long
        // runs it.
        tick(NotificationService.FIRST_TICK_MS);
    }

    private static void tick(long ms) {
        // Only main-looper tasks due within ms run; work on other threads is not waited for here.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Pushes newer than the last shown: one per tick, icon and title or big picture, a tap through JumptoActivity. */
    @Test
    public void newsPushes() throws Exception {
        DataStoreUtils.saveLocalInfo("remind", "off");
        startService();
        // the first tick fetches; the pictures are stored just before the reply is queued
        waitUntil("pushes fetched", () -> BitmapMgr.hasFile(server.url() + "files/push2.png"));
        // Bridges the short gap between the picture file appearing and the reply reaching the main
        // looper, so the next tick sees the fetched pushes.
        Thread.sleep(100);
        tick(NotificationService.TICK_MS);
        assertEquals(1, tray().size());
        Notification first = tray().get(0);
        assertEquals(Arrays.asList("新手攻略上线", "剑影江湖新手攻略，快来看看"), texts(shown(first)).subList(0, 2));
        assertNotNull(((ImageView) shown(first).findViewById(R.id.icon)).getDrawable());
        // Later ticks compare against this stored id to pick only newer pushes.
        assertEquals("1", DataStoreUtils.readLocalInfo("last_notify_id"));
        Intent in = tap(first);
        assertEquals("gamezone_push", in.getStringExtra("from"));
        assertEquals("1", in.getStringExtra("params"));

        // SDK_INT is changed for one tick only; the finally block sets it back even if the tick
        // throws, so later steps don't run as Android 8.0.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O); // Android 8.0
        try {
            tick(NotificationService.TICK_MS);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(2, tray().size());
        // The test does not rely on tray order: the big-picture entry is whichever one has
        // bigContentView set.
        Notification big = tray().get(0).bigContentView != null ? tray().get(0) : tray().get(1);
        assertNotNull("Android 8.0 drops an entry without a channel", big.getChannelId());
        assertEquals("三国群雄传8.5折", big.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(((ImageView) big.bigContentView.apply(app(), null).findViewById(R.id.notify_iv)).getDrawable());
        assertEquals("prinorio://detail?code=g1004", tap(big).getDataString());

        // With news off, the count staying at 2 after a tick shows that no more pushes were
        // posted.
        DataStoreUtils.saveLocalInfo("notify_news", "false");
        tick(NotificationService.TICK_MS);
        assertEquals(2, tray().size());

        // Replays the first entry's tap intent, whose params are "1", through JumptoActivity to
        // reach the guide screen.
        Robolectric.buildActivity(JumptoActivity.class, in).create();
        TacticsBean t = (TacticsBean) started(TacticsActivity.class).getSerializableExtra("tactics");
        assertEquals(server.url() + "files/tactics.html", t.tacticWapUrl);
    }

    /** Each process start registers the channels again, under the same id: none pile up. */
    @Test
    public void channelsOnceAcrossStarts() throws Exception {
        // Each class's private static notificationChannels is called by reflection twice, with a
        // pause between, as two process starts would call it.
        for (Class<?> c : new Class<?>[]{NewsNotification.class, UpdateGamesNotification.class, RemindUserNotification.class}) {
            Method channels = c.getDeclaredMethod("notificationChannels", Context.class);
            channels.setAccessible(true);
            channels.invoke(null, app());
            Thread.sleep(2); // a later start
            channels.invoke(null, app());
        }
        // Three classes and six calls leave a single channel, so every call registers the same id.
        assertEquals(1, ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().size());
    }

    /**
     * Skips started activities until one of cls comes up; if the queue runs out first, i is null
     * and the NullPointerException fails the test.
     */
    private static Intent started(Class<?> cls) {
        Intent i;
        do {
            i = shadowOf(app()).getNextStartedActivity();
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** No reminder within the interval since the last opening; one after it, opening the launcher; none when off. */
    @Test
    public void comeBackReminder() throws Exception {
        DataStoreUtils.saveLocalInfo("notify_news", "false");
        // One minute short of three days since the last opening is still inside the interval, so
        // startService's first tick posts nothing.
        DataStoreUtils.saveLocalInfo("last_activate_t", String.valueOf(System.currentTimeMillis() - DAYS3 + 60000));
        startService();
        assertEquals(0, tray().size());
        // 1 ms past three days is outside the interval, so the next tick posts the reminder.
        DataStoreUtils.saveLocalInfo("last_activate_t", String.valueOf(System.currentTimeMillis() - DAYS3 - 1));
        tick(NotificationService.TICK_MS);
        assertEquals(1, tray().size());
        assertEquals(Arrays.asList("好久不见", "新游戏和福利等你来拿，快来看看吧！"), texts(shown(tray().get(0))).subList(0, 2));
        assertEquals(PlayPlusClientActivity.class.getName(), tap(tray().get(0)).getComponent().getClassName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With remind off, nothing is posted even for a last opening at 0, the epoch.
        DataStoreUtils.saveLocalInfo("remind", "off");
        DataStoreUtils.saveLocalInfo("last_activate_t", "0");
        tick(NotificationService.TICK_MS);
        assertEquals(0, tray().size());
    }

    /** In the background, one entry names the installed store game with a newer version, one the foreign build. */
    @Test
    public void updateAndPirateGames() throws Exception {
        DataStoreUtils.saveLocalInfo("notify_news", "false");
        DataStoreUtils.saveLocalInfo("remind", "off");
        DataStoreUtils.saveLocalInfo("last_update_notify", "1");
        // the installed build of g1002 is signed as the store's (an unsigned package checks as "")
        server.state().getJSONArray("games").getJSONObject(1).put("gameSign", "");
        // Installs two packages with these version codes; the assertions below expect one to be
        // listed as updatable and the other as an unofficial build.
        for (String[] p : new String[][]{{"com.sample.xingji", "5"}, {"com.sample.sanguo", "13"}}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = p[0];
            pi.versionCode = Integer.parseInt(p[1]);
            shadowOf(app().getPackageManager()).installPackage(pi);
        }
        // The one-element array lets the lambda set a flag that the test thread polls.
        final boolean[] checked = new boolean[1];
        // The check is awaited before the service starts because the tray is asserted right after
        // startService's first tick.
        MyGamesDataSource.getInstance().refresh(() -> checked[0] = true);
        waitUntil("installed games checked", () -> checked[0]);
        startService();
        assertEquals(2, tray().size());
        ArrayList<String> all = new ArrayList<String>();
        // Both entries open the same main-page link; their texts are pooled because the test does
        // not rely on their order.
        for (int i = 0; i < 2; i++) {
            all.addAll(texts(shown(tray().get(i))).subList(0, 2));
            assertEquals("prinorio://main?p=0", tap(tray().get(i)).getDataString());
        }
        assertTrue(all.containsAll(Arrays.asList("1款游戏可更新", "星际远征", "1款游戏非官方版本", "三国群雄传")));

        // Following the tap through JumptoActivity lands on MainActivity2 at page 0, matching p=0
        // in the link.
        Robolectric.buildActivity(JumptoActivity.class, tap(tray().get(0))).create();
        assertEquals(0, started(MainActivity2.class).getIntExtra(MainActivity2.JUMP_TO_PAGE, -1));
    }
}
