/*
 * Shows the GameBeanEx list passed in EXTRA_GAMES, titled from EXTRA_TITLE, as rows of icon, name,
 * size and checkbox. Each GameBeanEx carries its own checked flag. Tapping a row flips that flag
 * and redraws, so the checkbox only mirrors the model and is never read back. The download button
 * calls UIUtils.downloadApp for each checked game and closes the screen; the close button just
 * finishes.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBeanEx;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.UIUtils;

import java.util.ArrayList;

/** The essential games not yet installed, each checked at first; downloads the checked ones. */
public class NessaryGamesActivity extends ActionBarActivity {
    public static final String EXTRA_TITLE = "nessary_title";
    public static final String EXTRA_GAMES = "nessary_games";

    private ArrayList<GameBeanEx> games;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized list is cast without a type check, which is why the method suppresses
        // unchecked warnings.
        games = (ArrayList<GameBeanEx>) getIntent().getSerializableExtra(EXTRA_GAMES);
        setContentView(R.layout.activity_nessary);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return games.size();
            }

            @Override
            public Object getItem(int position) {
                return games.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, and every view in them is bound again for
                // this position.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.nessary_item, parent, false);
                GameBeanEx g = games.get(position);
                // Glide loads the small icon with a placeholder. Loading into the same ImageView
                // of a recycled row replaces its earlier request, so an old icon does not land on
                // a new game.
                Glide.with(NessaryGamesActivity.this).load(g.bean.gameIconSmall).placeholder(getDrawable(R.drawable.default_icon1))
                        .into((ImageView) row.findViewById(R.id.nessary_icon_iv));
                ((TextView) row.findViewById(R.id.nessary_name_tv)).setText(g.bean.gameName);
                ((TextView) row.findViewById(R.id.nessary_size_tv)).setText(g.bean.gameSizeShow);
                ((CheckBox) row.findViewById(R.id.nessary_check_cb)).setChecked(g.checked);
                return row;
            }
        };
        ListView lv = (ListView) findViewById(R.id.nessary_lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the model flag, not the CheckBox; notifyDataSetChanged then redraws the
                // box from the flag.
                games.get(position).checked = !games.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.nessary_download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads start in list order and only for checked games.
                for (GameBeanEx g : games) {
                    if (g.checked) {
                        UIUtils.downloadApp(g.bean);
                    }
                }
                // Finishes even when no game is checked, in which case nothing is downloaded.
                finish();
            }
        });
        findViewById(R.id.nessary_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
