/*
 * Lists report reasons for a multi-choice picker: each row shows reasonName and is marked selected
 * when its reasonId is in selectIds. Data, context and selection arrive through setters, none of
 * which rebinds, so callers call notifyDataSetChanged after changing them. Context has to be set
 * before the first getView, because inflation uses it.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.net.datasource.report.GetReportData;

import java.util.ArrayList;
import java.util.List;

public class ReportMutipleAdapter extends BaseAdapter {

    private Context context;
    private List<GetReportData.GetReportItem> datas;
    /**
     * Starts empty, so no row is selected. setSelectIds swaps in the caller's list by reference,
     * so later edits to that list show on the next rebind.
     */
    private List<Integer> selectIds = new ArrayList<>();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<GetReportData.GetReportItem> getDatas() {
        return datas;
    }

    public void setDatas(List<GetReportData.GetReportItem> datas) {
        this.datas = datas;
    }

    public void setSelectIds(List<Integer> selectIds) {
        this.selectIds = selectIds;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; row data is reached through getDatas.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply to the
            // row.
            view = LayoutInflater.from(context).inflate(R.layout.activity_report_list_item, parent, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.mProblem.setText(datas.get(position).reasonName);
        if (selectIds.contains(datas.get(position).reasonId)) {
            // Both branches set the state, because a recycled view would otherwise keep the mark
            // of the row it last showed.
            holder.chooseState.setSelected(true);
        } else {
            holder.chooseState.setSelected(false);
        }
        return view;
    }

    class MyViewHolder {
        private TextView mProblem;
        private View chooseState;

        MyViewHolder(View view) {
            this.mProblem = (TextView) view.findViewById(R.id.tv_reason_name);
            this.chooseState = view.findViewById(R.id.report_choose_state);
        }
    }
}
