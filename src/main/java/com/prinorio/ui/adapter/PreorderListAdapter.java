/*
 * Lists games that can be pre-ordered and lets a signed-in user subscribe to one from its row.
 * getView fills each row from an IPreordain item and picks the button label from its status. For
 * status 1 rows only, the button opens LoginActivity when no session is stored, or otherwise sends
 * a subscribe request through the one PreorderEventMgr that all rows share. That manager's
 * callback changes the row remembered in tag and rebinds the list.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.net.AbstractNetData;
import com.prinorio.net.datasource.preordain.IPreordain;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.PreorderEventMgr;
import com.prinorio.ui.util.CommonViewHolder;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.util.AccountSPManager;

import java.util.List;

public class PreorderListAdapter<T extends IPreordain> extends BaseAdapter {
	
	private final static String TAG=PreorderListAdapter.class.getSimpleName();

	private Context mContext;
	private List<T> mDatas;
	/**
	 * Last item whose button was pressed while a session existed; null until the first such click,
	 * and read by the callback.
	 */
	private IPreordain tag;

	/**
	 * Created once per adapter by init.
	 */
	private PreorderEventMgr eventMgr;

	/**
	 * Builds the manager once. Its callback reports the outcome of a subscribe request and, on
	 * success, marks the row stored in tag as pre-ordered (status 5) and binds the rows again.
	 */
	private void init() {
		if (eventMgr == null) {
			eventMgr = new PreorderEventMgr(new DataManagerCallBack() {

				@Override
				public void onBack(int requestType, int handleType, int status, Object result) {
					// Any other request type is reported as a failure without reading result; for
					// type 100, result is cast unchecked, so it has to be an AbstractNetData.
					if (requestType == 100) {
						AbstractNetData data = (AbstractNetData) result;
						if (data.reponseCode == 200) {
							ToastUtils.showOKToast(R.string.toast_preorder_success);
							if (tag != null) {
								tag.setStatus((short) 5);
								notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mContext, data.responseMsg, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastUtils.showErrorToast(R.string.toast_preorder_failed);
					}

				}
			});
		}
	}

	public PreorderListAdapter(Context context) {
		this.mContext = context;
		init();
		if (null != mDatas) {
			mDatas.clear();
		}
	}

	/**
	 * The list is kept by reference and then emptied, so the caller's own list is cleared and the
	 * adapter starts with no rows until setNewData or addData supplies some.
	 */
	public PreorderListAdapter(Context context, List<T> datas) {
		this.mContext = context;
		mDatas = datas;
		init();
		if (null != mDatas) {
			mDatas.clear();
		}
	}

	/**
	 * Replaces the list by reference, null included; a null list gives zero rows.
	 */
	public void setNewData(List<T> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list. With no list yet, the argument becomes the list even when it is
	 * null. With a list present, a null argument throws IllegalArgumentException.
	 */
	public void addData(List<T> datas) {
		if (this.mDatas == null) {
			setNewData(datas);
		} else if (datas != null) {
			this.mDatas.addAll(datas);
			notifyDataSetChanged();
		}else {
			throw new IllegalArgumentException(TAG+" pass a null List");
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside the list throws from List.get rather than returning null.
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, mContext,
				R.layout.preordain_list_item);

		ImageView gameIcon = viewHolder.getView(R.id.game_iv, ImageView.class);
		TextView name = viewHolder.getTv(R.id.game_name_tv);
		TextView tv = viewHolder.getTv(R.id.perordain_time);
		TextView desc = viewHolder.getTv(R.id.game_desc);
		final TextView preBtn = (TextView) viewHolder.getView(R.id.preordain_btn);
		if (null == mDatas) {
			return null;
		}
		final IPreordain item = mDatas.get(position);
		if (item == null) {
			return null;
		}
		// status is a boxed Short, so a null status throws on unboxing; only 1, 2, 5 and 4 set a
		// label.
		Short status = item.getStatus();
		if (status.shortValue() == 1) {
			preBtn.setText(R.string.preorder);
		} else if (status.shortValue() == 2) {
			preBtn.setText(R.string.preorder_end);
		} else if (status.shortValue() == 5) {
			preBtn.setText(R.string.preordered);
		}else if (4==status.shortValue()) {
			preBtn.setText(R.string.isOnline);
		}

		// Only status 1 rows accept clicks.
		if (status.shortValue() == 1) {
			preBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// TextUtils.isEmpty treats both null and "" as no session, which sends the
					// user to log in instead of subscribing.
					if (TextUtils.isEmpty(AccountSPManager.getSession())) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("login_from", "预约游戏");
						mContext.startActivity(intent);
						ToastUtils.showToast(R.string.alert_content_6);
					} else {
						eventMgr.subscribePregame(item.getPkgName());
						// Only the most recently clicked row is remembered, so a reply marks that
						// one even if an earlier request is answered later.
						tag = item;
					}
				}
			});
		} else {
			// Rows are recycled, so a view that last showed a status 1 item would otherwise keep
			// that item's click handler.
			preBtn.setOnClickListener(null);
		}
		Glide.with(mContext).load(item.getImagePath()).apply(new RequestOptions().centerCrop())
				.into(gameIcon);
		name.setText(item.getGameName());
		desc.setText(item.getSimpleInfo());
		tv.setText(item.getPreordainTime());

		return viewHolder.convertView;
	}

}
