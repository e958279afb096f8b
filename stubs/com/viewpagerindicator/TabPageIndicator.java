// Stand-in for the ViewPagerIndicator library's TabPageIndicator: text tabs sharing the width.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class TabPageIndicator extends TabTextPageIndicator {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutWeight(true);
    }
}
