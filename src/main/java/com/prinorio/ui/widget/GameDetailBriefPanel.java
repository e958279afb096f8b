/*
 * Shows a title and a description cut to four lines with an ellipsis. The click listener on the
 * description flips expanded and switches the line limit between unlimited and four. setGameBean
 * recolours both texts and fills the description.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;

/** The game's description under a title; a tap on the text expands or collapses it. */
public class GameDetailBriefPanel extends DetailPanel {
    private static final int COLLAPSED_LINES = 4;
    private TextView title;
    private TextView desc;
    private boolean expanded;

    public GameDetailBriefPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = addText(this, 16);
        title.setText(R.string.detail_brief_title);
        desc = addText(this, 14);
        desc.setMaxLines(COLLAPSED_LINES);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the panel, so setting a new description keeps the current
                // expanded or collapsed state.
                expanded = !expanded;
                desc.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void setGameBean(GameBean bean, int hasBackgroundPic) {
        title.setTextColor(textColor(hasBackgroundPic));
        desc.setTextColor(textColor(hasBackgroundPic));
        desc.setText(bean.gameDesc);
    }
}
