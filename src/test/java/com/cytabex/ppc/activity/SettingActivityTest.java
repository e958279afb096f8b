/*
 * Tests the settings screen: its two switches and their stored values, the help, about and privacy
 * rows, sharing, the Wi-Fi-only effect on downloads and the client update check. open builds a new
 * SettingActivity each time, so opening a second one shows whether a switch state was persisted.
 * icon tells the open and closed marker drawables apart, and updateDialog waits for each new
 * update dialog. A download started in a test is cancelled in finally so that it does not leak
 * into other tests.
 */
package com.cytabex.ppc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytabex.ppc.ServerTestBase;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.net.JsonParser;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SettingActivity: its switches, rows and the client update check. */
public class SettingActivityTest extends ServerTestBase {
    private static int icon(Activity a, int id) {
        // The shadow keeps the resource id a drawable was loaded from, which lets the test compare
        // markers by id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesKeepTheirStateAndRowsOpenTheirScreens() {
        SettingActivity a = open();
        assertEquals(R.drawable.action_marker_close, icon(a, R.id.wifi_set_btn_iv));
        assertEquals(R.drawable.action_marker_close, icon(a, R.id.del_apk_btn));
        assertEquals(FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR, ((TextView) a.findViewById(R.id.download_path_tv)).getText().toString());
        a.findViewById(R.id.wifi_set_btn_iv).performClick();
        a.findViewById(R.id.del_apk_btn).performClick();
        // Each click flips a switch and stores its value; a second instance then shows both
        // markers open.
        assertEquals("", DataStoreUtils.readLocalInfo("y"));
        assertEquals("on", DataStoreUtils.readLocalInfo("del_apk"));
        SettingActivity b = open();
        assertEquals(R.drawable.action_marker_open, icon(b, R.id.wifi_set_btn_iv));
        assertEquals(R.drawable.action_marker_open, icon(b, R.id.del_apk_btn));

        int[] rows = {R.id.help_view, R.id.about_view, R.id.privacy_statement_view};
        Class<?>[] screens = {HelpActivity.class, AboutActivity.class, PrivacyStatementActivity.class};
        // The about text is formatted with the app name and the version string "1.0".
        String[] shown = {b.getString(R.string.help_text), b.getString(R.string.about_text, b.getString(R.string.app_name), "1.0"),
                b.getString(R.string.privacy_text)};
        for (int i = 0; i < rows.length; i++) {
            b.findViewById(rows[i]).performClick();
            Activity s = startedActivity(screens[i].asSubclass(Activity.class));
            assertTrue(texts(s.getWindow().getDecorView()).contains(shown[i]));
        }
        b.findViewById(R.id.sharegamecenter_view).performClick();
        Intent share = shadowOf(b).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void wifiOnlySwitchPausesAndResumesDownloads() throws Exception {
        // The stored value is cleared first so that the three clicks below start from a known
        // state.
        DataStoreUtils.saveLocalInfo("y", "");
        GameBean game = JsonParser.fromJson(server.state().getJSONArray("games").getJSONObject(0), GameBean.class);
        AppManagerCenter.startDownload(game);
        String pkg = game.gamePkgName;
        try {
            SettingActivity a = open();
            a.findViewById(R.id.wifi_set_btn_iv).performClick();
            a.findViewById(R.id.wifi_set_btn_iv).performClick();
            assertEquals("on again without Wi-Fi: paused", AppManagerCenter.APP_STATE_PAUSED, state(pkg, game));
            a.findViewById(R.id.wifi_set_btn_iv).performClick();
            assertEquals("off on a mobile network: resumed", AppManagerCenter.APP_STATE_WAITING, state(pkg, game));
        } finally {
            // Cancelling in finally removes the task from the shared manager even when an
            // assertion fails.
            AppManagerCenter.cancelDownload(game);
        }
    }

    private static int state(String pkg, GameBean g) {
        return AppManagerCenter.getGameAppState(pkg, g.gameCode, g.gameVersionCode);
    }

    private static AlertDialog updateDialog(SettingActivity a, Dialog before) {
        a.findViewById(R.id.update_version_view).performClick();
        // getLatestDialog still returns the previous dialog until a new one appears, so the wait
        // also requires it to differ from before and to be showing.
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkUpdateNewerThenLatest() throws Exception {
        SettingActivity a = open();
        AlertDialog d = updateDialog(a, null);
        // The server offers version 2.0.0, and the dialog title names it.
        assertTrue(texts(d.getWindow().getDecorView()).contains(a.getString(R.string.update_title, "2.0.0")));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog starts a view intent for the client file on the server.
        assertEquals(server.url() + "files/client.apk", shadowOf(a).getNextStartedActivity().getDataString());
        updateDialog(a, d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the dialog shows the remember-update toast.
        assertEquals(a.getString(R.string.set_remember_update), ShadowToast.getTextOfLatestToast());

        // Lowering the server's versionCode to 1 makes the next check show the no-update toast
        // instead of a dialog.
        server.state().getJSONObject("version").put("versionCode", 1);
        a.findViewById(R.id.update_version_view).performClick();
        waitUntil("latest toast", () -> a.getString(R.string.set_do_not_update).equals(ShadowToast.getTextOfLatestToast()));
    }
}
