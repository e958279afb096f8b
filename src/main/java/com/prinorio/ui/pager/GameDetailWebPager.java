/*
 * Shows a game's web page inside a WebViewPanel, with a download button bound to the game and its
 * related games. onCreateView only finds the panel. onActivityCreated sets up the button, loads
 * the URL and registers a download refresh handler. onDestroy removes that handler again.
 */
package com.prinorio.ui.pager;

import android.view.LayoutInflater;
import android.view.View;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.ui.widget.WebViewPanel;
import com.cytabex.ppc.activity.RootActivity;

import java.util.ArrayList;

public class GameDetailWebPager extends BasePager {

	public String url;
	public GameBean gameBean;
	public ArrayList<GameBean> relativeGames;
	private WebViewPanel webViewPanel;

	public GameDetailWebPager(RootActivity activity, String url,
			GameBean gameBean, ArrayList<GameBean> relativeGames) {
		super(activity);
		this.url = url;
		this.gameBean = gameBean;
		this.relativeGames = relativeGames;
	}

	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.pager_base,
				null);
		webViewPanel = (WebViewPanel) view
				.findViewById(R.id.gameDetailWebViewPanel1);
		return view;
	}

	@Override
	public void onActivityCreated() {
		webViewPanel.enableDownloadButton(gameBean, relativeGames);
		webViewPanel.loadUrl(url);
		webViewPanel.setDownloadRefreshHandle();
	}

	@Override
	public void onDestroy() {
		// The panel is null if onCreateView never ran, so the handler is removed only when a panel
		// exists, before the base cleanup.
		if (webViewPanel != null) {
			webViewPanel.removeDownloadRefreshHandle();
		}
		super.onDestroy();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onBack(int flag, int type, int cookie, Object obj) {

	}

	@Override
	public String getPageName() {
		return "GameDetailWebPager";
	}

}
