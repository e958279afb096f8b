// Stand-in for FlycoTabLayout's CommonTabLayout: a row of text tabs with a line under the selected one.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final Paint paint = new Paint();
    private OnTabSelectListener listener;
    private int current;
    private int selectColor = 0xFFFF8800;
    private int unselectColor = 0xFF666666;
    private int indicatorColor = 0xFFFF8800;

    /**
     * Reads none of the attributes in attrs, so text size and colours come only from the fixed
     * values and setters here; the library's CommonTabLayout reads its styling from XML.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the entities' titles; colours set earlier apply. */
    public void setTabData(ArrayList<CustomTabEntity> entities) {
        // An empty list simply gives a row with no tabs here, whereas the library's setTabData
        // throws IllegalStateException for a null or empty list.
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < entities.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(entities.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == current) {
                        if (listener != null) {
                            listener.onTabReselect(index);
                        }
                    } else {
                        select(index);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tv);
        }
        if (current >= tabs.size()) {
            current = 0;
        }
        update();
    }

    /** Marks tab i as selected; only a tap reports through onTabSelect. */
    public void setCurrentTab(int i) {
        if (i >= 0 && i < tabs.size()) {
            current = i;
            update();
        }
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        update();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        update();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        update();
    }

    private void select(int i) {
        setCurrentTab(i);
        if (listener != null) {
            listener.onTabSelect(i);
        }
    }

    private void update() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? selectColor : unselectColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (current < tabs.size()) {
            View tab = tabs.get(current);
            paint.setColor(indicatorColor);
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
        }
    }
}
