/*
 * Loads the report reasons through ReportDataMgr and shows the same list twice: a single-choice
 * list for the main reason and a multiple-choice list for the others. It then sends the chosen ids
 * with the trimmed text for the game code extra. Both requests answer in onBack. A GetReportData
 * reply fills the lists, and any other successful reply is the report result. mainId holds the
 * single choice, and otherIds the multiple ones, which are also handed to mutipleAdapter.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jiuzhou.discount.R;
import com.prinorio.net.AbstractNetData;
import com.prinorio.net.datasource.report.GetReportData;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.adapter.ReportMutipleAdapter;
import com.prinorio.ui.adapter.ReportSingleAdapter;
import com.prinorio.ui.datamgr.ReportDataMgr;
import com.prinorio.ui.util.ToastUtils;

import java.util.ArrayList;

/**
 * Reports the game of extra "report_gamecode": one main reason (single list), any other reasons
 * (multiple list, the same reasons) and an optional text.
 */
public class ReportActivity extends ActionBarActivity {
    private final ReportSingleAdapter singleAdapter = new ReportSingleAdapter();
    private final ReportMutipleAdapter mutipleAdapter = new ReportMutipleAdapter();
    private final ArrayList<Integer> otherIds = new ArrayList<>();
    /**
     * -1 means no main reason is chosen; submit leaves it out in that case.
     */
    private int mainId = -1;
    private ReportDataMgr dataMgr;
    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedAddWaitingView(true);
        setContentView(R.layout.activity_report);
        setTitle(R.string.report_title);
        contentEt = (EditText) findViewById(R.id.report_content_et);
        singleAdapter.setContext(this);
        mutipleAdapter.setContext(this);
        mutipleAdapter.setSelectIds(otherIds);
        ListView mainLv = (ListView) findViewById(R.id.report_main_lv);
        ListView otherLv = (ListView) findViewById(R.id.report_other_lv);
        mainLv.setAdapter(singleAdapter);
        otherLv.setAdapter(mutipleAdapter);
        mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new tap replaces the previous main reason.
                mainId = singleAdapter.getDatas().get(position).reasonId;
                singleAdapter.setSelectId(mainId);
                singleAdapter.notifyDataSetChanged();
            }
        });
        otherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Boxed on purpose, so that remove(Object) drops the value rather than an index. A
                // false return means the id was absent, so it is added. For example, with [3],
                // tapping 3 gives [], and tapping it again gives [3].
                Integer reasonId = mutipleAdapter.getDatas().get(position).reasonId;
                if (!otherIds.remove(reasonId)) {
                    otherIds.add(reasonId);
                }
                mutipleAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.report_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dataMgr = new ReportDataMgr(this);
        // The waiting view is shown before the request and hidden in onBack, whatever the result.
        showWaiting();
        dataMgr.requestReasons();
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        // The main reason goes first in the list sent.
        if (mainId != -1) {
            ids.add(mainId);
        }
        for (Integer id : otherIds) {
            // Skips a reason already sent as the main one; for example, main 2 with others [2, 5]
            // sends [2, 5].
            if (id != mainId) {
                ids.add(id);
            }
        }
        // With no reason at all, only a toast is shown and no request is sent.
        if (ids.isEmpty()) {
            ToastUtils.showToast(R.string.report_choose_reason);
            return;
        }
        dataMgr.report(getIntent().getStringExtra("report_gamecode"), ids,
                contentEt.getText().toString().trim());
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        hideWaiting();
        // Only what 100 carries response data; every other code is handled as a failure.
        AbstractNetData data = what == 100 ? (AbstractNetData) obj : null;
        // A response code of 200 is the only success; the reply's class tells a reasons load from
        // a report result.
        if (data != null && data.reponseCode == 200) {
            if (data instanceof GetReportData) {
                singleAdapter.setDatas(((GetReportData) data).reasons);
                mutipleAdapter.setDatas(((GetReportData) data).reasons);
                singleAdapter.notifyDataSetChanged();
                mutipleAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showOKToast(R.string.report_thanks);
                finish();
            }
            return;
        }
        ToastUtils.showErrorToast(R.string.report_failed);
        // If the reasons never loaded, loadingFailed offers a reload that requests them again; a
        // failed report after the reasons have loaded only shows the toast.
        if (singleAdapter.getDatas() == null) {
            loadingFailed(new ReloadFunction() {
                @Override
                public void reload() {
                    dataMgr.requestReasons();
                }
            });
        }
    }
}
