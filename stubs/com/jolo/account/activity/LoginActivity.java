// Stand-in for the account SDK's login screen: logs in by user name through the store server's "login" action.
package com.jolo.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jiuzhou.discount.R;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.login.LoginData;
import com.prinorio.ui.util.UIUtils;

/** A name field and a login button. Success stores the login (UIUtils.saveLogin), RESULT_OK, finish. */
public class LoginActivity extends Activity {
    private EditText nameEt;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers put an int or a String here.
        Bundle extras = getIntent().getExtras();
        Log.d("LoginActivity", "login_from " + (extras == null ? null : extras.get("login_from")));
        setTitle(R.string.login_login_btn);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        nameEt = new EditText(this);
        nameEt.setHint(R.string.lay_user_name);
        nameEt.setSingleLine(true);
        root.addView(nameEt);
        loginBtn = new Button(this);
        loginBtn.setText(R.string.login_login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(loginBtn);
        setContentView(root);
    }

    private void login() {
        String name = nameEt.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        loginBtn.setEnabled(false);
        NetSource<LoginData> src = new NetSource<LoginData>("login", LoginData.class);
        src.setListener(new NetSourceListener<LoginData>() {
            @Override
            public void sendMessage(final int code, final LoginData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReply(code, data);
                    }
                });
            }
        });
        src.request(NetSource.params("userName", name));
    }

    private void onReply(int code, LoginData data) {
        loginBtn.setEnabled(true);
        if (code == 100 && data.reponseCode == 200) {
            UIUtils.saveLogin(data);
            setResult(RESULT_OK);
            finish();
            return;
        }
        String msg = data != null && data.responseMsg != null && !data.responseMsg.isEmpty()
                ? data.responseMsg : getString(R.string.toast_net_error);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
