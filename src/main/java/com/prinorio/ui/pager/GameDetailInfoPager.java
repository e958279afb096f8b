/*
 * Shows a game's detail page (screenshot strip, description, developer panel, tag grid,
 * recommended games) together with a list of discount tickets for that game. The constructor
 * starts a ticket request through TicketStoreMgr with this pager as the callback. onBack feeds the
 * result into the ticket adapter that initView creates, so a reply that arrives before the view
 * exists is dropped. onActivityCreated fills the panels from the GameBean passed in. Tapping a
 * ticket button checks login, then asks the server for a purchase chance, then shows a confirm
 * dialog whose button starts TicketBuyActivity with a payment order.
 */
package com.prinorio.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.jolo.jolopay.utils.JoloPayJoloOrder;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameTicket;
import com.prinorio.net.AbstractNetData;
import com.prinorio.net.datasource.ticket.TicketStoreData;
import com.prinorio.ui.adapter.TagsAdapter;
import com.prinorio.ui.adapter.TicketBaseAdapter;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.GameDetailPagerManager;
import com.prinorio.ui.datamgr.TicketBuyChanceMgr;
import com.prinorio.ui.datamgr.TicketStoreMgr;
import com.prinorio.ui.dialog.TextJDialog;
import com.prinorio.ui.dialog.TicketDialog;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.GameDetailBriefPanel;
import com.prinorio.ui.widget.GameDetailCPPanel;
import com.prinorio.ui.widget.GameDetailCoverPanel;
import com.prinorio.ui.widget.GameDetailRecommendPanel;
import com.prinorio.ui.widget.ScrollListView;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.activity.TicketBuyActivity;

import java.util.ArrayList;

public class GameDetailInfoPager extends BasePager {
	/**
	 * Tag for the not-logged-in dialog; doPositiveClick compares the clicked dialog's tag against
	 * it to decide whether to start login.
	 */
	private final static String LOGIN_DIALOG = "login_dialog";

	private ScrollView scrollView;

	private GameDetailCoverPanel coverPanel;
	private GameDetailBriefPanel briefPanel;
	private GameDetailCPPanel cpPanel;
	private GameDetailRecommendPanel recommendPanel;

	private ImageButton addToFavorIBtn;
	/**
	 * Styling flag handed to the CP, brief and recommend panels. It is read only in
	 * onActivityCreated, so setHasBackgroundPic must be called before that to take effect.
	 */
	private int hasBackgroundPic = 0;

	private GameBean gameBean;
	private ArrayList<GameBean> relativeGames;

	private GridView tagsGV;
	private TagsAdapter tagsAdapter;

	private ScrollListView ticketLV;

	private GameDetailTicketAdapter ticketAdapter;

	private GameDetailActivityNew detailActivity;

	private TicketStoreMgr mStoreMgr;

	/**
	 * Shows the waiting state and fires the single-game ticket request at once. The reply comes
	 * back through onBack on this pager.
	 */
	public GameDetailInfoPager(RootActivity activity, String gameCode, GameBean gameBean,
			ArrayList<GameBean> relativeGames) {
		super(activity);

		this.gameBean = gameBean;
		this.relativeGames = relativeGames;

		this.detailActivity = (GameDetailActivityNew) activity;
		this.showWaiting();
		if (mStoreMgr == null) {
			mStoreMgr = new TicketStoreMgr(this);
		}
		mStoreMgr.singlGameRequest(gameCode);
	}

	public void setHasBackgroundPic(int hasBackgroundPic) {
		this.hasBackgroundPic = hasBackgroundPic;
	}

	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.pager_game_detail, null);

		scrollView = (ScrollView) view.findViewById(R.id.game_detail_nsv);

		initView(view);

		return view;
	}

	private void initView(View view) {
		cpPanel = (GameDetailCPPanel) view.findViewById(R.id.game_detail_cppanel);

		coverPanel = (GameDetailCoverPanel) view.findViewById(R.id.game_detail_cover_panel);
		// The cover panel is given its own inner LinearLayout, into which the screenshots set
		// later are placed.
		LinearLayout coverLL = (LinearLayout) coverPanel.findViewById(R.id.cover_list);
		coverPanel.setLv(coverLL);

		briefPanel = (GameDetailBriefPanel) view.findViewById(R.id.game_detail_brief_panel);

		recommendPanel = (GameDetailRecommendPanel) view.findViewById(R.id.game_detail_recommend_panel);

		ticketLV = (ScrollListView) view.findViewById(R.id.ticket_lv);
		// The ticket list adapter is created here, empty, and stays empty until onBack delivers
		// the ticket list.
		ticketAdapter = new GameDetailTicketAdapter(activity);
		ticketLV.setAdapter(ticketAdapter);

		tagsGV = (GridView) view.findViewById(R.id.tags_grid);
		tagsAdapter = new TagsAdapter(detailActivity.getApplicationContext(), gameBean.gameTag);
		tagsGV.setAdapter(tagsAdapter);
		// When the game has no tags, the whole container holding the grid is hidden, not just the
		// grid, so no empty tag section shows.
		if (tagsAdapter.getCount() == 0)
			((View) tagsGV.getParent()).setVisibility(View.GONE);

		tagsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tapped tag opens a search by that tag's text.
				UIUtils.gotoSearchTagActivity(tagsAdapter.getItem(position));
			}
		});
	}

	@Override
	public void onActivityCreated() {
		showPanel(gameBean);

		// The recommend panel stays hidden unless there is at least one related game. The list is
		// passed through detailActivity.relativeGame before display.
		if (recommendPanel != null && relativeGames != null && relativeGames.size() > 0) {
			recommendPanel.setTitleColor(hasBackgroundPic);
			recommendPanel.setData(detailActivity.relativeGame(relativeGames), hasBackgroundPic);
			recommendPanel.setVisiable(true);
		}
	}

	/**
	 * Each panel is made visible only when it has data: the CP panel needs a bean, the brief needs
	 * a non-empty description, and the covers need at least one screenshot. The screenshots list
	 * is dereferenced without a null check.
	 */
	private void showPanel(GameBean gameBean) {
		if (gameBean != null) {
			cpPanel.setVisiable(true);
			cpPanel.setCP(gameBean, hasBackgroundPic);
		}

		if (gameBean != null && !TextUtils.isEmpty(gameBean.gameDesc)) {
			briefPanel.setVisiable(true);
			briefPanel.setGameBean(gameBean, hasBackgroundPic);
		}

		if (gameBean != null && gameBean.screenshots.size() > 0) {
			coverPanel.setGameImgUrl(gameBean.screenshots, gameBean.gameImgDisplayType);
			coverPanel.setVisiable(true);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onBack(int flag, int type, int cookie, Object obj) {
		// Replies that are not a TicketStoreData are ignored. So is a reply that arrives before
		// onCreateView has built the adapter.
		if (obj instanceof TicketStoreData && ticketAdapter != null) {
			ticketAdapter.setList(((TicketStoreData) obj).tickets);
		}
	}

	@Override
	public void onDestroy() {
		// 解除对当前页面的引用关系，防止内存泄露
		if (dm != null)
			dm.setNullListener();
		mStoreMgr.setNullListener();
	}

	@Override
	public String getPageName() {
		return "GameDetailInfoPager";
	}

	private GameDetailPagerManager dm;

	@Override
	public void doPositiveClick(String tag, Object data) {
		// Only the login dialog is handled. A positive click on any other tagged dialog does
		// nothing here.
		if (LOGIN_DIALOG.equals(tag)) {
			UIUtils.doLogin(GameDetailActivityNew.thisActivity, 0);
		}
	}

	/**
	 * ticketlist holder
	 */
	static class ViewHolder {
		/**
		 * Caches one row's child views so that recycled rows skip the findViewById lookups.
		 */
		TextView bgRealAccountTV;
		TextView ticketNameTV;
		TextView saleAccountTV;
		TextView RealAccountTV;
		TextView remainTV;
		ProgressBar remainProgressBar;
		TextView lastTimeDescTV;
		TextView buyOrFreeTV;
	}

	@SuppressWarnings("unused")
	class GameDetailTicketAdapter extends TicketBaseAdapter {

		/**
		 * Ticket type codes compared against getTicketType() in getView to choose the row's
		 * button. SYSTEM_SEND has no branch there.
		 */
		public final Byte FREE_GET = (byte) 1;
		public final Byte SYSTEM_SEND = (byte) 2;
		public final Byte MONEY_GET = (byte) 3;

		public GameDetailTicketAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;
			// A new row is inflated and its views cached in the tag. A recycled row reuses both,
			// so every field set below overwrites the previous ticket's values.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.ticket_gamedetail_listview_item, null);
				viewHolder.bgRealAccountTV = (TextView) view.findViewById(R.id.bg_big_explain_tv);
				viewHolder.saleAccountTV = (TextView) view.findViewById(R.id.ticket_sale_amount_tv);
				viewHolder.RealAccountTV = (TextView) view.findViewById(R.id.ticket_real_amount_tv);
				viewHolder.remainTV = (TextView) view.findViewById(R.id.remain_tv);
				viewHolder.remainProgressBar = (ProgressBar) view.findViewById(R.id.remain_progressbar);
				viewHolder.ticketNameTV = (TextView) view.findViewById(R.id.ticket_name_desc);
				viewHolder.lastTimeDescTV = (TextView) view.findViewById(R.id.about_lasttime_desc_tv);
				viewHolder.buyOrFreeTV = (TextView) view.findViewById(R.id.buy_tv);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			final GameTicket ticketBean = list.get(position);
			if (ticketBean == null)
				return view;

			// Amounts are stored as integers and turned into display strings by
			// CommonUtils.Integer2Float2String. The real amount is formatted twice, once for the
			// large background label and once for the struck-through price.
			String realAccountStr = CommonUtils.Integer2Float2String(ticketBean.getRealAmount());
			String realAccountDesc = context.getString(R.string.ticket_real_money, realAccountStr);
			viewHolder.bgRealAccountTV.setText(realAccountDesc);
			viewHolder.ticketNameTV.setText(ticketBean.getTicketName());

			String saleAccountStr = CommonUtils.Integer2Float2String(ticketBean.getSaleAmount());
			String saleAccountDesc = context.getString(R.string.ticket_unit, saleAccountStr);
			viewHolder.saleAccountTV.setText(saleAccountDesc);

			String realAccountStr2 = CommonUtils.Integer2Float2String(ticketBean.getRealAmount());
			String realAccountDesc2 = context.getString(R.string.ticket_unit2, realAccountStr2);
			viewHolder.RealAccountTV.setText(realAccountDesc2);

			// setFlags replaces the paint's whole flag set with strike-through only. The original
			// (real) price is shown crossed out next to the sale price.
			viewHolder.RealAccountTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			String endTimeDesc = ticketBean.getTicketEndTimeDesc();
			viewHolder.lastTimeDescTV.setText(endTimeDesc);

			// add progress
			if (ticketBean.getTicketNum().intValue() > 0) {
				// Integer percentage of tickets still available, rounded down. For example, 3 left
				// of 8 gives 300 / 8 = 37, shown as "37%". The bar is set to 100 − 37 = 63, the
				// share already taken. The guard on getTicketNum() keeps the division from running
				// with a zero total.
				int remainPercent = ticketBean.getTicketNumRemain() * 100 / ticketBean.getTicketNum();
				String percentStr = remainPercent + "%";
				viewHolder.remainTV.setText(context.getString(R.string.ticket_remain, percentStr));

				viewHolder.remainProgressBar.setProgress((100 - remainPercent));
			}

			// Sold-out is checked first, so a ticket with none left shows the grey "none" button
			// and no click handler, whatever its type.
			if (ticketBean.getTicketNumRemain() <= 0) {
				viewHolder.buyOrFreeTV.setText(context.getResources().getString(R.string.ticket_without));
				viewHolder.buyOrFreeTV.setBackgroundResource(R.drawable.btn_gray2_shape_rect);
				viewHolder.buyOrFreeTV.setOnClickListener(null);

			} else if (ticketBean.getTicketType().equals(MONEY_GET)) {
				viewHolder.buyOrFreeTV.setBackgroundResource(R.drawable.btn_red_shape_rect);
				viewHolder.buyOrFreeTV.setText(context.getString(R.string.ticket_atonce_buy));
				viewHolder.buyOrFreeTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						checkBuyChance(ticketBean);
					}
				});
			}

			else if (ticketBean.getTicketType().equals(FREE_GET)) {
				viewHolder.buyOrFreeTV.setBackgroundResource(R.drawable.btn_blue_shape_rect);
				viewHolder.buyOrFreeTV.setText(context.getString(R.string.ticket_free_get));
				viewHolder.buyOrFreeTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						checkBuyChance(ticketBean);
					}
				});
			}

			return view;
		}

		private void checkBuyChance(final GameTicket bean) {
			// A logged-out user, or a null bean, gets the login prompt instead of a server call.
			// That prompt's positive click ends in doPositiveClick.
			if (MainApplication.isLogin() && bean != null) {
				// This local callback hides the outer dm field. It lives only as long as the
				// TicketBuyChanceMgr built from it.
				DataManagerCallBack dm = new DataManagerCallBack() {
					@Override
					public void onBack(int flag, int type, int cookie, Object obj) {
						if (obj != null && obj instanceof AbstractNetData) {
							AbstractNetData result = (AbstractNetData) obj;
							int errorCode = result.reponseCode;
							String errorMsg = result.responseMsg;
							// A response code of 200 means the user may take this ticket, which
							// opens the confirm dialog. Any other code shows the server message,
							// or a fixed string when the message is empty. Replies that are not
							// AbstractNetData are ignored.
							if (errorCode == 200) {
								gotoBuyTicket(bean);
							} else {
								if (TextUtils.isEmpty(errorMsg)) {
									CommonUtils.showSingleToast(context, R.string.thicke_chance_toast);
								} else {
									CommonUtils.showSingleToast(context, errorMsg);
								}
							}
						}
					}

				};
				TicketBuyChanceMgr mBuyChanceMgr = new TicketBuyChanceMgr(dm);

				mBuyChanceMgr.Request(bean.getTicketCode(), bean.getGameCode());
			} else {
				TextJDialog mDialog = TextJDialog.newInstance(activity.getString(R.string.tip),
						activity.getString(R.string.detail_no_login_hint),
						activity.getString(R.string.login_login_btn), activity.getString(R.string.cancel), true);
				showDialog(mDialog, LOGIN_DIALOG);
			}

		}

		private void gotoBuyTicket(final GameTicket bean) {
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Closes the confirm dialog by the same "ticketDialog" tag it is shown with
					// below, before leaving for the purchase screen.
					dismissDialog("ticketDialog");

					String gameName = gameBean.getGameName();

					// The trade number is the current time in milliseconds as text, so two taps
					// within the same millisecond get the same number.
					String tradeNumber = System.currentTimeMillis() + "";

					String userCode = BaseApplication.getUserCode();
					String sessionid = BaseApplication.getSessionId();
					// The order carries the raw integer sale amount, not the formatted string
					// shown in the list.
					String orderAmount = String.valueOf(bean.getSaleAmount());

					String ticketCode = bean.getTicketCode();
					final JoloPayJoloOrder order = new JoloPayJoloOrder(gameName, bean.getGameCode(), tradeNumber,
							ticketCode, "购买代金劵", "购买代金劵", orderAmount, "", userCode, sessionid);

					// TicketBuyActivity receives three extras: the order as JSON, the game's small
					// icon, and the ticket bean serialized under "key_bundle".
					Intent in = new Intent(activity, TicketBuyActivity.class);
					in.putExtra("recharge_req_order", order.toJsonOrder());
					in.putExtra("ticket_bind_game_icon", gameBean.getGameIconSmall());
					Bundle args = new Bundle();
					args.putSerializable("key_bundle", bean);
					in.putExtras(args);

					activity.startActivity(in);
				}
			};

			TicketDialog mTicketDialog = new TicketDialog(gameBean.getGameName(), BaseApplication.getUserNickName(),
					bean.getRealAmount(), bean.getSaleAmount(), bean.getTicketEndTimeDesc(), clickListener);
			// The dialog object is new on each call. The shown-check runs only on this instance
			// before it is shown under the fixed tag.
			if (mTicketDialog.getDialog() != null && mTicketDialog.getDialog().isShowing()) {
				mTicketDialog.dismiss();
			}
			mTicketDialog.show(activity.getSupportFragmentManager(), "ticketDialog");
		}
	}
}
