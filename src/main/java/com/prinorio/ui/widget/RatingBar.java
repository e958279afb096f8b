package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A read-only five-star bar in half steps. Use the fully qualified tag in XML. */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
        setNumStars(5);
        setStepSize(0.5F);
    }

    /** @param star 0 to 5 */
    public void setStar(float star) {
        setRating(star);
    }
}
