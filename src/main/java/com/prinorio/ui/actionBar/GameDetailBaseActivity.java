package com.prinorio.ui.actionBar;

/** Base of the game detail screen, whose layout carries its own toolbar (no standard title bar). */
public abstract class GameDetailBaseActivity extends BaseActionBarActivity {
}
