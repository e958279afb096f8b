/*
 * Tests the launcher and the main tabbed screen: the service started at launch, tab colours, the
 * promotion banner, double back to exit, the jumptopage extra, the exit dialog during downloads
 * and the essential-games prompt. The static helpers next, find, main and pause are shared with
 * the other activity tests. cancelDownloads runs before and after every test because tasks in the
 * DownloadTaskMgr singleton would otherwise carry over from one test to the next. Several checks
 * poll with waitUntil because the server's replies arrive on other threads.
 */
package com.cytabex.ppc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytabex.ppc.PlayPlusClientActivity;
import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.service.DownLoadService;
import com.cytabex.ppc.service.NotificationService;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.util.DataStoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class MainActivity2Test extends ServerTestBase {
    /** The next started activity of class c (others skipped), or null. */
    public static Intent next(Class<?> c) {
        Intent i;
        do {
            // Each call takes one intent off the application's queue, so any skipped intents are
            // consumed and later calls no longer see them. Intents with no component, such as
            // choosers, are skipped too.
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && (i.getComponent() == null || !c.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    /** The first view under v (depth first) that p accepts, or null. */
    public static View find(View v, Predicate<View> p) {
        View f = p.test(v) ? v : null;
        // This is a pre-order search: the loop ends as soon as f is set, so the first match in
        // document order wins.
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            f = find(((ViewGroup) v).getChildAt(i), p);
        }
        return f;
    }

    public static ActivityController<MainActivity2> main(int page) {
        // setup runs the activity through create, start and resume, so the pager already reflects
        // the extra when the caller reads it.
        return Robolectric.buildActivity(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("jumptopage", page)).setup();
    }

    @Before
    @After
    public void cancelDownloads() {
        // Cancelling every task empties the shared manager's list so that each test starts without
        // downloads.
        for (DownloadTaskMgr.DownloadTask t : DownloadTaskMgr.getInstance().getTasks()) {
            AppManagerCenter.cancelDownload(t.game);
        }
    }

    /** Runs the main looper's clock 5 s on, then 1 s of wall time for the server's replies. */
    public static void pause() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true only after the deadline, so this wait serves as a one-second
        // sleep.
        waitUntil("time", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void tabsBannerAndDoubleBack() {
        // Starting the launcher first starts NotificationService and then MainActivity2, which is
        // picked up below.
        Robolectric.buildActivity(PlayPlusClientActivity.class).setup();
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        MainActivity2 main = startedActivity(MainActivity2.class);
        ViewPager pager = main.findViewById(R.id.pager);
        ViewGroup tabs = main.findViewById(R.id.indicator);
        View tip = main.findViewById(R.id.app_activity_rl);
        waitUntil("home and the promotion", () -> texts(pager).contains("海岛物语") && tip.isShown());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's label takes cmmn_orange and the other labels do not, so comparing
        // colours shows which tab is selected.
        int orange = main.getResources().getColor(R.color.cmmn_orange);
        assertEquals(orange, ((TextView) tabs.getChildAt(1).findViewById(R.id.btn_tv)).getCurrentTextColor());
        assertNotEquals(orange, ((TextView) tabs.getChildAt(0).findViewById(R.id.btn_tv)).getCurrentTextColor());
        waitUntil("ranking", () -> texts(pager).contains("7折"));

        // Tapping the promotion picture hides the tip and opens JumptoActivity with a deep link to
        // g1006.
        main.findViewById(R.id.activity_iv).performClick();
        assertFalse(tip.isShown());
        assertEquals("prinorio://detail?code=g1006", next(JumptoActivity.class).getDataString());

        // The first back press only shows the exit toast; a second press finishes the screen.
        main.onBackPressed();
        waitUntil("toast", () -> main.getString(R.string.toast_exit).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void jumpExtraRecreateAndClose() {
        // Each pair is {jumptopage, expected page}: 1 gives 1 and 3 gives 3, while 4 and -1 both
        // fall back to page 0.
        for (int[] c : new int[][]{{1, 1}, {3, 3}, {4, 0}, {-1, 0}}) {
            assertEquals(c[1], ((ViewPager) main(c[0]).get().findViewById(R.id.pager)).getCurrentItem());
        }
        ActivityController<MainActivity2> c = main(2);
        // The current page survives recreation, so page 2 is restored rather than reset to 0.
        c.recreate();
        MainActivity2 main = c.get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        View tip = main.findViewById(R.id.app_activity_rl);
        waitUntil("the promotion", tip::isShown);
        main.findViewById(R.id.close_adv_img).performClick();
        assertFalse(tip.isShown());
    }

    @Test
    public void exitAsksWhileDownloading() {
        DataStoreUtils.saveLocalInfo("y", "1"); // Wi-Fi only, on a mobile network: the task waits
        GameBean g = new GameBean();
        g.gamePkgName = "com.sample.jianying";
        g.gameCode = "g1001";
        AppManagerCenter.startDownload(g);
        MainActivity2 main = main(0).get();
        // A double back press with a download pending does not finish the screen; it shows an
        // AlertDialog instead.
        main.onBackPressed();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppManagerCenter.APP_STATE_PAUSED, AppManagerCenter.getGameAppState(g.gamePkgName, "g1001", 1));
        assertEquals(DownLoadService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void essentialGames() {
        // The checks below run with a connected Wi-Fi network reported as the active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        PackageInfo qipai = new PackageInfo();
        qipai.packageName = "com.sample.qipai"; // one of the three essential games
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qipai);
        main(0);
        pause();
        assertNull(next(NessaryGamesActivity.class)); // two not installed are too few
        // An empty time means the check was not recorded, so the next start checks again.
        assertEquals("", DataStoreUtils.readLocalInfo("last_get_nessary_time"));

        // With the package removed, all three essential games are missing, which is enough for the
        // time to be stored and NessaryGamesActivity to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(qipai.packageName);
        main(0);
        waitUntil("essential games", () -> !DataStoreUtils.readLocalInfo("last_get_nessary_time").isEmpty());
        NessaryGamesActivity ness = startedActivity(NessaryGamesActivity.class);
        waitUntil("rows", () -> texts(ness.findViewById(R.id.nessary_lv)).contains("棋牌大厅"));

        main(0); // within the interval
        pause();
        // Because the stored time is recent, this start opens no new prompt.
        assertNull(next(NessaryGamesActivity.class));
    }
}
