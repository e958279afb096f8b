/*
 * Holds two dialog helpers. One sends the user to the system wireless settings from whatever
 * screen is current. The other builds a waiting dialog in code, with a spinner beside the wait
 * text.
 */
package com.prinorio.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytabex.ppc.MainApplication;
import com.jiuzhou.discount.R;

public class DialogUtils {

    /** The "net_set_dlg" positive button: opens the system network settings. */
    public static void doNetSetDlgPositive() {
        Context ctx = MainApplication.curActivityContext;
        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    /** A small "please wait" dialog with a spinner. */
    public static Dialog createWaitingDialog(Context ctx) {
        LinearLayout box = new LinearLayout(ctx);
        box.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels, used for the outer padding and for the gap between spinner
        // and text.
        int pad = CommonUtils.dip2px(ctx, 16);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(ctx));
        TextView tv = new TextView(ctx);
        tv.setText(R.string.please_wait);
        tv.setPadding(pad, 0, 0, 0);
        box.addView(tv);
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(box);
        // A touch outside does not dismiss it, but the back key still can, since setCancelable is
        // never called.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
