/*
 * Reads a keyword from the box and passes the trimmed text to UIUtils.gotoSearchTagActivity, from
 * either the search button or the keyboard's action key. An empty keyword only shows a toast. The
 * box starts with the EXTRA_KEYWORD text, or empty when the extra is absent.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;

/** A keyword box (prefilled from EXTRA_KEYWORD); submitting lists the matching games. */
public class SearchActivity extends ActionBarActivity {
    public static final String EXTRA_KEYWORD = "search_keyword";

    private EditText keywordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle(R.string.search_title);
        keywordEt = (EditText) findViewById(R.id.search_et);
        keywordEt.setText(getIntent().getStringExtra(EXTRA_KEYWORD));
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes down and up: search once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                // Returns true for every editor action, so the ignored key-up is consumed too.
                return true;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed first, so a keyword of only spaces counts as empty.
        String keyword = keywordEt.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtils.showToast(R.string.search_empty);
        } else {
            UIUtils.gotoSearchTagActivity(keyword);
        }
    }
}
