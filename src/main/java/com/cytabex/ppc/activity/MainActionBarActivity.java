package com.cytabex.ppc.activity;

import com.prinorio.ui.actionBar.ActionBarActivity;

/** The main screen's title bar: the logo on the left (setLeftActionBtn), no back action. */
public abstract class MainActionBarActivity extends ActionBarActivity {
}
