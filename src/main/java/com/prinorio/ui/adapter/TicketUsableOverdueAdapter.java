/*
 * Binds GameTicketNumber items to ticket_my_item rows: the amount formatted through CommonUtils
 * into ticket_real_money, the ticket and game names, the end description and a state text. flag is
 * fixed in the constructor and changes only the row's transparency. setData keeps the caller's
 * list without copying it.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameTicketNumber;
import com.prinorio.ui.util.CommonUtils;

import java.util.ArrayList;

/**
 * The user's tickets. Flag 1 lists usable ones; flag 2 used or expired ones, greyed out.
 */
public class TicketUsableOverdueAdapter extends BaseAdapter {
    private Context ctx;
    private int flag;
    private ArrayList<GameTicketNumber> list = new ArrayList<GameTicketNumber>();

    public TicketUsableOverdueAdapter(Context context, int flag) {
        this.ctx = context;
        this.flag = flag;
    }

    /** Keeps the list given (the pager's own list). */
    public void setData(ArrayList<GameTicketNumber> list) {
        // Unlike the other adapters, this does not call notifyDataSetChanged; the caller has to.
        if (list != null) {
            this.list = list;
        }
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.ticket_my_item, null);
        }
        GameTicketNumber t = list.get(position);
        ((TextView) view.findViewById(R.id.ticket_value_tv)).setText(
                ctx.getString(R.string.ticket_real_money, CommonUtils.Integer2Float2String(t.realAmount)));
        ((TextView) view.findViewById(R.id.ticket_name_tv)).setText(t.ticketName);
        ((TextView) view.findViewById(R.id.ticket_game_tv)).setText(t.gameName);
        ((TextView) view.findViewById(R.id.ticket_end_tv)).setText(t.ticketEndTimeDesc);
        // A missing state counts as 1; 2 shows used, 3 expired, and any other value, null
        // included, shows usable.
        int state = t.ticketState == null ? 1 : t.ticketState;
        ((TextView) view.findViewById(R.id.ticket_state_tv)).setText(
                state == 2 ? R.string.ticket_state_used : state == 3 ? R.string.ticket_state_expired
                        : R.string.ticket_state_usable);
        // Flag 2 rows are drawn at half opacity, all others opaque; set on every bind because rows
        // are recycled.
        view.setAlpha(flag == 2 ? 0.5F : 1F);
        return view;
    }
}
