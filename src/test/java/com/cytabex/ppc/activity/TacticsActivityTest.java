/*
 * Drives the guide screen along the path a banner link takes. The server's first banner link goes
 * to UIUtils.jumptoActivity, which starts JumptoActivity, which then starts TacticsActivity. The
 * test checks the title, the page in the web view, that in-page links stay in that view, and that
 * the game button opens the detail screen and finishes the guide. A second test builds the screen
 * with no intent, so the button has nothing to open.
 */
package com.cytabex.ppc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cytabex.ppc.ServerTestBase;
import com.jiuzhou.discount.R;
import com.prinorio.ui.util.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide screen, opened as a banner or push message opens it: through JumptoActivity. */
public class TacticsActivityTest extends ServerTestBase {
    @Test
    public void bannerLinkOpensGuideThenGame() throws Exception {
        String link = server.state().getJSONArray("banners").getJSONObject(0).getString("adUri");
        UIUtils.jumptoActivity(link, "banner", 1);
        startedActivity(JumptoActivity.class);
        TacticsActivity t = startedActivity(TacticsActivity.class);
        assertTrue(texts(t.getWindow().getDecorView()).contains("新手攻略"));
        WebView wb = t.findViewById(R.id.tactics_content_wb);
        assertEquals(server.url() + "files/tactics.html", shadowOf(wb).getLastLoadedUrl());
        // A true return means the client handles the link itself; the next assert shows it loaded
        // the page into the same WebView.
        assertTrue(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, server.url() + "files/news.html"));
        assertEquals("a link stays inside", server.url() + "files/news.html", shadowOf(wb).getLastLoadedUrl());
        t.findViewById(R.id.tactics_game_btn).performClick();
        Intent detail = shadowOf(t).getNextStartedActivity();
        assertEquals(GameDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1001", detail.getStringExtra("gamecode"));
        assertTrue(t.isFinishing());
    }

    @Test
    public void withoutGuideTheButtonDoesNothing() {
        // Built bare, without the extras JumptoActivity passes, so there is no guide to take a
        // game code from.
        TacticsActivity t = Robolectric.buildActivity(TacticsActivity.class).setup().get();
        t.findViewById(R.id.tactics_game_btn).performClick();
        assertNull(shadowOf(t).getNextStartedActivity());
        assertFalse(t.isFinishing());
    }
}
