/*
 * Builds the home tab from one HomeDataMgr request: a banner ViewPager, a pre-order block filled
 * row by row into a LinearLayout, and a recommended-games list. onActivityCreated sends the first
 * request, and loadData retries only while nothing has loaded; onBack fills all three parts on a
 * 200 reply or shows the reload screen. A main-thread Handler reposts the turn runnable every four
 * seconds while auto scroll is on; it starts in onResume and stops in onPause and onDestroy.
 */
package com.prinorio.ui.pager;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jiuzhou.discount.R;
import com.prinorio.beans.ToolTipBean;
import com.prinorio.net.datasource.home.HomeData;
import com.prinorio.net.datasource.preordain.PreordainGame;
import com.prinorio.ui.adapter.GameListAdapter;
import com.prinorio.ui.adapter.PreorderListAdapter;
import com.prinorio.ui.datamgr.HomeDataMgr;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.activity.RootActivity;

import java.util.ArrayList;

/**
 * The home tab: a banner that turns by itself while auto scroll is on (the default), the
 * pre-order games and the recommended games, all from the server's home request.
 */
public class HomePagerNew extends BasePager {
    /**
     * The delay between banner turns, in milliseconds.
     */
    private static final long TURN_MS = 4000;

    private ViewPager bannerVp;
    /**
     * Replaced by dm's list on each good reply; BannerAdapter reads it directly.
     */
    private ArrayList<ToolTipBean> banners = new ArrayList<ToolTipBean>();
    private BannerAdapter bannerAdapter = new BannerAdapter();
    private PreorderListAdapter<PreordainGame> preorderAdapter;
    private View preorderTitle;
    private LinearLayout preorderLl;
    /**
     * Binds the pre-order rows once per data change (a list view binds them again on each measure).
     */
    private final DataSetObserver preorderRows = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Old rows are removed first, so each change rebuilds the block rather than adding to
            // it; getView gets no view to recycle.
            preorderLl.removeAllViews();
            for (int i = 0; i < preorderAdapter.getCount(); i++) {
                preorderLl.addView(preorderAdapter.getView(i, null, preorderLl));
            }
        }
    };
    private GameListAdapter gameAdapter;
    private HomeDataMgr dm;
    private boolean loading;
    /**
     * Set only by a good reply, so after a failure loadData will ask again.
     */
    private boolean loaded;
    private boolean autoScroll = true;
    /**
     * Runs turn on the main thread, where the ViewPager must be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // For example, with 3 banners at index 2, (2 + 1) % 3 gives 0 and the banner wraps to
            // the first; with 0 or 1 banners nothing moves.
            if (banners.size() > 1) {
                bannerVp.setCurrentItem((bannerVp.getCurrentItem() + 1) % banners.size());
            }
            // The runnable reposts itself, so one post keeps it ticking until removeCallbacks.
            handler.postDelayed(this, TURN_MS);
        }
    };

    public HomePagerNew(RootActivity activity) {
        super(activity);
        setNeedAddWaitingView(true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pager_home, null);
        bannerVp = (ViewPager) view.findViewById(R.id.home_banner_vp);
        bannerVp.setAdapter(bannerAdapter);
        preorderTitle = view.findViewById(R.id.home_preorder_title_tv);
        preorderAdapter = new PreorderListAdapter<PreordainGame>(activity);
        preorderLl = (LinearLayout) view.findViewById(R.id.home_preorder_lv);
        // Registered before any data arrives; the rows are built only when the adapter reports a
        // change.
        preorderAdapter.registerDataSetObserver(preorderRows);
        gameAdapter = new GameListAdapter(ctx);
        ListView gameLv = (ListView) view.findViewById(R.id.home_game_lv);
        gameLv.setAdapter(gameAdapter);
        gameLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                gameAdapter.onItemClick((int) id, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated() {
        dm = new HomeDataMgr(this);
        // The first request is sent at once, without waiting for loadData.
        request();
    }

    private void request() {
        loading = true;
        showWaiting();
        dm.request();
    }

    /** Loads only while nothing is shown and no request is out. */
    @Override
    public void loadData() {
        if (!loaded && !loading) {
            request();
        }
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        loading = false;
        hideWaiting();
        // HomeDataMgr keeps older data on a non-200 reply, but this pager still shows the reload
        // screen for it.
        if (what == 100 && ((HomeData) obj).reponseCode == 200) {
            loaded = true;
            // The field is swapped before notifyDataSetChanged because ViewPager requires a notify
            // whenever getCount changes.
            banners = dm.getBanners();
            bannerAdapter.notifyDataSetChanged();
            bannerVp.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            preorderTitle.setVisibility(dm.getPreorders().isEmpty() ? View.GONE : View.VISIBLE);
            preorderAdapter.setNewData(dm.getPreorders());
            gameAdapter.setData(dm.getItems());
        } else {
            loadingFailed(new ReloadFunction() {
                @Override
                public void reload() {
                    // Reload calls request directly, skipping loadData's guard.
                    request();
                }
            });
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        schedule();
    }

    private void schedule() {
        // Removing first keeps a single turn chain however many calls are made; each call also
        // restarts the four-second wait.
        handler.removeCallbacks(turn);
        if (autoScroll) {
            handler.postDelayed(turn, TURN_MS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        schedule();
        gameAdapter.setDownlaodRefreshHandle();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(turn);
        gameAdapter.removeDownLoadHandler();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(turn);
        preorderAdapter.unregisterDataSetObserver(preorderRows);
        gameAdapter.removeDownLoadHandler();
    }

    @Override
    public String getPageName() {
        return "HomePagerNew";
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ToolTipBean banner = banners.get(position);
            ImageView iv = new ImageView(activity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ctx).load(banner.getAdImgUrl()).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.jumptoActivity(banner.getAdUri(), "banner", banner.getId());
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and rebuild every page on notify, so new
            // banner images replace the old ones.
            return POSITION_NONE;
        }
    }
}
