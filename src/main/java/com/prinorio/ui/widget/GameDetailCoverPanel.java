package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The game's screenshots, one ImageView each in the horizontal list given by setLv. Display
 * type 1 shows landscape thumbnails, any other value portrait ones.
 */
public class GameDetailCoverPanel extends DetailPanel {
    private LinearLayout lv;

    public GameDetailCoverPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLv(LinearLayout lv) {
        this.lv = lv;
    }

    public void setGameImgUrl(ArrayList<String> urls, int displayType) {
        lv.removeAllViews();
        boolean landscape = displayType == 1;
        for (String url : urls) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(landscape ? 200 : 120),
                    dp(landscape ? 120 : 200));
            lp.rightMargin = dp(8);
            lv.addView(iv, lp);
            Glide.with(getContext()).load(url).into(iv);
        }
    }
}
