package com.cytabex.ppc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jiuzhou.discount.R;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.version.VersionData;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.dialog.TextJDialog;
import com.prinorio.ui.util.DialogUtils;
import com.prinorio.ui.util.ToastUtils;

/**
 * Asks the server for the newest client. A newer one is offered in the dialog "update_dlg": OK
 * opens its download link and calls userDoUpate(), cancel calls userDoNotUpate(); an up-to-date
 * client calls doNotUpdate().
 */
public abstract class UpdateActivity extends ActionBarActivity {
    private static final String UPDATE_DIALOG = "update_dlg";
    private VersionData latest;

    /**
     * The first two flags are not read (their only caller passes false); showWaiting shows a
     * waiting dialog until the reply, reportLatest calls doNotUpdate() when no update exists.
     */
    protected void checkClientVersion(boolean force, boolean silent, boolean showWaiting, final boolean reportLatest) {
        final int myVersion = versionCode();
        final Dialog waiting = showWaiting ? DialogUtils.createWaitingDialog(this) : null;
        if (waiting != null) {
            waiting.show();
        }
        NetSource<VersionData> src = new NetSource<VersionData>("clientVersion", VersionData.class);
        src.setListener(new NetSourceListener<VersionData>() {
            @Override
            public void sendMessage(final int code, final VersionData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waiting != null) {
                            waiting.dismiss();
                        }
                        if (code != 100 || data.reponseCode != 200) {
                            ToastUtils.showErrorToast(R.string.toast_net_error);
                        } else if (data.versionCode > myVersion) {
                            latest = data;
                            showDialog(TextJDialog.newInstance(getString(R.string.update_title, data.versionName),
                                    getString(R.string.update_message), getString(R.string.ok),
                                    getString(R.string.cancel), true), UPDATE_DIALOG);
                        } else if (reportLatest) {
                            doNotUpdate();
                        }
                    }
                });
            }
        });
        src.request(NetSource.params("versionCode", myVersion));
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void doPositiveClick(String callerTag, Object data) {
        if (UPDATE_DIALOG.equals(callerTag)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.downloadUrl)));
            userDoUpate();
        } else {
            super.doPositiveClick(callerTag, data);
        }
    }

    @Override
    public void doNegativeClick(String callerTag) {
        if (UPDATE_DIALOG.equals(callerTag)) {
            userDoNotUpate();
        } else {
            super.doNegativeClick(callerTag);
        }
    }

    /** The user chose to update. */
    protected void userDoUpate() {
    }

    /** The client is the newest. */
    protected void doNotUpdate() {
    }

    /** The user declined the update. */
    protected void userDoNotUpate() {
    }
}
