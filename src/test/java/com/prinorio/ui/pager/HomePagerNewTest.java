/*
 * Tests the home tab of MainActivity2, opened with main(0): its pre-order list, banner pager and
 * game list, all filled from the test server. Pre-ordering needs a login; a logged-in tap asks the
 * server and relabels the row, and a second tap is refused with a toast. A direct adapter test
 * checks that a late reply marks the row that was tapped, even after its view was rebound to
 * another row. A failed first load shows a retry button, which reloads once server_url points back
 * at the server.
 */
package com.prinorio.ui.pager;

import static com.cytabex.ppc.activity.MainActivity2Test.main;
import static com.cytabex.ppc.activity.MainActivity2Test.next;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.MainActivity2;
import com.cytabex.ppc.activity.MainActivity2Test;
import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.net.JsonParser;
import com.prinorio.net.datasource.preordain.PreordainGame;
import com.prinorio.ui.adapter.PreorderListAdapter;
import com.prinorio.util.DataStoreUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class HomePagerNewTest extends ServerTestBase {
    @After
    public void cancelDownloads() {
        new MainActivity2Test().cancelDownloads();
    }

    /**
     * The first TextView whose text equals s, found through MainActivity2Test.find.
     */
    static TextView byText(View v, String s) {
        return (TextView) MainActivity2Test.find(v, t -> t instanceof TextView && s.contentEquals(((TextView) t).getText()));
    }

    @Test
    public void rowsPreorderBannerAndGames() throws Exception {
        MainActivity2 main = main(0).get();
        View preorders = main.findViewById(R.id.home_preorder_lv);
        ListView games = main.findViewById(R.id.home_game_lv);
        // The last game's name appearing marks the home data as loaded.
        waitUntil("home", () -> texts(games).contains("海岛物语"));
        assertEquals(Arrays.asList("幻境之门", "2024-08-01上线", "奇幻冒险，即将开启", "预约", "机甲风暴"),
                texts(preorders).subList(0, 5));
        assertTrue(texts(preorders).containsAll(Arrays.asList("预约结束", "已上线", "已预约")));

        byText(preorders, "预约").performClick(); // logged out
        assertNotNull(next(LoginActivity.class));
        login("alice");
        // Looked up again after login, for the same first row.
        TextView btn = byText(preorders, "预约");
        btn.performClick();
        preorders.requestLayout(); // as a row image arriving does, before the reply
        // Index 3 is the first row's button text, which must change only after the reply.
        waitUntil("relabel", () -> "已预约".equals(texts(preorders).get(3)));
        // The server keeps the booked package under the user's id.
        assertEquals("[\"com.sample.huanjing\"]", server.state().getJSONObject("preordered").get("u1001").toString());
        btn.performClick();
        waitUntil("refusal shown", () -> "您已预约过该游戏".equals(ShadowToast.getTextOfLatestToast()));

        ViewPager banner = main.findViewById(R.id.home_banner_vp);
        // The banner turns by itself; reaching page 1 shows that it does.
        waitUntil("banner turns", () -> banner.getCurrentItem() == 1);
        banner.getChildAt(0).performClick();
        assertTrue(next(JumptoActivity.class).getDataString().startsWith("prinorio://"));
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
        MainActivity2Test.pause();
        assertEquals(1, banner.getCurrentItem()); // stands still off the home tab

        // Position 1 of the game list is g1002.
        games.performItemClick(null, 1, games.getItemIdAtPosition(1));
        assertEquals("g1002", next(GameDetailActivityNew.class).getStringExtra("gamecode"));
        games.getChildAt(1).findViewById(R.id.game_download_btn).performClick();
        assertEquals(AppManagerCenter.APP_STATE_WAITING, AppManagerCenter.getGameAppState("com.sample.xingji", "g1002", 1));
    }

    /** A reply marks the tapped row, though its view took another row or a closed row was bound meanwhile. */
    @Test
    public void preorderReplyMarksTheTappedRow() throws Exception {
        login("alice");
        ArrayList<PreordainGame> rows = new ArrayList<PreordainGame>();
        for (int i = 0; i < 3; i++) {
            rows.add(JsonParser.fromJson(server.state().getJSONArray("preorders").getJSONObject(i), PreordainGame.class));
        }
        PreorderListAdapter<PreordainGame> adapter = new PreorderListAdapter<PreordainGame>(RuntimeEnvironment.getApplication());
        adapter.setNewData(rows);
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        // A view for row 0 is created first, then reused below.
        View v = adapter.getView(0, null, parent);
        v.findViewById(R.id.preordain_btn).performClick(); // 幻境之门
        adapter.getView(1, v, parent); // the view now shows 机甲风暴
        // One toast marks the reply to the first tap.
        waitUntil("reply", () -> ShadowToast.shownToastCount() == 1);
        // The reused view keeps row 1's own label, so the reply did not write into it.
        assertEquals(Arrays.asList("机甲风暴", "2024-09-15上线", "热血机甲对战", "预约"), texts(v));
        // A fresh view of row 0 shows it booked, so the mark went into the row's data.
        assertEquals("已预约", texts(adapter.getView(0, null, parent)).get(3));

        adapter.getView(1, null, parent).findViewById(R.id.preordain_btn).performClick();
        // Binding the closed row 2 before the reply must not take the mark meant for row 1.
        adapter.getView(2, null, parent); // closed for pre-order
        waitUntil("second reply", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("已预约", texts(adapter.getView(1, null, parent)).get(3));
    }

    @Test
    public void failedLoadShowsRetry() {
        // Port 1 on loopback refuses the connection, so the home load fails and shows the retry
        // button.
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        MainActivity2 main = main(0).get();
        waitUntil("retry view", () -> main.findViewById(R.id.reload_btn) != null && main.findViewById(R.id.reload_btn).isShown());
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        main.findViewById(R.id.reload_btn).performClick();
        waitUntil("home", () -> texts(main.findViewById(R.id.home_game_lv)).contains("海岛物语"));
    }
}
