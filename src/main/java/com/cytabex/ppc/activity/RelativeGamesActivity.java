/*
 * Builds its rows by hand rather than with an adapter. addRow inflates one row per game, binds the
 * icon, the name and a GameDetailProgressButton, and keeps the button in buttons. The featured
 * game goes into its own container and the related games into a list below it. While the screen is
 * resumed, the registered UIDownLoadListener invalidates every kept button on each update so that
 * each one redraws its state.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.widget.GameDetailProgressButton;

import java.util.ArrayList;

/** A game being downloaded and up to 8 related games, each with its download button. */
public class RelativeGamesActivity extends ActionBarActivity {
    public static final String EXTRA_GAME = "relative_game";
    public static final String EXTRA_GAMES = "relative_games";

    /**
     * Holds the button of every row built in onCreate, the featured game's included.
     */
    private final ArrayList<GameDetailProgressButton> buttons = new ArrayList<>();

    private final UIDownLoadListener listener = new UIDownLoadListener() {
        @Override
        public void onRefreshUI(String pkgName) {
            // pkgName is ignored, and every button redraws on each update.
            for (GameDetailProgressButton b : buttons) {
                b.invalidate();
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative);
        setTitle(R.string.relative_title);
        addRow((ViewGroup) findViewById(R.id.relative_game_fl), (GameBean) getIntent().getSerializableExtra(EXTRA_GAME));
        ArrayList<GameBean> games = (ArrayList<GameBean>) getIntent().getSerializableExtra(EXTRA_GAMES);
        ViewGroup list = (ViewGroup) findViewById(R.id.relative_list_ll);
        // Caps the list at 8 rows; for example, 12 games give only the first 8, and 3 games give
        // 3.
        for (int i = 0; i < games.size() && i < 8; i++) {
            addRow(list, games.get(i));
        }
    }

    private void addRow(ViewGroup parent, GameBean game) {
        // Inflated against the parent for its layout params but not attached, so the row is bound
        // first and then added once at the end.
        View row = getLayoutInflater().inflate(R.layout.relative_item, parent, false);
        Glide.with(this).load(game.gameIconSmall).placeholder(getDrawable(R.drawable.default_icon1))
                .into((ImageView) row.findViewById(R.id.relative_icon_iv));
        ((TextView) row.findViewById(R.id.relative_name_tv)).setText(game.gameName);
        GameDetailProgressButton btn = (GameDetailProgressButton) row.findViewById(R.id.relative_btn);
        btn.setGameInfo(game);
        buttons.add(btn);
        parent.addView(row);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManagerCenter.setDownloadRefreshHandle(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManagerCenter.removeDownloadRefreshHandle(listener);
    }
}
