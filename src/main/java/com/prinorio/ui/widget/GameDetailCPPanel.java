/*
 * Shows a fixed title over one block of publisher facts. setCP recolours both texts and formats
 * company, version name, size and update time into detail_cp_info.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;

/** The game's publisher ("CP") facts: company, version, size and update time. */
public class GameDetailCPPanel extends DetailPanel {
    private TextView title;
    private TextView info;

    public GameDetailCPPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = addText(this, 16);
        title.setText(R.string.detail_cp_title);
        info = addText(this, 13);
    }

    public void setCP(GameBean bean, int hasBackgroundPic) {
        title.setTextColor(textColor(hasBackgroundPic));
        info.setTextColor(textColor(hasBackgroundPic));
        // nz turns null fields into empty strings, so the format shows blanks instead of the word
        // null.
        info.setText(getContext().getString(R.string.detail_cp_info, nz(bean.gameCompany),
                nz(bean.gameVersionName), nz(bean.gameSizeShow), nz(bean.gameUpdateTime)));
    }
}
