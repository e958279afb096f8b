// Stand-in for the ViewPagerIndicator library's TabTextPageIndicator: text tabs from the page titles, with news dots.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One TextView per adapter.getPageTitle(i); the selected one is orange. A tap selects the page and
 * page events are forwarded to the listener. News dots are kept by index and survive rebuilds.
 */
public class TabTextPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout row;
    private final SparseBooleanArray dots = new SparseBooleanArray();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private boolean weight;

    public TabTextPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** true: the tabs share the width equally; false: each is as wide as its text. */
    public void setLayoutWeight(boolean weight) {
        this.weight = weight;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /** Shows or hides the red dot of tab index (kept for tabs not built yet; negative ignored). */
    public void setNewsCirle(int index, boolean show) {
        if (index < 0) {
            return;
        }
        dots.put(index, show);
        if (index < row.getChildCount()) {
            decorate(index);
        }
    }

    /** Rebuilds the tabs from the adapter. */
    public void notifyDataSetChanged() {
        row.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tv.setText(title == null ? "" : title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setPadding(pad, 0, pad, 0);
            tv.setCompoundDrawablePadding(pad / 4);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            row.addView(tv, weight ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            decorate(i);
        }
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    private void decorateAll() {
        for (int i = 0; i < row.getChildCount(); i++) {
            decorate(i);
        }
    }

    private void decorate(int i) {
        TextView tv = (TextView) row.getChildAt(i);
        tv.setTextColor(i == pager.getCurrentItem() ? 0xFFFF8800 : 0xFF666666);
        GradientDrawable dot = null;
        if (dots.get(i)) {
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFF44336);
            dot.setSize(size, size);
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        decorateAll();
        if (position < row.getChildCount()) {
            View tab = row.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
