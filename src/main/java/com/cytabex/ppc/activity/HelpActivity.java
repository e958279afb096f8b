/*
 * Shows the help string in the shared text page layout, which the about and privacy screens also
 * use, titled with the help label.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;

/** The help text. */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setTitle(R.string.set_help);
        ((TextView) findViewById(R.id.text_page_tv)).setText(R.string.help_text);
    }
}
