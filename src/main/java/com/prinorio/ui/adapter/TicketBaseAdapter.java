package com.prinorio.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.prinorio.beans.GameTicket;

import java.util.ArrayList;
import java.util.List;

/** Base of the ticket lists: subclasses draw rows from list. */
public abstract class TicketBaseAdapter extends BaseAdapter {
    protected Context context;
    protected List<GameTicket> list = new ArrayList<GameTicket>();

    public TicketBaseAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the list given (a null list keeps the current one). */
    public void setList(List<GameTicket> tickets) {
        if (tickets != null) {
            list = tickets;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
