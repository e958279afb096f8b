/*
 * Drives the game detail screens under Robolectric against the store server from the base class.
 * It checks the tabs, info text, download badge, share, theme colours, retry and the unknown-game
 * path. open builds GameDetailActivityNew from an intent carrying gamecode and pagetype and passes
 * it to loaded, which waits for the pager to get pages. page and tab then read or change the
 * pager. The expected strings and counts come from the server's game data, so g1001 shows five
 * tabs and g1004 four.
 */
package com.cytabex.ppc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytabex.ppc.ServerTestBase;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.StoreServer;

import java.util.ArrayList;

/** The detail screen (g1001: gifts, news, bible and a background picture; g1004: news only). */
public class GameDetailTest extends ServerTestBase {

    /** Waits for the tabs (the gift tab needs the gift reply before the detail). */
    public static GameDetailActivityNew loaded(GameDetailActivityNew a) {
        // The adapter reports zero pages until the replies have been handled, so polling its count
        // waits for the server threads and the main looper together.
        waitUntil("the detail", () -> ((ViewPager) a.findViewById(R.id.game_detail_pager)).getAdapter().getCount() > 0);
        return a;
    }

    private static GameDetailActivityNew open(String code, int pageType) {
        // pagetype chooses the opening page: in the theme test, 4 on g1001 lands on page 3 and 2
        // on g1004 lands on page 2.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivityNew.class)
                .putExtra("gamecode", code).putExtra("pagetype", pageType);
        return loaded(Robolectric.buildActivity(GameDetailActivityNew.class, i).setup().get());
    }

    private static int page(GameDetailActivityNew a) {
        return ((ViewPager) a.findViewById(R.id.game_detail_pager)).getCurrentItem();
    }

    private static String tab(GameDetailActivityNew a, int i) {
        ((ViewGroup) a.findViewById(R.id.game_detail_tab)).getChildAt(i).performClick();
        return texts(a.findViewById(R.id.game_detail_pager)).toString();
    }

    @Test
    public void detailShowsTabsInfoAndActions() {
        // The screen is started through the app's own navigation helper, and startedActivity then
        // builds the activity that helper launched.
        UIUtils.gotoGameDetail("g1001", null, null, "home");
        GameDetailActivityNew a = loaded(startedActivity(GameDetailActivityNew.class));
        assertEquals("[详情, 礼包, 资讯, 百科, 评论]", texts(a.findViewById(R.id.game_detail_tab)).toString());
        String info = texts(a.findViewById(R.id.game_detail_nsv)).toString();
        for (String s : new String[] {"角色扮演游戏，简单好玩。", "武侠", "仙侠奇缘, 龙城秘境, 像素勇者", "开发商：逍遥互娱"}) {
            assertTrue(s, info.contains(s));
        }
        // The g1001 data carries two cover pictures, each one a child of cover_list.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.cover_list)).getChildCount());
        assertTrue(tab(a, 1).contains("新手礼包, 金币x1000，体力x50"));
        tab(a, 2);
        assertEquals(2, page(a));
        // Showing the news page stores a long under the game's package name in the "prinorio"
        // preferences; the test expects this exact value once page 2 is current.
        assertEquals(1717200000000L, a.getSharedPreferences("prinorio", Context.MODE_PRIVATE).getLong("com.sample.jianying", 0));

        DataStoreUtils.saveLocalInfo("y", "1"); // Wi-Fi only: the task waits and writes nothing
        // The click queues a download task, which raises the count badge to 1 and starts its
        // animation.
        a.findViewById(R.id.game_detail_download_btn).performClick();
        TextView count = a.findViewById(R.id.count);
        assertEquals("1", count.getText().toString());
        assertNotNull(count.getAnimation());
        // Download tasks live in the DownloadTaskMgr singleton, so the task is cancelled here to
        // keep it out of later tests.
        AppManagerCenter.cancelDownload(DownloadTaskMgr.getInstance().getTasks().get(0).game);
        assertTrue(texts(startedActivity(RelativeGamesActivity.class).getWindow().getDecorView()).toString()
                .contains("剑影江湖, 玩家还喜欢, 仙侠奇缘, 龙城秘境, 像素勇者"));
        a.findViewById(R.id.game_detail_share_ll).performClick();
        // Share wraps its intent in a system chooser rather than starting a target app directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void themeFollowsBackgroundPictureAndPageTypeOpensTab() {
        GameDetailActivityNew a = open("g1001", 4);
        final View bar = a.findViewById(R.id.bottom_bar);
        // The bottom bar is only made visible once the picture's colours are ready, so the colour
        // checks below must wait for it.
        waitUntil("the picture's colours", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals(3, page(a));
        ((ViewPager) a.findViewById(R.id.game_detail_pager)).setCurrentItem(2); // a swipe to the news marks it seen
        assertEquals(1717200000000L, a.getSharedPreferences("prinorio", Context.MODE_PRIVATE).getLong("com.sample.jianying", 0));
        assertTrue(texts(a.findViewById(R.id.game_detail_dtpanel)).contains("剑影江湖"));
        // With a background picture the title text is hidden and the share label turns white;
        // g1004, which has no picture, keeps the title and an orange 0xFFFF8800 label.
        assertEquals(View.GONE, a.findViewById(R.id.game_detail_title_tv).getVisibility());
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.game_share_tv)).getCurrentTextColor());
        a = open("g1004", 2);
        assertEquals(2, page(a));
        assertTrue(texts(a.findViewById(R.id.game_detail_dtpanel)).contains("三国群雄传"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.game_detail_title_tv).getVisibility());
        assertEquals(0xFFFF8800, ((TextView) a.findViewById(R.id.game_share_tv)).getCurrentTextColor());
    }

    @Test
    public void lastReplyEndsWaitingAndTenRelatedGamesKeepTheLastEight() {
        GameDetailActivityNew a = Robolectric.buildActivity(GameDetailActivityNew.class,
                new Intent().putExtra("gamecode", "g1004")).setup().get(); // its own replies wait on the looper
        GameBean game = new GameBean();
        game.gameCode = "g1004";
        a.onBack(600, 0, 0, game); // the detail answers first, then the gifts
        a.pagerOnBack.onBack(1, 0, 0, null);
        // The pager is shown only after both callbacks have arrived, whichever comes last.
        assertTrue(a.findViewById(R.id.game_detail_pager).isShown());

        GameDetailActivity old = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("gamecode", "g1004")).setup().get();
        waitUntil("the old screen's replies", () -> old.findViewById(R.id.pager).isShown());

        ArrayList<GameBean> ten = new ArrayList<GameBean>();
        for (int i = 0; i < 10; i++) {
            ten.add(new GameBean());
        }
        // With ten entries, relativeMoreGame drops entries 0 and 1 and returns the remaining eight
        // in their original order; both the old and the new screen behave the same way.
        assertEquals(ten.subList(2, 10), a.relativeMoreGame(ten));
        assertEquals(ten.subList(2, 10), old.relativeMoreGame(ten));
    }

    @Test
    public void failedLoadRetriesAndUnknownGameGoesBack() {
        // With the server stopped the first load fails, and the retry view, which does not exist
        // before that, is added in its place.
        server.stop();
        GameDetailActivityNew a = Robolectric.buildActivity(GameDetailActivityNew.class,
                new Intent().putExtra("gamecode", "g1004")).setup().get();
        waitUntil("the retry view", () -> a.findViewById(R.id.reload_btn) != null);
        // A restarted server may listen on another address, so the stored server_url must be
        // updated before the retry is clicked.
        server = StoreServer.start();
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        a.findViewById(R.id.reload_btn).performClick();
        assertEquals("[详情, 礼包, 资讯, 评论]", texts(loaded(a).findViewById(R.id.game_detail_tab)).toString());

        GameDetailActivityNew b = Robolectric.buildActivity(GameDetailActivityNew.class,
                new Intent().putExtra("gamecode", "nope")).setup().get();
        // An unknown game code makes the screen finish itself after showing a toast.
        waitUntil("going back", () -> b.isFinishing());
        assertEquals("该游戏不存在", ShadowToast.getTextOfLatestToast());
        // This also confirms that the main screen was started as the screen backs out.
        startedActivity(MainActivity2.class);

        // The screen is destroyed straight after setup, while its requests are still in flight.
        Robolectric.buildActivity(GameDetailActivityNew.class, new Intent().putExtra("gamecode", "g1001")).setup().destroy();
        MainActivity2Test.pause(); // the replies after leaving reach no dead screen
    }
}
