/*
 * Tests the tag list screen: paged loading and a failed page, row taps and long taps, a missing
 * tag, retrying a failed first load, and opening the list from the categories page and from
 * search. list builds the screen with an app_tag extra and runs setup. A helper from
 * MainActivity2Test pulls started intents by class, and the stored server_url is switched away
 * from the server and back again to force failures.
 */
package com.cytabex.ppc.activity;

import static com.cytabex.ppc.activity.MainActivity2Test.next;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cytabex.ppc.ServerTestBase;
import com.jiuzhou.discount.R;
import com.prinorio.ui.adapter.TagsAdapter;
import com.prinorio.util.DataStoreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class SearchTagAppListActivityTest extends ServerTestBase {
    static SearchTagAppListActivity list(String tag) {
        return Robolectric.buildActivity(SearchTagAppListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchTagAppListActivity.class).putExtra("app_tag", tag)).setup().get();
    }

    @Test
    public void pagesTapAndNoTag() throws Exception {
        ListView lv = list("休闲").findViewById(R.id.pull_refresh_lv);
        waitUntil("page 1", () -> lv.getCount() == 12); // 10 rows, the pull header and the footer
        String loading = lv.getContext().getString(R.string.xlist_loading);
        // Pointing server_url at this address makes the next page request fail.
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        long asked = SystemClock.uptimeMillis();
        // Selecting row 10 scrolls to the end, which asks for page 2 and shows the loading footer.
        lv.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(lv).contains(loading));
        waitUntil("the failed page 2", () -> !texts(lv).contains(loading));
        assertTrue(SystemClock.uptimeMillis() - asked < 10000); // the failure, not the 10 s timeout, ends it
        // The failed page adds no rows, so the count stays at 12.
        assertEquals(12, lv.getCount());
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        // Scrolling back to the top and then to the end again makes the list ask for page 2 once
        // more, this time from the real server.
        lv.setSelection(0);
        ShadowLooper.idleMainLooper();
        lv.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(lv).contains(loading)); // page 2 asked
        ((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged(); // a download redraw
        // Page 2 adds two rows, which takes the count from 12 to 14.
        waitUntil("page 2", () -> lv.getCount() == 14);
        MainActivity2Test.pause();
        assertEquals(14, lv.getCount()); // page 2 added once

        // Position 0 is the pull header, so position 12 is the second row of page 2 and position 1
        // is the first game.
        lv.performItemClick(null, 12, lv.getItemIdAtPosition(12));
        assertEquals("g1014", next(GameDetailActivityNew.class).getStringExtra("gamecode"));
        // A long tap opens the detail screen just as a tap does.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, lv.getItemIdAtPosition(1));
        assertEquals("g1002", next(GameDetailActivityNew.class).getStringExtra("gamecode"));
        // An intent without app_tag makes the screen finish at once.
        assertTrue(list(null).isFinishing());

        Robolectric.buildActivity(SearchTagAppListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchTagAppListActivity.class).putExtra("app_tag", "竞速")).setup().destroy();
        // selfActivity is a static field, so it is read with null as the receiver.
        Field self = SearchTagAppListActivity.class.getDeclaredField("selfActivity");
        self.setAccessible(true);
        assertNull(self.get(null)); // a closed list is not held
    }

    @Test
    public void failedFirstLoadShowsRetry() {
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        SearchTagAppListActivity a = list("竞速");
        // The retry button is added only after the first load fails, so the check handles null
        // before visibility.
        waitUntil("retry view", () -> a.findViewById(R.id.reload_btn) != null && a.findViewById(R.id.reload_btn).isShown());
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        a.findViewById(R.id.reload_btn).performClick();
        waitUntil("rows", () -> texts(a.findViewById(R.id.pull_refresh_lv)).contains("极速飞车"));
    }

    @Test
    public void categoriesAndSearchOpenTheList() {
        MainActivity2 main = MainActivity2Test.main(2).get();
        waitUntil("categories", () -> texts(main.findViewById(R.id.pager)).contains("沙盒"));
        // The categories page is searched for the GridView backed by TagsAdapter; its cell 3 is
        // the 竞速 tag.
        GridView grid = (GridView) MainActivity2Test.find(main.findViewById(R.id.pager),
                v -> v instanceof GridView && ((GridView) v).getAdapter() instanceof TagsAdapter);
        grid.performItemClick(null, 3, 3);
        assertEquals("竞速", next(SearchTagAppListActivity.class).getStringExtra("app_tag"));

        list("竞速").findViewById(R.id.action_bar_search).performClick();
        SearchActivity s = startedActivity(SearchActivity.class);
        s.findViewById(R.id.search_btn).performClick();
        // An empty search shows a toast and opens no list.
        waitUntil("toast", () -> s.getString(R.string.search_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(SearchTagAppListActivity.class));
        EditText et = s.findViewById(R.id.search_et);
        et.setText(" 飞车 ");
        et.requestFocus();
        // Both ENTER events, down and up, are sent, yet the list opens once, as the check below
        // confirms; the spaces around the word do not stop the match.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchTagAppListActivity found = startedActivity(SearchTagAppListActivity.class);
        assertNull(next(SearchTagAppListActivity.class)); // opened once
        waitUntil("found", () -> texts(found.findViewById(R.id.pull_refresh_lv)).contains("极速飞车"));
    }
}
