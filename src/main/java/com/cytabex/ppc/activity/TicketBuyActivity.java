/*
 * Shows the ticket's game and name, face value, sale price and end time, then sends the order JSON
 * to JoloPay.pay when the pay button is tapped. The pay callback is posted with runOnUiThread
 * before onPayResult touches any view, so the views are changed only on the UI thread whatever
 * thread the callback uses. A payment that succeeds shows a toast and finishes. A failed one keeps
 * the screen open and shows the failure text.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jiuzhou.discount.R;
import com.jolo.jolopay.JoloPay;
import com.prinorio.beans.GameTicket;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.ToastUtils;

/**
 * Pays for one ticket: extras "key_bundle" (GameTicket), "recharge_req_order" (order JSON) and
 * "ticket_bind_game_icon" (icon URL).
 */
public class TicketBuyActivity extends ActionBarActivity {
    private TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ticket is read before the layout, and its getters fill the name, value, price and
        // end-time texts below.
        GameTicket ticket = (GameTicket) getIntent().getSerializableExtra("key_bundle");
        setContentView(R.layout.activity_ticket_buy);
        setTitle(R.string.ticket_buy_title);
        Glide.with(this).load(getIntent().getStringExtra("ticket_bind_game_icon"))
                .placeholder(getDrawable(R.drawable.default_icon1)).into((ImageView) findViewById(R.id.ticket_buy_icon_iv));
        ((TextView) findViewById(R.id.ticket_buy_name_tv)).setText(ticket.getGameName() + " " + ticket.getTicketName());
        ((TextView) findViewById(R.id.ticket_buy_value_tv)).setText(getString(R.string.ticket_buy_value,
                CommonUtils.Integer2Float2String(ticket.getRealAmount())));
        ((TextView) findViewById(R.id.ticket_buy_price_tv)).setText(getString(R.string.ticket_buy_price,
                CommonUtils.Integer2Float2String(ticket.getSaleAmount())));
        ((TextView) findViewById(R.id.ticket_buy_end_tv)).setText(getString(R.string.ticket_buy_end,
                ticket.getTicketEndTimeDesc()));
        resultTv = (TextView) findViewById(R.id.ticket_buy_result_tv);
        findViewById(R.id.ticket_buy_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // The order string from the extra is passed to JoloPay unchanged.
        JoloPay.pay(this, getIntent().getStringExtra("recharge_req_order"), new JoloPay.PayCallback() {
            @Override
            public void onResult(final boolean paid, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(paid, msg);
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread only, through the runOnUiThread in pay.
     */
    private void onPayResult(boolean paid, String msg) {
        if (paid) {
            ToastUtils.showOKToast(R.string.ticket_buy_paid);
            finish();
            return;
        }
        String text = getString(R.string.ticket_buy_unpaid);
        // The payer's message, when present, goes on a second line; for example, msg "declined"
        // gives the unpaid text, a line break, then "declined".
        resultTv.setText(TextUtils.isEmpty(msg) ? text : text + "\n" + msg);
        // The result text stays hidden until the first failed payment.
        resultTv.setVisibility(View.VISIBLE);
        ToastUtils.showErrorToast(R.string.ticket_buy_unpaid);
    }
}
