/*
 * Lists report reasons for a single-choice picker: a row is marked selected only when its reasonId
 * equals selectId. The setters do not rebind, so callers call notifyDataSetChanged after setDatas
 * or setSelectId. Context has to be set before getView inflates rows.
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

import java.util.List;

public class ReportSingleAdapter extends BaseAdapter {

    private Context context;
    private List<GetReportData.GetReportItem> datas;
    /**
     * -1 marks no row unless some reason actually has id -1.
     */
    private int selectId = -1;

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


    public void setSelectId(int selectId) {
        this.selectId = selectId;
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
        // Both branches set the state, because a recycled view would otherwise keep the mark of
        // the row it last showed.
        if (selectId == datas.get(position).reasonId) {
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
