package com.cytabex.ppc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytabex.ppc.activity.MainActivity2;
import com.prinorio.BaseApplication;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.login.LoginData;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StoreServer;

/** Starts the stand-in store server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StoreServer server;

    @Before
    public void startServer() {
        server = StoreServer.start();
        DataStoreUtils.saveLocalInfo("server_url", server.url());
        DataStoreUtils.saveLocalInfo("y", "0");
        BaseApplication.setCurUser(null);
        MainActivity2.thisActivity = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper and its clock at the pace of real time while worker threads answer, until
     * cond holds (a faster clock would let the app's delays overtake the server's replies).
     */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own login request, as LoginActivity does. */
    protected static void login(String userName) {
        final LoginData[] reply = new LoginData[1];
        NetSource<LoginData> src = new NetSource<>("login", LoginData.class);
        src.setListener(new NetSourceListener<LoginData>() {
            @Override
            public void sendMessage(int code, LoginData data) {
                reply[0] = data;
            }
        });
        src.request(NetSource.params("userName", userName));
        waitUntil("login", () -> reply[0] != null);
        UIUtils.saveLogin(reply[0]);
    }

    /** Builds the activity that the last startActivity asked for, and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedActivity(Class<T> cls) {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("no start of " + cls.getSimpleName(), intent != null);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of every visible TextView under v, in layout order. */
    public static ArrayList<String> texts(View v) {
        ArrayList<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
