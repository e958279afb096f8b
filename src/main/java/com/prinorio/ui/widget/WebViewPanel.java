/*
 * Stacks a WebView that fills the free height above a GameDetailProgressButton, and link clicks
 * load in that same WebView. enableDownloadButton binds a game, shows the button and replaces its
 * click handler. setDownloadRefreshHandle registers the listener through which AppManagerCenter
 * makes the button redraw; removeDownloadRefreshHandle removes that same listener.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.UIUtils;

import java.util.ArrayList;

/**
 * A web view that keeps link navigation inside itself, above the game's download button. The
 * button stays hidden until enableDownloadButton binds a game.
 */
public class WebViewPanel extends LinearLayout {
    private WebView webView;
    private GameDetailProgressButton downloadBtn;
    /**
     * Kept in one field so that removal passes the very object that was registered; a refresh for
     * any package redraws the button.
     */
    private UIDownLoadListener listener = new UIDownLoadListener() {
        @Override
        public void onRefreshUI(String pkg) {
            downloadBtn.invalidate();
        }
    };

    public WebViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        webView = new WebView(context);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Height 0 with weight 1 gives the web view all the height left after the button and its
        // margins.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        downloadBtn = new GameDetailProgressButton(context);
        downloadBtn.setBackgroundResource(R.drawable.btn_orange_solid_rect48);
        downloadBtn.setVisibility(GONE);
        int m = CommonUtils.dip2px(context, 8);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 40));
        // m is 8 dp, so 16 dp at the sides and 8 dp above and below.
        lp.setMargins(m * 2, m, m * 2, m);
        addView(downloadBtn, lp);
    }

    /**
     * For a game not installed (APP_STATE_UNEXIST) with related games, a tap also opens the related
     * games screen, as on the detail screen's own button.
     */
    public void enableDownloadButton(final GameBean game, final ArrayList<GameBean> relativeGames) {
        if (game == null) {
            return;
        }
        downloadBtn.setGameInfo(game);
        downloadBtn.setVisibility(VISIBLE);
        // Replaces the listener set by the button's constructor, so a tap runs this check before
        // the usual state action.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = AppManagerCenter.getGameAppState(game.gamePkgName, game.gameCode, game.gameVersionCode);
                // The related-games screen opens in addition to the button's own action below,
                // which for UNEXIST then starts the download.
                if (state == AppManagerCenter.APP_STATE_UNEXIST && relativeGames != null && !relativeGames.isEmpty()) {
                    UIUtils.gotoRelativeActivity(game, relativeGames);
                }
                downloadBtn.onClick();
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setDownloadRefreshHandle() {
        AppManagerCenter.setDownloadRefreshHandle(listener);
    }

    public void removeDownloadRefreshHandle() {
        AppManagerCenter.removeDownloadRefreshHandle(listener);
    }
}
