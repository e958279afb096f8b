/*
 * Drives the main screen's mine tab under Robolectric against the test server of ServerTestBase,
 * then checks both the widgets and the records in server.state(). mineTab builds MainActivity2 and
 * keeps its controller in main, so later steps such as pickAvatar and the pause/resume refresh can
 * run the same activity's lifecycle. Activities the screen starts are only recorded, not launched,
 * so each test builds the started screen itself from the recorded intent and drives it. The helper
 * first finds views in screens that are built in code without ids, and TradeRecordsTest reuses it.
 */
package com.prinorio.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.ServerTestBase;
import com.cytabex.ppc.activity.MainActivity2;
import com.cytabex.ppc.activity.ModifyInfoActivity;
import com.cytabex.ppc.activity.SettingActivity;
import com.cytabex.ppc.activity.TicketCenterActivity;
import com.cytabex.ppc.activity.TradeRecordsActivity;
import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.BaseApplication;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.AccountSPManager;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The mine tab of the main screen: login, header, profile edit, avatar, entries and my games. */
public class MyGamePagerTest extends ServerTestBase {
    /**
     * Set on every mineTab call; pickAvatar and the refresh in loginThenEditProfile use it, so
     * mineTab must run before them.
     */
    private ActivityController<MainActivity2> main;

    private MainActivity2 mineTab() {
        // setup() takes the activity through create, start and resume, so the static page switch
        // below acts on an activity that already exists.
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2.jumptoPage(MainActivity2.JUMP_TO_MYGAME_PAGE);
        return main.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's stored record for a user code such as "u1001", so profile and avatar
     * changes can be checked on the server side rather than only on screen.
     */
    private JSONObject user(String code) throws Exception {
        return server.state().getJSONObject("users").getJSONObject(code);
    }

    /** The first view of class c under v. */
    static <T> T first(View v, Class<T> c) {
        // The loop runs only while v is not itself of class c and is a ViewGroup, so the search is
        // depth first and returns the earliest match in child order. For a layout holding an
        // EditText and then a Button, first(root, Button.class) gets null from the EditText and
        // then returns the Button; a group that is itself of class c is returned without looking
        // at its children.
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return c.isInstance(v) ? c.cast(v) : null;
    }

    @Test
    public void loginThenEditProfile() throws Exception {
        MainActivity2 m = mineTab();
        m.findViewById(R.id.mine_login_btn).performClick();
        // Clicking login records a start-for-result instead of opening a screen, so the login
        // screen is built here from that same intent.
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // The login screen builds its field and button in code without ids, so the first EditText
        // and the first Button are its only ones.
        first(login.getWindow().getDecorView(), EditText.class).setText("alice");
        first(login.getWindow().getDecorView(), Button.class).performClick();
        // The login reply comes back through runOnUiThread after a network round trip, so the test
        // waits for finish before reading the header.
        waitUntil("login", login::isFinishing);
        assertTrue(MainApplication.isLogin());
        assertEquals("小艾", text(m, R.id.mine_name_tv));
        // The money line is the stored amount with the string resource appended, for example "120"
        // followed by the suffix text.
        assertEquals("120" + m.getString(R.string.my_layout_gmoney_tv), text(m, R.id.mine_money_tv));
        assertTrue(!m.findViewById(R.id.mine_login_btn).isShown() && m.findViewById(R.id.mine_edit_tv).isShown());

        m.findViewById(R.id.mine_edit_tv).performClick();
        ModifyInfoActivity same = startedActivity(ModifyInfoActivity.class);
        // Saving with no field changed must finish the screen at once; the assertion that follows
        // shows that no request is awaited.
        same.findViewById(R.id.modify_save_btn).performClick();
        assertTrue("nothing changed: closed without a request", same.isFinishing());
        m.findViewById(R.id.mine_edit_tv).performClick();
        ModifyInfoActivity edit = startedActivity(ModifyInfoActivity.class);
        // Only the first EditText is changed; the mood check below then requires the save to keep
        // the field that was not edited as the server already had it.
        first(edit.getWindow().getDecorView(), EditText.class).setText("新 昵称");
        edit.findViewById(R.id.modify_save_btn).performClick();
        waitUntil("saved", edit::isFinishing);
        assertEquals("新 昵称", user("u1001").getString("nickName"));
        assertEquals("开心", user("u1001").getString("mood"));
        // The header shows the new name only after this pause and resume, so the tab refreshes the
        // name on resume rather than on the result.
        main.pause().resume();
        assertEquals("新 昵称", text(m, R.id.mine_name_tv));
    }

    /** Without a current user the profile screen changes and sends nothing, and stays open. */
    @Test
    public void editWithoutUser() {
        // Built directly, with no intent extras and no login, so there is no current user.
        ModifyInfoActivity edit = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        first(edit.getWindow().getDecorView(), EditText.class).setText("新昵称");
        edit.findViewById(R.id.modify_save_btn).performClick();
        assertFalse(edit.isFinishing());
    }

    /**
     * Needs mineTab to have run, because it pauses and resumes through main.
     */
    private void pickAvatar(MainActivity2 m, File png) {
        m.findViewById(R.id.mine_avatar_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The screen is paused while a picker is in front, so the result is delivered between
        // pause and resume, as on a device.
        main.pause();
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        main.resume();
    }

    @Test
    public void avatarUpload() throws Exception {
        MainActivity2 m = mineTab();
        login("bob");
        // A 300 by 200 PNG written to the app's cache serves as the picked image.
        File png = new File(m.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickAvatar(m, png);
        final ImageView avatar = m.findViewById(R.id.mine_avatar_iv);
        // Both parts of the condition are needed: the user's headImg must become a URL, and the
        // header must stop showing the default R.drawable.user.
        waitUntil("the uploaded avatar in the header", () -> BaseApplication.getCurUser().headImg.startsWith("http")
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.user);
        assertEquals(m.getString(R.string.upload_avatar_ok), ShadowToast.getTextOfLatestToast());
        // The server stores the upload URL with "?v=1" appended.
        assertEquals(server.url() + "files/head_u1002.png?v=1", user("u1002").getString("headImg"));
        byte[] sent = HttpUtils.download(server.url() + "files/head_u1002.png");
        // The image sent was 300 pixels wide, and the file the server received is 256 pixels wide.
        assertEquals("scaled to 256 px", 256, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        assertTrue("saved here too", new File(m.getFilesDir(), "u1002").exists());

        // Port 1 on localhost has no listener, so the next upload fails.
        DataStoreUtils.saveLocalInfo("server_url", "http://127.0.0.1:1/");
        pickAvatar(m, png);
        waitUntil("failure shown", () -> m.getString(R.string.upload_avatar_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload, headImg falls back to the copy saved under files, named by the
        // user code.
        assertEquals("the saved copy, not the old URL with the code appended", "file://u1002",
                BaseApplication.getCurUser().headImg);
    }

    @Test
    public void autoLoginEntriesMyGamesAndLogOff() throws Exception {
        // An installed package is needed so the my-games list holds one game once the server's
        // reply comes in.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.sample.jianying";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(MainApplication.appContext.getPackageManager()).installPackage(pi);
        // Stored credentials make the mine tab log in by itself when it opens, with no login
        // screen.
        AccountSPManager.save("u1002", "s1002");
        final MainActivity2 m = mineTab();
        final ListView games = m.findViewById(R.id.mine_games_lv);
        waitUntil("auto login and my games", () -> "小波".equals(text(m, R.id.mine_name_tv)) && games.getCount() == 1);
        assertEquals("剑影江湖", texts(games).get(0));
        games.performItemClick(games.getChildAt(0), 0, 0);
        // The row's game code is passed to the started screen under the "gamecode" extra.
        assertEquals("g1001", shadowOf(m).getNextStartedActivity().getStringExtra("gamecode"));
        // Entry views and the screens they open are paired by index.
        int[] ids = {R.id.mine_ticket_tv, R.id.mine_trade_tv, R.id.mine_setting_tv};
        Class<?>[] screens = {TicketCenterActivity.class, TradeRecordsActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }

        UIUtils.logOff(m);
        // Work posted by logOff runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(m.getString(R.string.mine_not_login), text(m, R.id.mine_name_tv));
        assertTrue(m.findViewById(R.id.mine_login_btn).isShown() && !MainApplication.isLogin());
        // A session the server does not accept makes auto login clear the stored session, which
        // the wait below observes as an empty string.
        AccountSPManager.save("u1002", "stale");
        UIUtils.doAutoLogin(m);
        waitUntil("a stale session is dropped", () -> AccountSPManager.getSession().isEmpty());
    }
}
