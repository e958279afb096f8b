package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The ranking grid's download button; its text colour follows the rank. */
public class RankProgressButton extends DownloadProgressButton {
    public RankProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a colour resource id (R.color.cmmn_red ...), not a colour. */
    public void setTextColor(int colorResId) {
        textColor = getResources().getColor(colorResId);
        invalidate();
    }
}
