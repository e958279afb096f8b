/*
 * Shows at most three games from a ranked list, with list indices 0 and 1 swapped so the first
 * game lands at position 1. Each cell gets name, class, size, a discount badge, an icon whose pure
 * white pixels turn transparent, and a RankProgressButton for downloading. Positions 0, 1 and 2
 * each get their own artwork, padding and button colour. Package names bound in getView are
 * collected in pkgs, so the download listener rebinds only for those games. That listener is
 * active from setDownlaodRefreshHandle until removeDownLoadHandler.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.RankProgressButton;

import java.util.ArrayList;
import java.util.HashSet;

public class RankModuleGridAdapter extends BaseAdapter {

	private static final String NEW_GAMES = "1373530682432";
	/**
	 * Upper bound on rows, applied by getCount.
	 */
	private static final int SHOW_COUNT = 3;

	private Context ctx;
	private String listCode;

	/**
	 * setData ignores a null list, so this is never null.
	 */
	protected ArrayList<GameBean> items = new ArrayList<GameBean>();

	private UIDownLoadListener listener = null;

	/**
	 * Grows with every package bound in getView and is never cleared, so it can hold packages no
	 * longer on screen.
	 */
	private HashSet<String> pkgs = new HashSet<String>();

	static class ViewHolder {
		public LinearLayout rootLL;
		public LinearLayout rootSubLL;
		public ImageView rankTopThree;
		public ImageView rank_top_background_img;
		public TextView gameNameTV;
		public TextView gameSizeTV;
		public TextView gameTypeTV;
		public TextView gameDownloadtV;
		public TextView gameDiscountTV;
		public ImageView imageViewIV;
		public LinearLayout linearLayoutLL;
		public LinearLayout subBackgroudLL;
		public RankProgressButton downloadBtn;
	}

	public RankModuleGridAdapter(Context c) {
		this.ctx = c;
		initAdapter();
	}

	public RankModuleGridAdapter(Context c, boolean isSousuo) {
		this.ctx = c;
		initAdapter();
	}

	private void initAdapter() {
		// Built once, so the same instance is passed to both the register and the remove call on
		// AppManagerCenter.
		listener = new UIDownLoadListener() {
			@Override
			public void onRefreshUI(String pkg) {

				// Updates for packages never bound here are ignored.
				if (!pkgs.contains(pkg)) {
					return;
				}
				notifyDataSetChanged();
			}
		};
	}

	public void setData(ArrayList<GameBean> items) {
		// A null list keeps the current one but still triggers a rebind.
		if (items != null) {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	public void setData(ArrayList<GameBean> items, String listCode) {
		if (items != null) {
			this.items = items;
		}
		if (listCode != null) {
			this.listCode = listCode;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		// Example: 5 items give 3 rows, 2 items give 2.
		if (SHOW_COUNT > this.items.size()) {
			return this.items.size();
		}
		return SHOW_COUNT;
	}

	public GameBean getItem(int position) {
		if (position < 0 || this.items.isEmpty() || position >= items.size()) {
			return null;
		}

		// Swap only when there are at least three items; with two, positions map straight through.
		// Example: A, B, C give B at 0, A at 1, C at 2.
		if (2 < items.size()) {
			if (position == 0) {// 交换第1，2项
				return items.get(1);
			}
			if (1 == position) {
				return items.get(0);
			}
		}

		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// View lookups run only when a view is inflated; a reused view carries its holder as the
		// tag.
		if (view == null) {

			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(ctx);
			view = inflater.inflate(R.layout.game_rank_gridview_item2, null);
			viewHolder.rootLL = (LinearLayout) view.findViewById(R.id.root_ll);
			viewHolder.rootSubLL = (LinearLayout) view.findViewById(R.id.root_sub_ll);
			viewHolder.rankTopThree = (ImageView) view.findViewById(R.id.rank_top_img);
			viewHolder.rank_top_background_img = (ImageView) view.findViewById(R.id.rank_top_background_img);
			viewHolder.gameNameTV = (TextView) view.findViewById(R.id.game_gridview_tv);
			viewHolder.imageViewIV = (ImageView) view.findViewById(R.id.game_gridview_iv);
			viewHolder.gameSizeTV = (TextView) view.findViewById(R.id.game_tag_tv);
			viewHolder.gameTypeTV = (TextView) view.findViewById(R.id.game_type_tv);
			viewHolder.gameDiscountTV = (TextView) view.findViewById(R.id.rank_discount_tv);
			viewHolder.downloadBtn = (RankProgressButton) view.findViewById(R.id.game_gridview_download_btn);
			viewHolder.downloadBtn.setDownloadColor(Color.WHITE);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据每行的位置， 获取对应的数据
		final GameBean gameBean = getItem(position);
		if (gameBean == null) {
			return view;
		}
		pkgs.add(gameBean.gamePkgName);

		viewHolder.gameTypeTV.setText(gameBean.gameClass);
		viewHolder.gameSizeTV.setText(gameBean.gameSizeShow);
		viewHolder.gameNameTV.setText(gameBean.gameName);

		// 看是否存在折扣
		if (gameBean.dctGame == null || "10".equals(gameBean.dctGame)) {
			viewHolder.gameDiscountTV.setVisibility(View.GONE);
		} else {
			viewHolder.gameDiscountTV.setVisibility(View.VISIBLE);
			viewHolder.gameDiscountTV.setText(gameBean.dctGame + "折");
		}

		viewHolder.downloadBtn.setGameInfo(gameBean);

		// 处理图片
		if (gameBean.gameIconSmall != null && !gameBean.gameIconSmall.isEmpty()) {
			final int px = CommonUtils.dip2px(ctx, 15);
			RequestOptions options = new RequestOptions();
			options.transform(new RoundedCorners(px)).placeholder(R.drawable.default_icon1); // 设置加载图片
			// A custom target, so the loaded bitmap passes through getAlphaBitmap before it is set
			// on the view.
			BitmapImageViewTarget target = new BitmapImageViewTarget(viewHolder.imageViewIV) {
				@Override
				public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

					// 处理白点
					bitmap = getAlphaBitmap(bitmap, Color.WHITE);
					viewHolder.imageViewIV.setImageBitmap(bitmap);
				}
			};

			Glide.with(ctx).asBitmap().load(gameBean.gameIconSmall)
					.apply(options).into(target);
		}

		viewHolder.imageViewIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (items != null) {
					// itemType 4 goes to gotoMarket with package and game code; every other type
					// opens game detail with the item's listcode.
					if (gameBean.itemType == 4) {
						UIUtils.gotoMarket(gameBean.gamePkgName, gameBean.gameCode);
					} else {
						UIUtils.gotoGameDetail(gameBean.gameCode, gameBean.gamePkgName, gameBean.gameName, false,
								gameBean.listcode);
					}
				}
			}
		});

		viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewHolder.downloadBtn.onClick();

				// Rebinds every cell so the button shows the state its click produced.
				notifyDataSetChanged();
			}
		});

		// Scales the dp values below: at density 2.0, 125 becomes 250 px and the 5dp padding
		// becomes 10 px.
		float density = ctx.getResources().getDisplayMetrics().density;

		if (1 == position) {
			// 间距 0
			viewHolder.rootSubLL.setPadding(0, 0, 0, 0);

			// getItem applies the same swap, so with three or more items this is the list's first
			// entry.
			String remark = getItem(position).itemComment;
			if (null != listCode && null != remark) {
				if (NEW_GAMES.equals(listCode)) {
				}
			}
			viewHolder.downloadBtn.setTextColor(R.color.cmmn_red);

		}

		if (position == 0) {

			viewHolder.rankTopThree.setBackgroundResource(R.drawable.rank_top_two);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rank_top_background_img
					.getLayoutParams();
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = (int) (125 * density);
			viewHolder.rank_top_background_img.setLayoutParams(layoutParams);
			viewHolder.rank_top_background_img.setBackgroundResource(R.drawable.rank_top_background_two);

			viewHolder.rootLL.setPadding(0, 0, (int) (density * 5), 0);
			// 橙色
			viewHolder.downloadBtn.setTextColor(R.color.cmmn_orange);

		}
		if (2 == position) {

			viewHolder.rankTopThree.setBackgroundResource(R.drawable.rank_top_three);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rank_top_background_img
					.getLayoutParams();
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = (int) (119 * density);
			viewHolder.rank_top_background_img.setLayoutParams(layoutParams);
			viewHolder.rank_top_background_img.setBackgroundResource(R.drawable.rank_top_background_three);

			viewHolder.rootLL.setPadding((int) (density * 5), 0, 0, 0);
			viewHolder.downloadBtn.setTextColor(R.color.cmmn_blue);
		}

		return view;
	}

	/**
	 * Copies every pixel into a fresh ARGB_8888 bitmap except those exactly equal to targetColor,
	 * which keep the new bitmap's fully transparent start value. An opaque white 0xFFFFFFFF pixel
	 * is dropped, but a near-white 0xFFFEFEFE one is kept. Reads pixel by pixel with getPixel, so
	 * the cost grows with width times height.
	 */
	private static Bitmap getAlphaBitmap(Bitmap myBitmap, int targetColor) {
		Bitmap myBitmap2 = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		int width = myBitmap2.getWidth();
		int height = myBitmap2.getHeight();
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int rgb = myBitmap.getPixel(j, i);
				if (rgb != targetColor) {
					myBitmap2.setPixel(j, i, rgb);
				}

			}
		}

		return myBitmap2;

	}

	/**
	 * Pairs with setDownlaodRefreshHandle and removes the same listener instance it added.
	 */
	public void removeDownLoadHandler() {
		AppManagerCenter.removeDownloadRefreshHandle(listener);
	}

	public void setDownlaodRefreshHandle() {
		AppManagerCenter.setDownloadRefreshHandle(listener);
	}

	/**
	 * Skips null observers, since Android's Observable rejects null with IllegalArgumentException.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
