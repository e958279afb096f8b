/*
 * Shows one strategy article from a serialized TacticsBean passed as the "tactics" extra. The
 * article's title goes into a text view and its page into a WebView with a progress spinner. A
 * button opens the linked game's detail screen and then closes this one.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.TacticsBean;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.UIUtils;

public class TacticsActivity extends ActionBarActivity {
	private TacticsBean tactics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tactics);
		setTitle(R.string.tacs_title);
		if (getIntent() != null) {
			// The field stays null if the extra is absent, and initview handles that case.
			tactics = (TacticsBean) getIntent().getSerializableExtra("tactics");
		}
		initview(tactics);
	}

	private void initview(TacticsBean tactics) {
		// With no bean, the title, web page and game button keep their layout defaults and no
		// listeners are set.
		if (tactics == null) {
			return;
		}
		((TextView) findViewById(R.id.tactics_title_tv))
				.setText(tactics.tacticsTitle);
		WebView wb = (WebView) findViewById(R.id.tactics_content_wb);
		wb.getSettings().setDefaultTextEncodingName("utf-8");
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every followed link inside this WebView, and the cache is
				// cleared before each such load.
				view.clearCache(true);
				view.loadUrl(url);
				return true;
			}
		});
		wb.getSettings().setSupportZoom(true);
		wb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner stays visible for any progress below 100 and hides once loading
				// completes.
				if (newProgress == 100) {
					setProgressBarIndeterminateVisibility(false);
				} else {
					setProgressBarIndeterminateVisibility(true);
				}
			}
		});
		wb.loadUrl(tactics.tacticWapUrl);

		findViewById(R.id.tactics_game_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Here tactics is the method parameter, the same object as the field; the
						// screen finishes right after the detail screen is requested.
						UIUtils.gotoGameDetail(tactics.gameCode, null, null,
								null);
						finish();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBack(int reqCode, int arg1, int arg2, Object result) {

	}

	@Override
	public String getActivityName() {
		return "TacticsActivity";
	}
}
