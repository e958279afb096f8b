/*
 * Rebuilds the panel's children from a gift list. setData clears everything, then adds, for each
 * gift, a bold name, its content and an orange remaining count, with 10 dp above each name to
 * separate the blocks.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameGiftBean;

import java.util.ArrayList;

/** The game's gift packs, one block each: name, content and how many are left. */
public class GameDetailGiftPanel extends DetailPanel {

    public GameDetailGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<GameGiftBean> gifts, int hasBackgroundPic) {
        // Clearing first makes repeated calls replace rather than append; an empty list leaves the
        // panel blank.
        removeAllViews();
        int color = textColor(hasBackgroundPic);
        for (GameGiftBean gift : gifts) {
            TextView name = addText(this, 15);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(color);
            name.setPadding(0, dp(10), 0, 0);
            name.setText(gift.giftName);
            TextView content = addText(this, 13);
            content.setTextColor(color);
            content.setText(gift.giftContent);
            TextView remain = addText(this, 12);
            remain.setTextColor(0xFFFF8800);
            // The remaining count keeps its orange accent whatever the background.
            remain.setText(getContext().getString(R.string.gift_remain, gift.giftRemain));
        }
    }
}
