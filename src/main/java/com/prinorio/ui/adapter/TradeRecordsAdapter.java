/*
 * Binds TradeRecordsBean.RecordElement items to trade_record_item rows showing item name, amount
 * and time. The list passed to the constructor is never replaced, so callers change its contents
 * and then call notifyDataSetChanged.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.TradeRecordsBean;

import java.util.ArrayList;

/** One row per trade record: item, amount and time. Rows follow the list given. */
public class TradeRecordsAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<TradeRecordsBean.RecordElement> records;

    public TradeRecordsAdapter(Context context, ArrayList<TradeRecordsBean.RecordElement> records) {
        this.ctx = context;
        // Stored as given, with no null replacement; getCount reads its size directly, so it must
        // be non-null.
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled rows get all three fields set again, so no value from an earlier record
            // remains.
            view = LayoutInflater.from(ctx).inflate(R.layout.trade_record_item, null);
        }
        TradeRecordsBean.RecordElement r = records.get(position);
        ((TextView) view.findViewById(R.id.trade_item_tv)).setText(r.itemName);
        ((TextView) view.findViewById(R.id.trade_amount_tv)).setText(r.amount);
        ((TextView) view.findViewById(R.id.trade_time_tv)).setText(r.tradeTime);
        return view;
    }
}
