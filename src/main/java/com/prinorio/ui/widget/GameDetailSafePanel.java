package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jiuzhou.discount.R;

/** Static "safety checked" badges under the detail header. */
public class GameDetailSafePanel extends DetailPanel {

    public GameDetailSafePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        addText(this, 12).setText(R.string.detail_safe_badges);
    }
}
