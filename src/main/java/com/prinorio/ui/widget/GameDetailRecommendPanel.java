/*
 * Shows a title above one horizontal row of game cells. setData clears the row and adds one cell
 * per game, up to MAX. Each cell has an icon, a one-line name and a tap that opens that game's
 * detail through UIUtils. setTitleColor recolours the title separately, since setData colours only
 * the names it creates.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.ui.util.UIUtils;

import java.util.ArrayList;

/** A titled row of up to four related games; a tap opens that game's detail. */
public class GameDetailRecommendPanel extends DetailPanel {
    private static final int MAX = 4;
    private TextView title;
    private LinearLayout row;

    public GameDetailRecommendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = addText(this, 16);
        title.setText(R.string.detail_recommend_title);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setTitleColor(int hasBackgroundPic) {
        title.setTextColor(textColor(hasBackgroundPic));
    }

    public void setData(ArrayList<GameBean> games, int hasBackgroundPic) {
        // Old cells go first, so a null list leaves the row empty.
        row.removeAllViews();
        if (games == null) {
            return;
        }
        // Stops at the list's end or at four cells, whichever comes first; seven games show the
        // first four.
        for (int i = 0; i < games.size() && i < MAX; i++) {
            // Final so the click listener below can capture this cell's game.
            final GameBean game = games.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, dp(8), 0, 0);
            ImageView icon = new ImageView(getContext());
            cell.addView(icon, new LayoutParams(dp(56), dp(56)));
            Glide.with(getContext()).load(game.gameIconSmall)
                    .apply(new RequestOptions().placeholder(R.drawable.default_icon1)).into(icon);
            TextView name = addText(cell, 12);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextColor(textColor(hasBackgroundPic));
            name.setText(game.gameName);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.gotoGameDetail(game.gameCode, game.gamePkgName, game.gameName, false, game.listcode);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three games each take a third.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
