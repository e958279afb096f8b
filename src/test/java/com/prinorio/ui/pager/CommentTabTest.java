/*
 * Tests the game detail screen's comments tab against the test server, on a tall screen.
 * openComments opens g1001's detail, taps the tab at index 4, waits for the twelfth comment and
 * stores the activity in the field a, which shown and write read, so it must come first in tests
 * that use them. Writing a comment first passes gates shown as dialog fragments (login, download,
 * real-name check) and then opens the edit dialog. The tests cover each gate, paging, sending,
 * failures with the server stopped, retrying a failed first load, and destroying the tab while a
 * comment is being sent.
 */
package com.prinorio.ui.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.GameDetailTest;
import com.cytabex.ppc.activity.UserAuthActivity;
import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** The detail screen's comments tab (g1001: 12 comments, tab 4). */
@Config(qualifiers = "w360dp-h1200dp")
public class CommentTabTest extends ServerTestBase {
    /**
     * Set by openComments, or built directly in the tests that skip it.
     */
    private GameDetailActivityNew a;

    private ListView openComments() {
        UIUtils.gotoGameDetail("g1001", null, null, "home");
        a = GameDetailTest.loaded(startedActivity(GameDetailActivityNew.class));
        ((ViewGroup) a.findViewById(R.id.game_detail_tab)).getChildAt(4).performClick();
        // The twelfth comment's text being shown marks the first page as loaded.
        waitUntil("the comments", () -> shown("第12条评论：画面精美，很好玩！"));
        return a.findViewById(R.id.gamedetail_comment_lv);
    }

    private boolean shown(String text) {
        return texts(a.findViewById(R.id.gamedetail_comment_lv)).contains(text);
    }

    /** Taps "write a comment" and returns the dialog shown under tag. */
    private AlertDialog write(String tag) {
        a.findViewById(R.id.gamedetail_comment_layout).performClick();
        // The tapped dialog fragment may not be attached at once, so its tag is polled before the
        // dialog is read.
        waitUntil(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void ok(String tag) {
        write(tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted before the caller checks started activities or
        // the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String text, float stars) {
        AlertDialog d = write("comment_edit_dlg");
        ((EditText) d.findViewById(R.id.editor_et)).setText(text);
        ((RatingBar) d.findViewById(R.id.editor_rb)).setRating(stars);
        // No idling here: callers wait for the outcome through toast or shown.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String text) {
        // Polls until the latest toast reads text.
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Installs g1001's package with only its name set, enough for the write gates to see the game
     * as installed.
     */
    private static void install() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.sample.jianying";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    @Test
    public void commentsListPageAndSend() throws Exception {
        login("alice");
        install();
        final ListView lv = openComments();
        assertTrue(texts(a.findViewById(R.id.gamedetail_comment_sum_score_tv).getRootView()).toString()
                .contains("9.2, 1万+条评论"));
        // Scrolling to the bottom loads the next page, after which the adapter holds 14 items.
        lv.scrollListBy(3000);
        waitUntil("the next page", () -> lv.getAdapter().getCount() == 14);
        // An empty text is refused with a toast, and nothing is stored.
        send("", 5);
        toast("评论内容不能为空");
        send("好玩", 4.5F);
        waitUntil("the sent comment", () -> shown("好玩"));
        JSONArray stored = server.state().getJSONObject("comments").getJSONArray("g1001");
        // The server now holds 13 comments for g1001, with the new one last at index 12.
        assertEquals(13, stored.length());
        // The 4.5-star rating reaches the server as 45, ten times the stars.
        assertEquals(45, stored.getJSONObject(12).getInt("commentStar"));
        // A share dialog follows a successful send.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("share_dlg"));
    }

    @Test
    public void writeGates() {
        openComments();
        // While logged out, the first gate is the login dialog, and its OK opens LoginActivity.
        ok("login_dialog");
        startedActivity(LoginActivity.class);
        login("bob");
        waitUntil("the login dialog closed", () -> a.getSupportFragmentManager().findFragmentByTag("login_dialog") == null);
        DataStoreUtils.saveLocalInfo("y", "1"); // Wi-Fi only: the task waits and writes nothing
        // Once logged in but not installed, the download dialog's OK queues a download, and "y" at
        // "1" keeps it waiting.
        ok("download_dlg");
        GameBean game = DownloadTaskMgr.getInstance().getTasks().get(0).game;
        // The queued task is cancelled so it doesn't outlast the test.
        AppManagerCenter.cancelDownload(game);
        assertEquals("g1001", game.gameCode);
        install();
        // Once logged in and installed, the remaining gate is real-name; its OK passes the user
        // name to UserAuthActivity.
        ok("real_name_dialog");
        assertEquals("bob", startedActivity(UserAuthActivity.class).getIntent().getStringExtra("AUTH_USERNAME_KEY"));
    }

    @Test
    public void failuresKeepTheRows() {
        login("alice");
        install();
        ListView lv = openComments();
        // With the server stopped, both the next page and the send fail with toasts while the rows
        // already loaded stay.
        server.stop();
        lv.scrollListBy(3000);
        toast("网络连接失败，请稍后重试");
        assertTrue(shown("第3条评论：画面精美，很好玩！"));
        send("好玩", 5);
        toast("评论失败，请稍后重试");
    }

    @Test
    public void failedFirstLoadRetries() {
        server.stop();
        a = Robolectric.buildActivity(GameDetailActivityNew.class).setup().get();
        // The pager is built by hand on a bare detail activity, so its first load meets the
        // stopped server.
        View v = new GameDetailCommentPager(a, "g1001", new GameBean(), "", a, 0, false).getView();
        waitUntil("the retry view", () -> v.findViewById(R.id.reload_btn) != null);
        // The new server has a new address, stored under server_url so that the retry reaches it.
        server = StoreServer.start();
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        v.findViewById(R.id.reload_btn).performClick();
        ListView lv = v.findViewById(R.id.gamedetail_comment_lv);
        waitUntil("the comments", () -> lv.getAdapter().getCount() == 12);
    }

    /** Destroying the tab while a comment is on its way takes its waiting dialog down. */
    @Test
    public void destroyedWhileSending() {
        login("alice");
        a = Robolectric.buildActivity(GameDetailActivityNew.class).setup().get();
        GameDetailCommentPager p = new GameDetailCommentPager(a, "g1001", new GameBean(), "", a, 0, false);
        p.getView();
        // The send shows a waiting dialog until the reply; onDestroy must dismiss it even though
        // the reply has not come.
        p.doSendComment("好玩", (short) 50);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        p.onDestroy();
        assertFalse(waiting.isShowing());
    }
}
