/*
 * Covers the ticket flows against the test server: the ticket rows on a game's info tab, buying a
 * ticket as a logged-out user and then as a logged-in one, and the ticket center's paged lists.
 * Buying goes from a row's buy button to a login dialog or an ownership refusal, then to a confirm
 * dialog and TicketBuyActivity. The stubbed pay call always answers unpaid, so a purchase ends
 * unpaid and the server's owned list does not grow. tapBuy and center are shared helpers: one
 * finds rows by their text, the other opens the center with FLAG_KEY set to 1. The remaining tests
 * cover a reply that arrives after the screen is gone, an empty list and an offline state.
 */
package com.prinorio.ui.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.MainActivity2Test;
import com.cytabex.ppc.activity.TicketBuyActivity;
import com.cytabex.ppc.activity.TicketCenterActivity;
import com.cytabex.ppc.activity.TicketDetailActivity;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameTicketNumber;
import com.prinorio.net.JsonParser;
import com.prinorio.ui.util.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TicketTest extends ServerTestBase {

    /**
     * Only rows that are currently laid out are searched, and every row whose texts contain the
     * name is tapped, not only the first.
     */
    private static void tapBuy(ListView lv, String ticketName) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(ticketName)) {
                lv.getChildAt(i).findViewById(R.id.buy_tv).performClick();
            }
        }
    }

    /**
     * Uses an explicit intent carrying FLAG_KEY 1 and runs the full setup, so the center starts
     * loading as soon as it is returned.
     */
    private static TicketCenterActivity center() {
        return Robolectric.buildActivity(TicketCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TicketCenterActivity.class).putExtra(TicketCenterActivity.FLAG_KEY, 1)).setup().get();
    }

    /** The ticket rows of a game's info tab, their three buttons, and buying a paid one, which ends unpaid. */
    @Test
    public void detailTicketRowsAndBuyEndUnpaid() throws Exception {
        // a sold-out ticket for g1004, beside its paid t06 and free t07
        server.state().getJSONArray("tickets").getJSONObject(2).put("gameCode", "g1004");
        // The detail screen is started from a static helper, and startedActivity then builds it
        // from the recorded start.
        UIUtils.gotoGameDetail("g1004", null, null, "home");
        GameDetailActivityNew detail = startedActivity(GameDetailActivityNew.class);
        final FragmentManager fm = detail.getSupportFragmentManager();
        // ticket_lv exists only once the info tab's view is made, so the test waits for the view
        // first and then for its three rows.
        waitUntil("ticket list", () -> detail.findViewById(R.id.ticket_lv) != null);
        final ListView lv = (ListView) detail.findViewById(R.id.ticket_lv);
        waitUntil("ticket rows", () -> lv.getChildCount() == 3);
        // The texts are flattened row by row, seven per row: face value, name, price, original
        // price, remaining share, expiry and button label. For example, the 20元 ticket sells at
        // ¥16 with 40% left, and its button reads 立即购买.
        assertEquals(Arrays.asList("30元", "30元抵扣券", "¥25", "¥30", "剩余0%", "2025-12-31到期", "已抢光",
                "20元", "20元抵扣券", "¥16", "¥20", "剩余40%", "2025-12-31到期", "立即购买",
                "5元", "5元券", "¥0", "¥5", "剩余68%", "2025-12-31到期", "免费领取"), texts(lv));

        // A logged-out tap opens the login dialog fragment instead of the ticket dialog.
        tapBuy(lv, "20元抵扣券");
        waitUntil("login dialog", () -> fm.findFragmentByTag("login_dialog") != null);
        login("bob");
        // After login bob already owns the free 5元券, so the tap is refused with a toast and no
        // ticket dialog opens.
        tapBuy(lv, "5元券");
        waitUntil("refusal", () -> "您已拥有这张抵扣券".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fm.findFragmentByTag("ticketDialog"));

        tapBuy(lv, "20元抵扣券");
        waitUntil("ticket dialog", () -> fm.findFragmentByTag("ticketDialog") != null);
        AlertDialog dlg = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("ticketDialog")).getDialog();
        assertTrue(texts(dlg.getWindow().getDecorView()).contains(
                "游戏：三国群雄传\n购买人：小波\n面值：20元\n价格：16元\n有效期：2025-12-31到期"));
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TicketBuyActivity buy = startedActivity(TicketBuyActivity.class);
        // The order carries the price in hundredths: the 16元 price becomes "1600", that is 16 ×
        // 100.
        assertTrue(buy.getIntent().getStringExtra("recharge_req_order").contains("\"amount\":\"1600\""));
        buy.findViewById(R.id.ticket_buy_pay_btn).performClick();
        waitUntil("pay result", () -> buy.findViewById(R.id.ticket_buy_result_tv).isShown());
        // The pay call answers unpaid, so the result text starts with 支付未完成 and the buy screen
        // stays open.
        assertTrue(texts(buy.findViewById(R.id.ticket_buy_result_tv)).get(0).startsWith("支付未完成"));
        assertFalse(buy.isFinishing());
        // bob still owns only one ticket, so the unpaid purchase added none.
        assertEquals(1, server.state().getJSONObject("owned").getJSONArray("u1002").length());
    }

    /** Leaving the screen before the info tab's ticket reply: the tab takes none. */
    @Test
    public void infoPagerDestroyedBeforeTicketReply() throws Exception {
        ActivityController<GameDetailActivityNew> c = Robolectric.buildActivity(GameDetailActivityNew.class,
                new Intent().putExtra("gamecode", "g1004")).setup();
        // The fourth game in the server state is parsed into the bean that onBack hands to the
        // detail screen.
        GameBean g = JsonParser.fromJson(server.state().getJSONArray("games").getJSONObject(3), GameBean.class);
        c.get().onBack(600, 0, 0, g); // the detail: the info tab asks for its tickets
        ListView lv = c.get().findViewById(R.id.ticket_lv);
        // The activity is destroyed before the ticket request has been answered.
        c.destroy();
        MainActivity2Test.pause(); // the ticket reply
        // An empty adapter shows that the late reply added no rows to the destroyed tab.
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** The store tab loads itself; my tickets: usable a page at a time, then used or expired, and a ticket's detail. */
    @Test
    public void ticketCenterMyTicketsPaging() throws Exception {
        login("alice");
        TicketCenterActivity c = center();
        ViewGroup my = (ViewGroup) c.findViewById(R.id.ticket_my_content);
        // The my-tickets content holds two pages, usable at index 0 and unusable at index 1, and
        // each has its own list with this id.
        ListView usable = (ListView) my.getChildAt(0).findViewById(R.id.fargment_xlistview);
        ListView unusable = (ListView) my.getChildAt(1).findViewById(R.id.fargment_xlistview);
        // header and footer rows besides the tickets
        waitUntil("first page", () -> usable.getCount() == 12);
        waitUntil("store tab", () -> texts(c.findViewById(R.id.ticket_pager)).contains("剑影江湖 新手5元券"));
        // Scrolling near the end of the first page asks for the next one, which adds two tickets
        // (14 rows).
        usable.setSelection(10);
        waitUntil("second page", () -> usable.getCount() == 14);
        // Position 0 is the header, so position 12 holds the twelfth ticket, NO100012.
        assertEquals("NO100012", ((GameTicketNumber) usable.getItemAtPosition(12)).ticketNo);

        c.findViewById(R.id.ticket_unusable_tab).performClick();
        // Two used or expired tickets plus the header and footer make 4.
        waitUntil("used and expired", () -> unusable.getCount() == 4);
        assertTrue(texts(unusable).containsAll(Arrays.asList("已使用", "已过期")));
        // Position 2 holds the second ticket, whose detail shows NO100014.
        unusable.performItemClick(unusable.getChildAt(2), 2, 2);
        TicketDetailActivity d = startedActivity(TicketDetailActivity.class);
        assertTrue(texts(d.findViewById(R.id.text_page_tv)).get(0).contains("NO100014"));
    }

    /** Logged out the center asks for a login; no used tickets shows the no-content text; offline the error view. */
    @Test
    public void ticketCenterLoggedOutEmptyAndOffline() throws Exception {
        TicketCenterActivity out = center();
        // The logged-out center starts login for a result with request code 514 and shows a toast.
        assertEquals(514, shadowOf(out).getNextStartedActivityForResult().requestCode);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login("bob");
        TicketCenterActivity c = center();
        // The test waits for the usable list to load before switching tabs, so the empty text
        // comes from the unusable tab's own load.
        waitUntil("usable", () -> texts(c.findViewById(R.id.ticket_my_content)).contains("三国群雄传"));
        c.findViewById(R.id.ticket_unusable_tab).performClick();
        waitUntil("no content", () -> texts(c.findViewById(R.id.ticket_my_content)).contains("暂无已使用或已过期的代金券"));

        // With no active network, switching back to the usable tab reloads it and shows the error
        // view instead of rows.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c.findViewById(R.id.ticket_usable_tab).performClick();
        waitUntil("network error", () -> c.findViewById(R.id.ticket_my_content).findViewById(R.id.network_error_ll).isShown());
    }
}
