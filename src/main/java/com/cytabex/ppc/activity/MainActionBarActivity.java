package com.cytabex.ppc.activity;

import com.prinorio.ui.actionBar.ActionBarActivity;

/** Base of the main screen: ActionBarActivity's title bar, whose left button MainActivity2 turns into its logo. */
public abstract class MainActionBarActivity extends ActionBarActivity {
}
