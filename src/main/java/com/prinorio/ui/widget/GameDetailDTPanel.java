/*
 * Builds the detail header. The constructor switches the base vertical layout to horizontal and
 * places a 64 dp icon beside a weighted column of name, info line and star bar. setGameBean then
 * loads the icon, fills and recolours the texts and sets the score.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;

/** The detail header: icon, name, size/version/type and the score in stars. */
public class GameDetailDTPanel extends DetailPanel {
    private ImageView icon;
    private TextView name;
    private TextView info;
    private RatingBar score;

    public GameDetailDTPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overrides the vertical orientation set by DetailPanel's constructor.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(64), dp(64)));
        LinearLayout col = new LinearLayout(context);
        col.setOrientation(VERTICAL);
        col.setPadding(dp(12), 0, 0, 0);
        // Width 0 with weight 1 lets the column take all the width left after the icon.
        addView(col, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        name = addText(col, 18);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        info = addText(col, 12);
        score = new RatingBar(context);
        col.addView(score, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setGameBean(GameBean bean, int hasBackgroundPic) {
        Glide.with(getContext()).load(bean.gameIconSmall)
                .apply(new RequestOptions().placeholder(R.drawable.default_icon1)).into(icon);
        name.setText(bean.gameName);
        info.setText(nz(bean.gameSizeShow) + "  " + nz(bean.gameVersionName) + "  " + nz(bean.gameClass));
        name.setTextColor(textColor(hasBackgroundPic));
        info.setTextColor(textColor(hasBackgroundPic));
        // gameScore is divided by 10 for the 0 to 5 star range, so a score of 45 shows 4.5 stars.
        score.setStar(bean.gameScore / 10F);
    }
}
