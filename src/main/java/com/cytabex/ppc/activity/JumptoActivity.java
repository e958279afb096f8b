/*
 * Routes an incoming link by its scheme and host, starts the matching screen and finishes straight
 * away. Query parameters are read from the URI and passed on as they are.
 */
package com.cytabex.ppc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prinorio.beans.TacticsBean;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.NumberUtils;

/**
 * Opens the screen a link names, then closes (no UI):
 * prinorio://main?p=N (main screen, tab N), prinorio://detail?code=C (game detail),
 * prinorio://tactics?code=C&title=T&url=U (guide), http(s) links in the browser, anything else
 * the main screen.
 */
public class JumptoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A null URI, as in a plain launch, leaves scheme and host null and falls through to the
        // main screen with page 0.
        String scheme = uri == null ? null : uri.getScheme();
        String host = uri == null ? null : uri.getHost();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if ("prinorio".equals(scheme) && "detail".equals(host)) {
            UIUtils.gotoGameDetail(uri.getQueryParameter("code"), null, null, null);
        } else if ("prinorio".equals(scheme) && "tactics".equals(host)) {
            TacticsBean t = new TacticsBean();
            t.gameCode = uri.getQueryParameter("code");
            t.tacticsTitle = uri.getQueryParameter("title");
            t.tacticWapUrl = uri.getQueryParameter("url");
            // The guide is built from the code, title and url parameters and passed whole as the
            // serializable extra "tactics".
            startActivity(new Intent(this, TacticsActivity.class).putExtra("tactics", t));
        } else {
            int page = 0;
            if ("prinorio".equals(scheme) && "main".equals(host)) {
                // p is read as a long and narrowed to int; for example, p=2 selects tab 2.
                page = (int) NumberUtils.getLongValue(uri.getQueryParameter("p"));
                MainActivity2.jumptoPage(page);
            }
            // CLEAR_TOP with SINGLE_TOP reuses a live main screen instead of stacking a new one;
            // the page goes through both jumptoPage and the JUMP_TO_PAGE extra.
            startActivity(new Intent(this, MainActivity2.class).putExtra(MainActivity2.JUMP_TO_PAGE, page)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }
}
