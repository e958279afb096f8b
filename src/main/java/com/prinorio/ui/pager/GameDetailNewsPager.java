package com.prinorio.ui.pager;

import com.prinorio.beans.GameBean;
import com.cytabex.ppc.activity.RootActivity;

import java.util.ArrayList;

/** The game's news page (url) in the web tab, with the download button. */
public class GameDetailNewsPager extends GameDetailWebPager {

	public GameDetailNewsPager(RootActivity activity, String url, GameBean gameBean,
			ArrayList<GameBean> relativeGames) {
		super(activity, url, gameBean, relativeGames);
	}

	@Override
	public String getPageName() {
		return "GameDetailNewsPager";
	}
}
