/*
 * Shows a game's gift list in a GameDetailGiftPanel. onCreateView inflates the pager layout and
 * finds the panel, and loadData passes it the list and the hasBackgroundPic value, so loadData
 * must run after getView has built the view.
 */
package com.prinorio.ui.pager;

import android.view.LayoutInflater;
import android.view.View;

import com.jiuzhou.discount.R;
import com.prinorio.beans.GameGiftBean;
import com.prinorio.ui.widget.GameDetailGiftPanel;
import com.cytabex.ppc.activity.RootActivity;

import java.util.ArrayList;

/**
 *  礼包的Pager
 *
 *
 */
public class GameDatailGiftPager extends BasePager {
    private ArrayList<GameGiftBean> gifts;
    private GameDetailGiftPanel giftPanel;
    /**
     * Passed to the panel unchanged with the gift list; 0 unless setHasBackgroundPic is called
     * before loadData.
     */
    private int hasBackgroundPic=0;
    public GameDatailGiftPager(RootActivity activity, ArrayList<GameGiftBean> gifts) {
        super(activity);
        this.gifts = gifts;
    }

    public void setHasBackgroundPic(int hasBackgroundPic) {
        this.hasBackgroundPic = hasBackgroundPic;
    }

	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(ctx).inflate(R.layout.pager_gamedetail_gift, null);
		giftPanel=view.findViewById(R.id.game_detail_gift_panel);
		return view;
	}

	@Override
	public void loadData() {
		// A null or empty list leaves the panel untouched.
		if(gifts != null&&gifts.size()>0){
            giftPanel.setData(gifts,hasBackgroundPic);
		}
	}

	@Override
	public String getPageName() {
		// No page name is given, so onResume and onPause report null to MobclickAgent.
		return null;
	}

	@Override
	public void onActivityCreated() {

	}

@Override
public void onBack(int code, int arg1, int arg2, Object data) {

}
}
