/*
 * Opens the trade records screen for a user who has logged in on the test server and checks its
 * fragment through loading, paging, failure and lifecycle changes. A failed load is produced by
 * pointing server_url at localhost port 1, where nothing listens; the URL is set back before
 * retrying. The first-page wait is shared by the tests, and two of them end by leaving the screen,
 * once through logOff and once by destroying a new screen before its reply arrives.
 */
package com.prinorio.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.MainActivity2Test;
import com.cytabex.ppc.activity.TradeRecordsActivity;
import com.jiuzhou.discount.R;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** TradeRecordsActivity with TradeRecordsFragment: pages, empty list, retry, logging out. */
public class TradeRecordsTest extends ServerTestBase {
    @Test
    public void recordsPageByPage() {
        login("alice");
        final TradeRecordsActivity a = Robolectric.buildActivity(TradeRecordsActivity.class).setup().get();
        final ListView lv = a.findViewById(R.id.consumption_records_lv);
        // The progress bar has no id and is found as the first ProgressBar, through
        // MyGamePagerTest.first.
        View wait = MyGamePagerTest.first(a.getWindow().getDecorView(), ProgressBar.class);
        assertTrue("waiting on first entry", wait.isShown() && !lv.isShown());
        // A page holds 10 records.
        waitUntil("first page", () -> lv.getCount() == 10 && lv.isShown());
        assertEquals(Arrays.asList("剑影江湖 抵扣券", "2024-05-01 12:00", "5.00"), texts(lv.getChildAt(0)));
        // The list is put on its last row, and after the looper is idled a fling asks for the next
        // page; the three more records make 13.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        lv.fling(100);
        waitUntil("second page appended", () -> lv.getCount() == 13);
        // Row 12 may not be laid out, so it is built through the adapter instead.
        assertEquals(Arrays.asList("剑影江湖 抵扣券", "2024-05-13 12:12", "17.00"),
                texts(lv.getAdapter().getView(12, null, lv)));
        UIUtils.logOff(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("logged out: closed", a.isFinishing());
    }

    @Test
    public void failedFirstLoadRetriesThenShowsEmpty() {
        login("bob");
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        final TradeRecordsActivity a = Robolectric.buildActivity(TradeRecordsActivity.class).setup().get();
        waitUntil("retry view", () -> a.findViewById(R.id.reload_btn) != null && a.findViewById(R.id.reload_btn).isShown());
        // The URL is restored before the retry; bob has no records, so the retry ends in the empty
        // text.
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        a.findViewById(R.id.reload_btn).performClick();
        waitUntil("empty text", () -> a.findViewById(R.id.trade_empty_tv).isShown());
    }

    /** The fragment's retry view after its view was made again; then leaving before the first page arrives. */
    @Test
    public void retryAfterViewMadeAgainThenLeave() {
        login("alice");
        TradeRecordsActivity a = Robolectric.buildActivity(TradeRecordsActivity.class).setup().get();
        final ListView lv = a.findViewById(R.id.consumption_records_lv);
        waitUntil("first page", () -> lv.getCount() == 10 && lv.isShown());
        FragmentManager fm = a.getSupportFragmentManager();
        TradeRecordsFragment f = (TradeRecordsFragment) fm.findFragmentById(R.id.trade_records_container);
        // The failure is shown once before the detach and once after the attach, so the retry view
        // must appear in the new view, not the old one.
        f.loadingFailed(() -> { });
        fm.beginTransaction().detach(f).commitNow(); // as on going to the back stack and back
        fm.beginTransaction().attach(f).commitNow();
        f.loadingFailed(() -> { });
        assertTrue(f.getView().findViewById(R.id.reload_btn).isShown());
        // A second screen is destroyed before its first page arrives; no assertion follows, so the
        // test only requires that the late reply does not throw.
        Robolectric.buildActivity(TradeRecordsActivity.class).setup().pause().stop().destroy();
        MainActivity2Test.pause(); // the reply after leaving
    }
}
