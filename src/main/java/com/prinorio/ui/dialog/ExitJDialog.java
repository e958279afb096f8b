/*
 * Shows a confirm dialog with a title and button texts given by the caller. Confirming calls
 * AppManagerCenter.pauseAllDownload, stops the download and notification services, then ends the
 * app through CrashHandler.
 */
package com.prinorio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cytabex.ppc.CrashHandler;
import com.cytabex.ppc.service.DownLoadService;
import com.cytabex.ppc.service.NotificationService;
import com.jiuzhou.discount.R;
import com.prinorio.download.AppManagerCenter;

/** Asks whether to exit while downloads run; OK pauses them, stops both services and exits. */
public class ExitJDialog extends DialogFragment {

    /**
     * The texts go into the fragment arguments, which Android restores with the fragment, so a
     * recreated dialog keeps them.
     */
    public static ExitJDialog newInstance(String title, String positiveText, String negativeText) {
        ExitJDialog dlg = new ExitJDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                .setMessage(R.string.exit_message)
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity act = getActivity();
                        // Downloads are paused before the services are stopped, and exitApp runs
                        // last, after both stop requests are sent.
                        AppManagerCenter.pauseAllDownload();
                        act.stopService(new Intent(act, DownLoadService.class));
                        act.stopService(new Intent(act, NotificationService.class));
                        CrashHandler.exitApp();
                    }
                }).setNegativeButton(args.getString("negative"), null).create();
    }
}
