/*
 * Tests the ranking tab of MainActivity2, opened with main(1), against the test server. The tab's
 * list has a pull header at position 0, a grid of the top three games at position 1, the other
 * games after it and a footer last. The tests check that layout, taps from the grid to the detail
 * screen, the download button's state cycle, white pixels dropped from top-three icons, a
 * market-type game opening its detail when no market app exists, and the retry view after a failed
 * load. Downloads started here are cancelled after each test.
 */
package com.prinorio.ui.pager;

import static com.cytabex.ppc.activity.MainActivity2Test.main;
import static com.cytabex.ppc.activity.MainActivity2Test.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.MainActivity2;
import com.cytabex.ppc.activity.MainActivity2Test;
import com.jiuzhou.discount.R;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.util.DataStoreUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

public class GameRankingPagerTest extends ServerTestBase {
    @After
    public void cancelDownloads() {
        new MainActivity2Test().cancelDownloads();
    }

    @Test
    public void topThreeGridAndRest() {
        MainActivity2 main = main(1).get();
        ListView lv = main.findViewById(R.id.pull_refresh_lv);
        waitUntil("ranking", () -> texts(lv).contains("7折"));
        assertEquals(0, lv.getAdapter().getView(0, null, lv).getHeight()); // the pull header, at rest
        GridView grid = (GridView) lv.getAdapter().getView(1, null, lv);
        assertEquals(Arrays.asList("三国群雄传", "60KB", "策略", "8.5折"), texts(grid.getChildAt(0)));
        assertEquals(Arrays.asList("剑影江湖", "52KB", "角色扮演", "8.5折"), texts(grid.getChildAt(1)));
        assertEquals(Arrays.asList("仙侠奇缘", "48KB", "角色扮演", "7折"), texts(grid.getChildAt(2)));
        assertEquals(5, lv.getCount() - 3); // the rest, between the pull header + grid and the footer
        // Position 2 is the first game after the grid.
        assertEquals("星际远征", ((com.prinorio.beans.GameBean) lv.getItemAtPosition(2)).gameName);

        // The second grid cell is g1001.
        grid.getChildAt(1).findViewById(R.id.game_gridview_iv).performClick();
        assertEquals("g1001", next(GameDetailActivityNew.class).getStringExtra("gamecode"));
        // Each press moves the state on: waiting, then paused, then waiting again.
        int[] states = {AppManagerCenter.APP_STATE_WAITING, AppManagerCenter.APP_STATE_PAUSED,
                AppManagerCenter.APP_STATE_WAITING};
        for (int s : states) {
            grid.getChildAt(1).findViewById(R.id.game_gridview_download_btn).performClick();
            assertEquals(s, AppManagerCenter.getGameAppState("com.sample.jianying", "g1001", 1));
        }
    }

    /** A top-three icon shows without its white pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topThreeIconLosesWhite() throws Exception {
        // A solid white 48×48 PNG, sent as a data URI in the first game's small icon; NATIVE
        // graphics mode makes the real pixels readable.
        Bitmap white = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.state().getJSONArray("games").getJSONObject(0).put("gameIconSmall",
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        ListView lv = main(1).get().findViewById(R.id.pull_refresh_lv);
        waitUntil("ranking", () -> texts(lv).contains("7折"));
        // Grid cell 1 holds the game whose icon was replaced.
        ImageView icon = ((GridView) lv.getAdapter().getView(1, null, lv)).getChildAt(1).findViewById(R.id.game_gridview_iv);
        // Waits until the default placeholder has been replaced by the loaded icon.
        waitUntil("the icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_icon1);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Alpha 0 at the centre pixel shows that the white has turned transparent.
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }

    @Test
    public void marketGameWithoutMarketOpensDetail() throws Exception {
        // The rank list is rewritten so g1012 comes first and fills grid cell 0.
        server.state().getJSONObject("lists").getJSONObject("rank").put("codes", new JSONArray("[\"g1001\",\"g1012\",\"g1002\"]"));
        // Starting an activity that no installed app resolves now fails, as on a device with no
        // market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no market app
        ListView lv = main(1).get().findViewById(R.id.pull_refresh_lv);
        waitUntil("ranking", () -> texts(lv).contains("方块建造师"));
        ((GridView) lv.getAdapter().getView(1, null, lv)).getChildAt(0).findViewById(R.id.game_gridview_iv).performClick(); // itemType 4
        assertEquals("g1012", next(GameDetailActivityNew.class).getStringExtra("gamecode"));
    }

    @Test
    public void failedLoadShowsRetry() {
        // Port 1 on the loopback address refuses the connection, so the first load fails.
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        MainActivity2 main = main(1).get();
        // The retry view sits two levels above the list.
        View rank = (View) main.findViewById(R.id.pull_refresh_lv).getParent().getParent();
        waitUntil("retry view", () -> rank.findViewById(R.id.reload_btn) != null && rank.findViewById(R.id.reload_btn).isShown());
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        rank.findViewById(R.id.reload_btn).performClick();
        waitUntil("ranking", () -> texts(rank).contains("7折"));
    }
}
