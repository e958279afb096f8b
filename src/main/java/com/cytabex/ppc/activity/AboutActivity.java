/*
 * Fills the shared text page layout with the about string, formatted from the app name and the
 * installed package's version name.
 */
package com.cytabex.ppc.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;

/** The app name and its version name. */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setTitle(R.string.set_about);
        // Starts empty so that a failed package lookup still formats the text, with a blank
        // version.
        String version = "";
        try {
            // Flag 0 requests no extra package details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text_page_tv)).setText(getString(R.string.about_text,
                getString(R.string.app_name), version));
    }
}
