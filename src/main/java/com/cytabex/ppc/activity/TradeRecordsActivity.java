/*
 * Sets up the trade records screen, turning on the waiting view before the layout is set and
 * placing one records fragment in its container.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.pager.TradeRecordsFragment;

/** Hosts TradeRecordsFragment, which uses this screen's waiting and retry views. */
public class TradeRecordsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedAddWaitingView(true);
        setContentView(R.layout.activity_trade_records);
        setTitle(R.string.trade_records_title);
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.trade_records_container, new TradeRecordsFragment()).commit();
        }
    }
}
