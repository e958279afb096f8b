/*
 * Adapts a list of tag strings to tag_item views, each inflated row being a TextView whose text is
 * the tag. The list reference is kept, so changes made to that same list show at the next
 * notifyDataSetChanged.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuzhou.discount.R;

import java.util.ArrayList;

/** One chip per tag; a null list counts as empty. */
public class TagsAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<String> tags;

    public TagsAdapter(Context context, ArrayList<String> tags) {
        this.ctx = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.tags = tags != null ? tags : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public String getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The cast on the next line requires the root of tag_item to be a TextView; inflating
            // against parent gives it the list's layout params.
            view = LayoutInflater.from(ctx).inflate(R.layout.tag_item, parent, false);
        }
        ((TextView) view).setText(tags.get(position));
        return view;
    }
}
