package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The detail screen's download button (white text over its coloured background). */
public class GameDetailProgressButton extends DownloadProgressButton {
    public GameDetailProgressButton(Context context) {
        this(context, null);
    }

    public GameDetailProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
