/*
 * Shows the server's real-name verification web page for the username from the intent, with
 * JavaScript on and navigation kept inside the WebView; closing the screen sends a login request
 * whose good reply replaces the stored user.
 */
package com.cytabex.ppc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.login.LoginData;
import com.prinorio.ui.actionBar.ActionBarActivity;

/**
 * The real-name verification page for extra "AUTH_USERNAME_KEY". On finish the current user is
 * fetched again with the session, so a new realnameType shows.
 */
public class UserAuthActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
        setTitle(R.string.real_name_title);
        WebView webView = (WebView) findViewById(R.id.user_auth_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Encoded so that spaces or & in the name stay within the username parameter.
        webView.loadUrl(NetSource.getBaseUrl() + "getrealnameauth.html?username="
                + Uri.encode(getIntent().getStringExtra("AUTH_USERNAME_KEY")));
    }

    @Override
    public void finish() {
        NetSource<LoginData> login = new NetSource<>("login", LoginData.class);
        login.setListener(new NetSourceListener<LoginData>() {
            @Override
            public void sendMessage(int code, LoginData data) {
                // The user is replaced only on transport code 100, server code 200 and a user
                // present; any failure keeps the old profile.
                if (code == 100 && data.reponseCode == 200 && data.user != null) {
                    BaseApplication.setCurUser(data.user);
                }
            }
        });
        login.request(null);
        // The screen closes at once, without waiting for the reply.
        super.finish();
    }
}
