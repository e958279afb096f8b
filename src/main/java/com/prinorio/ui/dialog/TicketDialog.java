/*
 * Shows a purchase confirmation built from the game, the nickname, two amounts and an end time,
 * and hands the buy tap to a click listener supplied by the caller. The values live in plain
 * fields, not in arguments, so a dialog rebuilt by the system has none and is dismissed in
 * onCreate.
 */
package com.prinorio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.jiuzhou.discount.R;
import com.prinorio.ui.util.CommonUtils;

/** Confirms a voucher purchase; the buy button runs the caller's listener. */
public class TicketDialog extends DialogFragment {
    private String gameName;
    private String userNickName;
    private Integer realAmount;
    private Integer saleAmount;
    private String endTimeDesc;
    private View.OnClickListener onBuy;

    /** For the fragment manager's restore; such a dialog has no buy action and closes at once. */
    public TicketDialog() {
    }

    public TicketDialog(String gameName, String userNickName, Integer realAmount, Integer saleAmount,
            String endTimeDesc, View.OnClickListener onBuy) {
        this.gameName = gameName;
        this.userNickName = userNickName;
        this.realAmount = realAmount;
        this.saleAmount = saleAmount;
        this.endTimeDesc = endTimeDesc;
        this.onBuy = onBuy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onBuy is null only on the no-argument path; dismissing keeps a message built from null
        // values from being shown.
        if (onBuy == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getString(R.string.ticket_dlg_message, gameName, userNickName,
                CommonUtils.Integer2Float2String(realAmount), CommonUtils.Integer2Float2String(saleAmount),
                endTimeDesc);
        // The positive button gets a null listener here and its real one in onShow, because the
        // button exists only once the dialog is shown. Replacing the button's listener also stops
        // the dialog from closing by itself on buy, so onBuy decides when to dismiss.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).setTitle(R.string.ticket_dlg_title)
                .setMessage(msg).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ticket_atonce_buy, null).create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onBuy);
            }
        });
        return dlg;
    }
}
