// Stand-in for the ViewPagerIndicator library's InnerViewPagerAdapter: an adapter that supplies its own tab views.
package com.viewpagerindicator;

import android.view.View;

public interface InnerViewPagerAdapter {
    View getInnerView(int position);
}
