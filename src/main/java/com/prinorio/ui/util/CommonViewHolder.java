/*
 * Caches a row's child views by id so that each findViewById runs once per row. The holder is
 * stored in the row view's tag, so a recycled row hands back the same holder and its cache.
 */
package com.prinorio.ui.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** A list-row holder kept in the row's tag; each view is looked up once. */
public class CommonViewHolder {
    public View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * A recycled convertView must have been made through this method, because its tag is cast to
     * the holder; a null convertView inflates the layout and gets a new holder.
     */
    public static CommonViewHolder getCommonViewHolder(View convertView, Context ctx, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(LayoutInflater.from(ctx).inflate(layoutId, null));
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        View v = views.get(id);
        // A lookup that found nothing is stored as null and searched again on the next call.
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return v;
    }

    public <T extends View> T getView(int id, Class<T> cls) {
        return cls.cast(getView(id));
    }

    public TextView getTv(int id) {
        return (TextView) getView(id);
    }
}
