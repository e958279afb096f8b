/*
 * Builds one label and one single-line EditText per profile field at runtime, prefilled from
 * ModifyPersonalInfoDataManager. LABELS, oldValues, fields and the switch in save all share the
 * indexes 0 to 7, so a field added or moved must keep that order in all four places. save stages
 * each changed field on the manager and then sends one modifyPersonalInfo request. The reply
 * arrives in onBack.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.net.datasource.modifypersonalinfo.ModifyPersonalInfoData;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.datamgr.ModifyPersonalInfoDataManager;
import com.prinorio.ui.util.ToastUtils;

/**
 * Edits the current user's profile through ModifyPersonalInfoDataManager; only changed fields
 * are sent, and nothing when none changed.
 */
public class ModifyInfoActivity extends ActionBarActivity {
    private static final int[] LABELS = {R.string.modify_nickname, R.string.modify_mood, R.string.modify_gender,
            R.string.modify_age, R.string.modify_province, R.string.modify_city, R.string.modify_interest,
            R.string.modify_mobile};

    /**
     * Sized from LABELS so that each label gets exactly one field at the same index.
     */
    private final EditText[] fields = new EditText[LABELS.length];
    private String[] oldValues;
    private ModifyPersonalInfoDataManager infoMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        setTitle(R.string.modify_title);
        infoMgr = new ModifyPersonalInfoDataManager(this);
        // Same order as LABELS; index 3 holds the age as a string.
        oldValues = new String[]{infoMgr.getNickName(), infoMgr.getMood(), infoMgr.getGender(),
                infoMgr.getAgeString(), infoMgr.getProvince(), infoMgr.getCity(), infoMgr.getInterest(),
                infoMgr.getMobilephone()};
        LinearLayout fieldsLl = (LinearLayout) findViewById(R.id.modify_fields_ll);
        for (int i = 0; i < LABELS.length; i++) {
            TextView label = new TextView(this);
            label.setText(LABELS[i]);
            fieldsLl.addView(label);
            // A null value becomes "", so save treats an untouched empty field as unchanged rather
            // than comparing against null.
            if (oldValues[i] == null) {
                oldValues[i] = "";
            }
            fields[i] = new EditText(this);
            fields[i].setSingleLine();
            fields[i].setText(oldValues[i]);
            fieldsLl.addView(fields[i]);
        }
        // The age field takes digits only, at most three, for example 0 to 999, which keeps
        // Integer.parseInt in save within range.
        fields[3].setInputType(InputType.TYPE_CLASS_NUMBER);
        fields[3].setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        findViewById(R.id.modify_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        boolean changed = false;
        for (int i = 0; i < fields.length; i++) {
            // Trimmed before comparing, so "  Bob " against a stored "Bob" counts as unchanged and
            // is not sent.
            String value = fields[i].getText().toString().trim();
            if (value.equals(oldValues[i])) {
                continue;
            }
            changed = true;
            switch (i) {
                case 0: infoMgr.modifyNickName(value); break;
                case 1: infoMgr.modifyMood(value); break;
                case 2: infoMgr.modifyGender(value); break;
                // An age cleared to empty is sent as 0.
                case 3: infoMgr.modifyAge(value.isEmpty() ? 0 : Integer.parseInt(value)); break;
                case 4: infoMgr.modifyProvice(value); break;
                case 5: infoMgr.modifyCity(value); break;
                case 6: infoMgr.modifyInterest(value); break;
                // The default case is index 7, the mobile number.
                default: infoMgr.modifyMobilePhone(value); break;
            }
        }
        // With nothing changed, the screen closes without any request.
        if (changed) {
            infoMgr.modifyPersonalInfo();
        } else {
            finish();
        }
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        // Success needs both what 100 and a result of 1. Any other reply shows the failure toast
        // and keeps the screen open, so the user can edit and save again.
        if (what == 100 && ((ModifyPersonalInfoData) obj).result == 1) {
            ToastUtils.showOKToast(R.string.modify_success);
            finish();
        } else {
            ToastUtils.showErrorToast(R.string.modify_failed);
        }
    }
}
