package com.prinorio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jiuzhou.discount.R;

/**
 * The detail screen's download button (white text over its coloured background): the progress is
 * drawn in the orange accent and a tap acts on the state, until a caller sets its own.
 */
public class GameDetailProgressButton extends DownloadProgressButton {
    public GameDetailProgressButton(Context context) {
        this(context, null);
    }

    public GameDetailProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        downloadColor = getResources().getColor(R.color.cmmn_orange);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailProgressButton.this.onClick();
            }
        });
    }
}
