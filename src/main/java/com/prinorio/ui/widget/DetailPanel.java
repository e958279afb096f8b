/*
 * Shared base for the detail panels. The constructor sets a vertical layout with 12/8 dp padding.
 * Subclasses build their rows with addText, then recolour them through textColor once they know
 * whether a background picture is shown.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinorio.ui.util.CommonUtils;

/**
 * Base of the game-detail panels: a vertical LinearLayout whose text is white over the
 * background picture (hasBackgroundPic 1) and dark on the white theme (0).
 */
public abstract class DetailPanel extends LinearLayout {

    public DetailPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(dp(12), dp(8), dp(12), dp(8));
    }

    public void setVisiable(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 1 gives white; 0 or any other value gives the dark grey 0xFF333333.
     */
    static int textColor(int hasBackgroundPic) {
        return hasBackgroundPic == 1 ? Color.WHITE : 0xFF333333;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    int dp(int v) {
        return CommonUtils.dip2px(getContext(), v);
    }

    /**
     * Each new TextView starts dark, as textColor(0), and is appended to parent; callers recolour
     * it for a background picture.
     */
    TextView addText(ViewGroup parent, float sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(textColor(0));
        parent.addView(tv);
        return tv;
    }
}
