/*
 * A generic two-button confirm dialog whose strings and cancelable flag are set through
 * newInstance. Both buttons report to the host RootActivity with the fragment's tag, so one
 * activity can tell several dialogs apart.
 */
package com.prinorio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cytabex.ppc.activity.RootActivity;

/** A title, a message and two buttons, answered through the host's doPositiveClick / doNegativeClick. */
public class TextJDialog extends DialogFragment {

    /**
     * The strings go into the arguments so a recreated dialog shows the same text.
     */
    public static TextJDialog newInstance(String title, String message, String positiveText, String negativeText,
            boolean cancelable) {
        TextJDialog dlg = new TextJDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        dlg.setArguments(args);
        // With false, back and outside touches do not close it, so only a button answers.
        dlg.setCancelable(cancelable);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    // The positive button passes null as the text, unlike the comment editor,
                    // which passes what was typed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RootActivity) getActivity()).doPositiveClick(getTag(), null);
                    }
                }).setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RootActivity) getActivity()).doNegativeClick(getTag());
                    }
                }).create();
    }
}
