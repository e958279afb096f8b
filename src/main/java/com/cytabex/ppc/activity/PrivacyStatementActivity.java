/*
 * Shows the privacy text in the shared text page layout, titled with the privacy statement tip
 * string; nothing else on the screen is bound.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;

/** The privacy statement text. */
public class PrivacyStatementActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setTitle(R.string.privacy_statement_tip);
        ((TextView) findViewById(R.id.text_page_tv)).setText(R.string.privacy_text);
    }
}
