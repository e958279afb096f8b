/*
 * Draws and drives a game's download button from the state that AppManagerCenter reports for the
 * bound game. setGameInfo binds the game and redraws. onDraw asks for the state and progress anew
 * each time and picks the label; for downloading, waiting or paused it also draws a rounded track
 * filled up to the progress. onClick sends the state to the matching AppManagerCenter call and
 * redraws. Subclasses adjust downloadColor and textColor through the protected fields.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;

/**
 * A game's download button: the state text over the view's background, and while a task exists a
 * darkened track with the progress filled in downloadColor. The state is read on every draw.
 */
public abstract class DownloadProgressButton extends View {
    /**
     * Null until setGameInfo; a null game reads as APP_STATE_UNEXIST with 0 progress, and a tap
     * does nothing.
     */
    protected GameBean game;
    protected int downloadColor = Color.WHITE;
    protected int textColor = Color.WHITE;
    /**
     * One paint serves track, fill and text, so each draw sets its colour first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setGameInfo(GameBean game) {
        this.game = game;
        invalidate();
    }

    public void setDownloadColor(int color) {
        downloadColor = color;
        invalidate();
    }

    /**
     * Queried on every call rather than cached, so any redraw shows the current state.
     */
    private int state() {
        return game == null ? AppManagerCenter.APP_STATE_UNEXIST
                : AppManagerCenter.getGameAppState(game.gamePkgName, game.gameCode, game.gameVersionCode);
    }

    /** Acts on the current state: download, pause, continue, install or open. */
    public void onClick() {
        if (game == null) {
            return;
        }
        // Downloading and waiting both pause; APP_STATE_UPDATE, UNEXIST and any other state fall
        // to default and start a download.
        switch (state()) {
            case AppManagerCenter.APP_STATE_DOWNLOADING:
            case AppManagerCenter.APP_STATE_WAITING:
                AppManagerCenter.pauseDownload(game.gamePkgName);
                break;
            case AppManagerCenter.APP_STATE_PAUSED:
                AppManagerCenter.continueDownload(game.gamePkgName);
                break;
            case AppManagerCenter.APP_STATE_DOWNLOADED:
                AppManagerCenter.installApp(game.gameCode);
                break;
            case AppManagerCenter.APP_STATE_INSTALLED:
                AppManagerCenter.openApp(game.gamePkgName);
                break;
            default:
                AppManagerCenter.startDownload(game);
        }
        // Redraws so the label shows whatever state the call has left.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int state = state();
        int progress = game == null ? 0 : AppManagerCenter.getProgress(game.gamePkgName);
        String text;
        switch (state) {
            case AppManagerCenter.APP_STATE_DOWNLOADING:
                text = getContext().getString(R.string.download_btn_percent, progress);
                break;
            case AppManagerCenter.APP_STATE_WAITING:
                text = getContext().getString(R.string.download_btn_waiting);
                break;
            case AppManagerCenter.APP_STATE_PAUSED:
                text = getContext().getString(R.string.download_btn_continue);
                break;
            case AppManagerCenter.APP_STATE_DOWNLOADED:
                text = getContext().getString(R.string.download_btn_install);
                break;
            case AppManagerCenter.APP_STATE_INSTALLED:
                text = getContext().getString(R.string.download_btn_open);
                break;
            case AppManagerCenter.APP_STATE_UPDATE:
                text = getContext().getString(R.string.download_btn_update);
                break;
            default:
                text = getContext().getString(R.string.download_btn_download);
        }
        int w = getWidth(), h = getHeight();
        // The track is drawn only while a task exists; other states show the text alone over the
        // view's background.
        if (state == AppManagerCenter.APP_STATE_DOWNLOADING || state == AppManagerCenter.APP_STATE_WAITING
                || state == AppManagerCenter.APP_STATE_PAUSED) {
            // A radius of half the height makes both ends fully round.
            float r = h / 2f;
            rect.set(0, 0, w, h);
            paint.setColor(0x33000000);
            canvas.drawRoundRect(rect, r, r, paint);
            canvas.save();
            // Clips to the filled fraction: at width 300 and progress 40 the fill covers x 0 to
            // 120, and drawing the same rounded rect under the clip keeps its left end round.
            canvas.clipRect(0, 0, w * progress / 100f, h);
            paint.setColor(downloadColor);
            canvas.drawRoundRect(rect, r, r, paint);
            canvas.restore();
        }
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs; ascent is
        // negative, so for ascent -14 and descent 4 the baseline sits 5 px below the middle.
        canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
