package com.cytabex.ppc.activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of every screen: the host of pagers and dialogs. Dialog buttons call doPositiveClick /
 * doNegativeClick with the dialog's tag.
 */
public abstract class RootActivity extends FragmentActivity {

    /** Shows the dialog under tag, replacing any fragment already under that tag. */
    public void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissDialog(String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public void doPositiveClick(String callerTag, Object data) {
    }

    public void doNegativeClick(String callerTag) {
    }
}
