/*
 * Builds intents for the app's screens and sends them through start, which launches from the
 * current activity context. The login helpers keep the saved session and the current user in step,
 * and announce every change with the BC_LOGIN_STATE broadcast. doAutoLogin sends a login request
 * and moves its reply onto the main thread before saveLogin or logOff runs. Sharing goes through
 * the system chooser as plain text.
 */
package com.prinorio.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.NessaryGamesActivity;
import com.cytabex.ppc.activity.RelativeGamesActivity;
import com.cytabex.ppc.activity.SearchActivity;
import com.cytabex.ppc.activity.SearchTagAppListActivity;
import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameBeanEx;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.login.LoginData;
import com.prinorio.util.AccountSPManager;

import java.util.ArrayList;

/**
 * Navigation and account helpers. Methods without a context start from the current activity
 * (MainApplication.curActivityContext), adding FLAG_ACTIVITY_NEW_TASK when it is not one.
 */
public class UIUtils {
    /**
     * Action of the broadcast sent by saveLogin and logOff, after the stored state has already
     * changed.
     */
    public static final String BC_LOGIN_STATE = "bc_login_state";

    private static void start(Intent i) {
        // Needs curActivityContext to be set; the intent itself is built on the application
        // context by intent().
        Context ctx = MainApplication.curActivityContext;
        if (!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(MainApplication.appContext, cls);
    }

    public static void gotoActivity(Class<?> cls) {
        start(intent(cls));
    }

    public static void gotoActivity(Class<?> cls, Bundle extras) {
        start(intent(cls).putExtras(extras));
    }

    /** Opens a URI through JumptoActivity, with the same extras a push message carries. */
    public static void jumptoActivity(String uri, String from, long id) {
        Intent i = intent(JumptoActivity.class);
        i.setData(Uri.parse(uri));
        i.putExtra("from", from);
        // The id travels as a string under "params".
        i.putExtra("params", String.valueOf(id));
        start(i);
    }

    public static void gotoNessaryActivity(String listName, ArrayList<GameBeanEx> games) {
        start(intent(NessaryGamesActivity.class).putExtra(NessaryGamesActivity.EXTRA_TITLE, listName)
                .putExtra(NessaryGamesActivity.EXTRA_GAMES, games));
    }

    public static void gotoRelativeActivity(GameBean game, ArrayList<GameBean> related) {
        start(intent(RelativeGamesActivity.class).putExtra(RelativeGamesActivity.EXTRA_GAME, game)
                .putExtra(RelativeGamesActivity.EXTRA_GAMES, related));
    }

    public static void gotoSearchActivity(String keyword) {
        start(intent(SearchActivity.class).putExtra(SearchActivity.EXTRA_KEYWORD, keyword));
    }

    public static void gotoSearchTagActivity(String tag) {
        start(intent(SearchTagAppListActivity.class).putExtra("app_tag", tag));
    }

    public static void gotoGameDetail(String gameCode, String pkgName, String gameName, boolean from3rdMarket,
            String fromListCode) {
        start(intent(GameDetailActivityNew.class).putExtra("gamecode", gameCode).putExtra("gamepkgname", pkgName)
                .putExtra("gamename", gameName).putExtra("3rd_market", from3rdMarket)
                .putExtra("fromlistcode", fromListCode));
    }

    public static void gotoGameDetail(String gameCode, String pkgName, String gameName, String fromListCode) {
        gotoGameDetail(gameCode, pkgName, gameName, false, fromListCode);
    }

    /** The market app's page of the game, or the store's own detail screen when there is none. */
    public static void gotoMarket(String pkgName, String gameCode) {
        try {
            // With no app to handle market URIs, startActivity throws ActivityNotFoundException
            // and the store's own detail screen opens instead, with no game name and no list code.
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException e) {
            gotoGameDetail(gameCode, pkgName, null, false, null);
        }
    }

    public static void downloadApp(GameBean game) {
        AppManagerCenter.startDownload(game);
    }

    public static void shareGame(Activity act, GameBean game) {
        // A null game shares nothing.
        if (game == null) {
            return;
        }
        share(act, act.getString(R.string.share_game_text, act.getString(R.string.app_name), game.gameName,
                game.gameDownloadUrl));
    }

    public static void shareGameCenter(Activity act) {
        share(act, act.getString(R.string.share_app_text, act.getString(R.string.app_name), NetSource.getBaseUrl()));
    }

    private static void share(Activity act, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        act.startActivity(Intent.createChooser(send, act.getString(R.string.share_title)));
    }

    /** Opens the sign-in screen; its result comes back to activity under request code from. */
    public static void doLogin(Activity activity, int from) {
        if (activity != null) {
            // from serves both as the extra and as the request code, so the caller's
            // onActivityResult can tell which entry started the login.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class).putExtra("login_from", from), from);
        } else {
            // Without an activity there is nothing to return a result to, so the screen opens from
            // the current context.
            start(intent(LoginActivity.class).putExtra("login_from", from));
        }
    }

    /** Stores a login reply (user code, session, user) and tells the screens. */
    public static void saveLogin(LoginData data) {
        // The session is stored and the user set before the broadcast goes out, so receivers read
        // the new state.
        AccountSPManager.save(data.userCode, data.sessionId);
        BaseApplication.setCurUser(data.user);
        MainApplication.appContext.sendBroadcast(new Intent(BC_LOGIN_STATE));
    }

    /** Logs in again with the saved session, if any; an out-of-date session logs off. */
    public static void doAutoLogin(Activity activity) {
        // Nothing is sent when no session is saved.
        if (AccountSPManager.getSession().isEmpty()) {
            return;
        }
        NetSource<LoginData> src = new NetSource<LoginData>("login", LoginData.class);
        src.setListener(new NetSourceListener<LoginData>() {
            @Override
            public void sendMessage(final int code, final LoginData data) {
                // The reply is handled on the main looper, where the stored user is changed and
                // the broadcast sent.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // data is read only when code is 100, and success also needs a response
                        // code of 200. Code 90030000 logs off, and every other outcome leaves the
                        // stored login as it is.
                        if (code == 100 && data.reponseCode == 200) {
                            saveLogin(data);
                        } else if (code == 90030000) {
                            logOff(MainApplication.appContext);
                        }
                    }
                });
            }
        });
        src.request(null);
    }

    /** Clears the session and the current user and tells the screens. */
    public static void logOff(Context ctx) {
        // Cleared in the same order saveLogin writes: stored session, then current user, then the
        // broadcast.
        AccountSPManager.clear();
        BaseApplication.setCurUser(null);
        ctx.sendBroadcast(new Intent(BC_LOGIN_STATE));
    }
}
