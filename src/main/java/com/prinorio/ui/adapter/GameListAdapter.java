/*
 * Renders GameBean rows through a view holder, loading each icon with Glide behind the
 * default_icon1 placeholder and giving each row's GameDetailProgressButton its game. Once
 * setDownlaodRefreshHandle has registered the listener with AppManagerCenter, every download
 * refresh redraws the whole list; removeDownLoadHandler unregisters the same instance. Clicks
 * resolve a position through getItem and open either the market or the detail screen.
 */
package com.prinorio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jiuzhou.discount.R;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.GameDetailProgressButton;

import java.util.ArrayList;

/**
 * Game rows: icon, name, size, an optional class column and a download button. getItemId
 * returns the position, so callers behind a list header pass the row id to onItemClick.
 */
public class GameListAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<GameBean> items = new ArrayList<GameBean>();
    /**
     * Read on each getView, so a change shows only after notifyDataSetChanged.
     */
    private boolean showClass = true;
    /**
     * One instance for registering and removing; the package name is not used, and the whole list
     * is redrawn.
     */
    private UIDownLoadListener listener = new UIDownLoadListener() {
        @Override
        public void onRefreshUI(String pkg) {
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's child views; stored as the row's tag and fetched back when a view is
     * recycled.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView gameClass;
        GameDetailProgressButton downloadBtn;
    }

    public GameListAdapter(Context context) {
        this.ctx = context;
    }

    public void setIsShowClass(boolean show) {
        this.showClass = show;
    }

    /** Keeps the list given (a null list keeps the current one). */
    public void setData(ArrayList<GameBean> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GameBean getItem(int position) {
        // Out-of-range positions return null instead of throwing: with 5 items, index 5 or -1
        // yields null, which onItemClick then ignores.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.game_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.game_icon_iv);
            holder.name = (TextView) view.findViewById(R.id.game_name_tv);
            holder.size = (TextView) view.findViewById(R.id.game_size_tv);
            holder.gameClass = (TextView) view.findViewById(R.id.game_class_tv);
            holder.downloadBtn = (GameDetailProgressButton) view.findViewById(R.id.game_download_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GameBean game = items.get(position);
        holder.name.setText(game.gameName);
        holder.size.setText(game.gameSizeShow);
        holder.gameClass.setText(game.gameClass);
        // Set on every bind because recycled rows keep the visibility of the game they showed
        // last.
        holder.gameClass.setVisibility(showClass ? View.VISIBLE : View.GONE);
        // Glide replaces any earlier request on the same ImageView, so a recycled row does not end
        // up with the previous game's icon.
        Glide.with(ctx).load(game.gameIconSmall).apply(new RequestOptions().placeholder(R.drawable.default_icon1))
                .into(holder.icon);
        holder.downloadBtn.setGameInfo(game);
        // A fresh listener on each bind, so the click acts on the game just passed to setGameInfo;
        // the redraw afterwards lets all rows pick up the new download state.
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.downloadBtn.onClick();
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /** Opens the game: itemType 4 in the market, any other in the detail screen. */
    public void onItemClick(int index, boolean fromLongClick) {
        GameBean game = getItem(index);
        if (game == null) {
            return;
        }
        // itemType 4 goes to the market with package and game code; every other type opens the
        // detail screen with false and the game's listcode.
        if (game.itemType == 4) {
            UIUtils.gotoMarket(game.gamePkgName, game.gameCode);
        } else {
            UIUtils.gotoGameDetail(game.gameCode, game.gamePkgName, game.gameName, false, game.listcode);
        }
    }

    public void onItemLongClick(Activity activity, int index) {
        // A long press opens the game just like a tap.
        onItemClick(index, true);
    }

    public void setDownlaodRefreshHandle() {
        AppManagerCenter.setDownloadRefreshHandle(listener);
    }

    public void removeDownLoadHandler() {
        AppManagerCenter.removeDownloadRefreshHandle(listener);
    }
}
