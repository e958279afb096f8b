/*
 * Shows GameCommentBean items as comment_list_item rows, reusing a row view when one is passed in.
 * setComments keeps a reference to the caller's list rather than a copy, so comments appended to
 * that list appear at the next notifyDataSetChanged.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameCommentBean;
import com.prinorio.ui.widget.RatingBar;

import java.util.ArrayList;

/** One row per comment: user, stars, time and text. */
public class GameDetailCommentAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<GameCommentBean> comments = new ArrayList<GameCommentBean>();

    public GameDetailCommentAdapter(Context context) {
        this.ctx = context;
    }

    /** Keeps the list given: the data manager appends later pages to it. */
    public void setComments(ArrayList<GameCommentBean> comments) {
        if (comments != null) {
            this.comments = comments;
        }
        // Notifies even when the argument is null, so the current list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public GameCommentBean getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.comment_list_item, null);
        }
        // commentStar is stored times ten, as doSendComment sends it, so 45 becomes 4.5 stars on
        // the RatingBar.
        GameCommentBean c = comments.get(position);
        ((TextView) view.findViewById(R.id.comment_user_tv)).setText(c.userName);
        ((TextView) view.findViewById(R.id.comment_time_tv)).setText(c.commentTime);
        ((TextView) view.findViewById(R.id.comment_content_tv)).setText(c.commentContent);
        ((RatingBar) view.findViewById(R.id.comment_star_rb)).setStar(c.commentStar / 10F);
        return view;
    }
}
