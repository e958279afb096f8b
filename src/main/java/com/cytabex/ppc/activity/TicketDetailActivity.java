/*
 * Formats one owned ticket into the shared text page layout, showing its name, number, game,
 * value, end time and state. It finishes at once when the extra is missing.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameTicketNumber;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.CommonUtils;

/** Shows one ticket the user owns (extra "GameTicketNumber"). */
public class TicketDetailActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameTicketNumber t = (GameTicketNumber) getIntent().getSerializableExtra("GameTicketNumber");
        if (t == null) {
            finish();
            // Returns right after finish so that no layout or view is touched without a ticket.
            return;
        }
        setContentView(R.layout.activity_text_page);
        setTitle(R.string.ticket_detail_title);
        // ticketState is 1-based: state 1 reads the first entry of ticket_states, so the array
        // needs an entry for every ticketState value.
        String state = getResources().getStringArray(R.array.ticket_states)[t.ticketState - 1];
        ((TextView) findViewById(R.id.text_page_tv)).setText(getString(R.string.ticket_detail_text,
                t.ticketName, t.ticketNo, t.gameName, CommonUtils.Integer2Float2String(t.realAmount),
                t.ticketEndTimeDesc, state));
    }
}
