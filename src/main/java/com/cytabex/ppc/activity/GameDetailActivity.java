/*
 * Shows the detail screen for one game as a tabbed ViewPager whose tab pages are built once from
 * the game's data and optional web links. Intent extras are read first to get the game code,
 * package name and the tab to open, then two requests start, and the waiting view stays up until
 * both the data-manager callback and the gift callback have arrived. When game info is applied,
 * initIndicator picks the URL for each tab, the inner adapter creates the pages, and the indicator
 * jumps to the requested tab. A dot on the news tab comes from comparing the server's news time
 * with the time last saved in shared preferences for the package name.
 */
package com.cytabex.ppc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameGiftBean;
import com.prinorio.beans.WapLinkBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.local.datasource.mygame.MyGamesDataSource;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.GameDetailDataManager;
import com.prinorio.ui.datamgr.GameDetailPagerManager;
import com.prinorio.ui.pager.BasePager;
import com.prinorio.ui.pager.GameDatailGiftPager;
import com.prinorio.ui.pager.GameDetailBiblePager;
import com.prinorio.ui.pager.GameDetailCommentPager;
import com.prinorio.ui.pager.GameDetailInfoPager;
import com.prinorio.ui.pager.GameDetailNewsPager;
import com.prinorio.ui.pager.GameDetailServerListPager;
import com.prinorio.ui.util.DialogUtils;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.GameDetailDTPanel;
import com.prinorio.ui.widget.GameDetailSafePanel;
import com.prinorio.ui.widget.MyScrollView;
import com.prinorio.util.JLog;
import com.viewpagerindicator.TabTextPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class GameDetailActivity extends ActionBarActivity {
    /**
     * Mark value sent with every comment submitted from the comment edit dialog in
     * doPositiveClick.
     */
    public static final short COMMENT_MARK = 4;

    /**
     * Dialog tags compared in doPositiveClick and doNegativeClick to choose the action for a
     * pressed button.
     */
    public static final String CANCEL_DIALOG = "cancel_dialog";
    public static final String COMMNET_EDIT_DIALOG = "comment_edit_dlg";
    public static final String DOWNLOAD_DIALOG = "download_dlg";
    public static final String LOGIN_DIALOG = "login_dialog";
    public static final String REAL_NAME_DIALOG = "real_name_dialog";
    public static final String SHARE_DIALOG = "share_dlg";

    /**
     * Set to the current instance in onResume and cleared in onBackPressed; onCreate uses it to
     * finish an older detail screen still referenced here.
     */
    public static GameDetailActivity thisActivity = null;

    private Resources res;
    private GameDetailDataManager dm;

    /**
     * Each flag is set by one of the two request callbacks; the waiting view is hidden only once
     * both are true.
     */
    private boolean dmReqcomple = false;
    private boolean pagerManagerReqcomple = false;

    private ViewPager pager;
    private GameDetailInfoPager gameDetailPager;
    private GameDetailCommentPager commentPager;
    private GameDatailGiftPager gameDatailGiftPager;

    private TabTextPageIndicator indicator;
    /**
     * Tab titles, kept index-aligned with pagers; the adapter's page count is the size of this
     * list.
     */
    private ArrayList<String> content = new ArrayList<String>();
    private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
    private GameDetailFragmentAdapter adapter;
    private GameBean gamebean;

    /**
     * Index into pagers of the selected tab; it starts at 0, the info tab.
     */
    private int curPageId;
    /**
     * Stays -1 until setData assigns a tab index, so the news check in onPageSelected cannot match
     * any real position before that.
     */
    private int newsPageId = -1;
    /**
     * True between onResume and onPause; initIndicator resumes the jumped-to page only while it is
     * true.
     */
    private boolean isActivity;

    /**
     * Tags naming the tab to open on entry; getdata derives one from wapType or pageType, and
     * fromMap uses them as keys.
     */
    public static final String DETAIL_INFO = "info";
    public static final String DETAIL_BBS = "bbs";
    public static final String DETAIL_NEWS = "news";
    public static final String DETAIL_TACTICE = "tactice";
    public static final String DETAIL_BIBLE = "bible";
    public static final String DETAIL_EVALUATION = "evaluation";
    public static final String DETAIL_SERVICE = "service";
    public static final String DETAIL_COMMENT = "comment";

    private String gamecode;
    private String gamepkgName;
    private String fromListCode;
    private MyScrollView myScrollView;
    private WapLinkBean wapLinkBean;

    private ArrayList<GameBean> relativeGames;
    private ArrayList<GameGiftBean> gifts;

    //新闻更新时间
    private long newsUpdateTime;
    /**
     * Package name used as the shared-preferences key under which the seen news time is stored.
     */
    private String pkgName;

    private String fromTag;
    private boolean fromOtherSearch;
    private int pageType;

    /**
     * Entry tag to tab index; setData fills it only for tabs it actually builds, so a tag without
     * a built tab has no entry.
     */
    private HashMap<String, Integer> fromMap = new HashMap<String, Integer>();
    private GameDetailDTPanel dtPanel;
    private GameDetailSafePanel safePanel;
    private GameDetailPagerManager pagerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNeedAddWaitingView(true);
        this.setContentView(R.layout.activity_gamedetail);
        this.showDownloadBtn();
        this.showSearchIcon();
        res = getResources();

        // Must run before initView and initData, because initData builds both managers from
        // gamecode and gamepkgName read here and later code reads fromTag.
        getdata();

        initView();
        initData();

        // Login-state broadcasts make the comment page hide its login dialog; onDestroy
        // unregisters this receiver, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter("bc_login_state");
        registerReceiver(gamedetailLoginReceiver, filter);

        // This instance sets thisActivity only in onResume, so here the field still points to an
        // earlier detail screen, which is finished.
        if (GameDetailActivity.thisActivity != null) {
            GameDetailActivity.thisActivity.finish();
        }
        // The same listener object is removed in onDestroy.
        AppManagerCenter.setDownloadRefreshHandle(listener);
    }

    private void initView() {

        setTitle(R.string.gamedetail_tab_gamedetail);
        // The adapter starts with no tabs; content and pagers stay empty until setData runs.
        adapter = new GameDetailFragmentAdapter();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // bind indicator and viewpager
        indicator = (TabTextPageIndicator) findViewById(R.id.indicator);
        for (int i = 0; i < adapter.getCount(); i++) {
            indicator.setNewsCirle(i, false);
        }
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On each selection the old page is paused and the new one resumed, data is
                // loaded, the news dot is updated, and sliding is enabled only on tab 0.
                if (pagers.get(position) == null) {
                    return;
                }
                // Pausing the previous page before resuming the new one keeps just the visible
                // page in the resumed state.
                if (curPageId != position) {
                    pagers.get(curPageId).onPause();
                    pagers.get(position).onResume();
                }
                curPageId = position;
                //加载对应数据
                pagers.get(position).loadData();
                // Opening the news tab stores the server time as seen, so isNewsUpdate then
                // returns false: server 1000, stored 0, save 1000, then 1000 < 1000 is false and
                // the dot is removed.
                if (newsPageId == position) {
                    saveNewsUpdateTime(pkgName, newsUpdateTime);
                    if (!fromTag.endsWith(DETAIL_NEWS)) {
                        if (!isNewsUpdate(pkgName, newsUpdateTime)) {
                            indicator.setNewsCirle(newsPageId, false);
                            indicator.notifyDataSetChanged();
                        }
                    }
                }

                // Only the first tab, the info page, allows the slide layout.
                if (position == 0) {
                    enableSlideLayout(true);
                } else {
                    enableSlideLayout(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dtPanel = (GameDetailDTPanel) findViewById(R.id.game_detail_dtpanel);
        safePanel = (GameDetailSafePanel) findViewById(R.id.game_detail_safepanel);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pagers is empty until the tabs are built, and this bound check keeps get from throwing
        // for curPageId 0 at that time.
        if (curPageId < pagers.size()) {
            pagers.get(curPageId).onResume();
        }
        isActivity = true;
        GameDetailActivity.thisActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (curPageId < pagers.size()) {
            pagers.get(curPageId).onPause();
        }
        isActivity = false;
    }

    /**
     * Stores the game info, chooses the URL for each tab, has the adapter build the tabs, sets the
     * news dot, then selects the entry tab.
     */
    private void initIndicator(GameBean info) {
        if (info != null) {
            // Tags the list code for the detail screen; fromListCode "abc" becomes "abc|D", and ""
            // becomes "|D".
            info.listcode = this.fromListCode + "|D";
            gamebean = info;
            setTitle(info.gameName);
            gamecode = info.gameCode;
            gamepkgName = info.gamePkgName;
            dm.updateGamecodeAndPkgName(gamecode,
                    gamepkgName);
        }
        // wapType 1 is tactics, 2 news, 3 bbs and 4 bible; the link's URL replaces only the
        // matching slot, and only when isUrl accepts it, otherwise the game's own URL stays.
        if (wapLinkBean != null) {
            if (info != null) {
                if (wapLinkBean.wapType == 2) {
                    String wapUrl = info.gameNewsUrl;
                    if (isUrl(wapLinkBean.wapUrl)) {
                        wapUrl = wapLinkBean.wapUrl;
                    }
                    adapter.setData(info, wapUrl, info.gameTacticsUrl,
                            info.gameBbsUrl, info.gameBibleUrl);
                }
                if (wapLinkBean.wapType == 1) {
                    String wapUrl = info.gameTacticsUrl;
                    if (isUrl(wapLinkBean.wapUrl)) {
                        wapUrl = wapLinkBean.wapUrl;
                    }
                    adapter.setData(info, info.gameNewsUrl, wapUrl,
                            info.gameBbsUrl, info.gameBibleUrl);
                }
                if (wapLinkBean.wapType == 3) {
                    String wapUrl = info.gameBbsUrl;
                    if (isUrl(wapLinkBean.wapUrl)) {
                        wapUrl = wapLinkBean.wapUrl;
                    }
                    adapter.setData(info, info.gameNewsUrl,
                            info.gameTacticsUrl, wapUrl, info.gameBibleUrl);
                }
                if (wapLinkBean.wapType == 4) {
                    String wapUrl = info.gameBibleUrl;
                    if (isUrl(wapLinkBean.wapUrl)) {
                        wapUrl = wapLinkBean.wapUrl;
                    }
                    adapter.setData(info, info.gameNewsUrl,
                            info.gameTacticsUrl, info.gameBbsUrl, wapUrl);
                }
            } else {
                // Without game info only the link's URL is passed; a wapType outside 1 to 4 makes
                // no setData call here, so no tabs are built.
                if (wapLinkBean.wapType == 2)
                    adapter.setData(info, wapLinkBean.wapUrl, null, null, null);
                if (wapLinkBean.wapType == 1)
                    adapter.setData(info, null, wapLinkBean.wapUrl, null, null);
                if (wapLinkBean.wapType == 3)
                    adapter.setData(info, null, null, wapLinkBean.wapUrl, null);
                if (wapLinkBean.wapType == 4)
                    adapter.setData(info, null, null, null, wapLinkBean.wapUrl);
            }
        } else {
            // With neither a link nor game info there is nothing to show, so an error toast
            // appears and the screen is left through onBackPressed.
            if (info != null) {
                adapter.setData(info, info.gameNewsUrl, info.gameTacticsUrl,
                        info.gameBbsUrl, info.gameBibleUrl);
            } else {
                ToastUtils.showErrorToast(R.string.my_game_unexist);
                onBackPressed();
            }
        }

        indicator.setLayoutWeight(true);

        if (null != info) {
            newsUpdateTime = info.gameNewsUpdatetime;
            pkgName = info.gamePkgName;
            // Entering on the news tab marks the current news time as seen, so no dot appears; any
            // other entry shows the dot when the server time is newer than the stored one.
            if (!fromTag.equals(DETAIL_NEWS)) {
                if (isNewsUpdate(pkgName, newsUpdateTime)) {
                    indicator.setNewsCirle(newsPageId, true);
                }
            } else {
                saveNewsUpdateTime(pkgName, newsUpdateTime);
            }
        }

        // Refreshing after setData lets the pager and indicator pick up the new tab count and
        // titles.
        adapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every tab page attached instead of destroying and
        // recreating it when the user swipes away.
        pager.setOffscreenPageLimit(pagers.size());
        indicator.notifyDataSetChanged();

        // Jumps only when the entry tab was built; a tactics or bbs tag never gets a fromMap
        // entry, so the pager stays on tab 0.
        if (fromMap.get(fromTag) != null) {
            curPageId = fromMap.get(fromTag);
            indicator.setCurrentItem(curPageId);
            if (isActivity) {
                pagers.get(curPageId).onResume();
            }
        }


    }

    /**
     * Reads the game identity and entry hints from the intent and maps them to fromTag.
     */
    private void getdata() {
        Intent intent = getIntent();
        if (intent != null) {
            this.gamecode = intent.getStringExtra("gamecode");
            intent.getStringExtra("gamename");
            fromOtherSearch = intent.getBooleanExtra("3rd_market", false);
            gamepkgName = intent.getStringExtra("gamepkgname");
            this.fromListCode = intent.getStringExtra("fromlistcode");
            wapLinkBean = (WapLinkBean) intent.getSerializableExtra("waplink");
            this.pageType = intent.getIntExtra("pagetype", 0);
        }
        // Turning null into "" makes the list code in initIndicator "|D" rather than "null|D".
        if (fromListCode == null)
            fromListCode = "";
        // A web link wins over pageType; both use 1 tactics, 2 news, 3 bbs, 4 bible, and any other
        // value opens the info tab.
        if (wapLinkBean != null) {
            if (wapLinkBean.wapType == 2) {
                fromTag = DETAIL_NEWS;
            } else if (wapLinkBean.wapType == 1) {
                fromTag = DETAIL_TACTICE;
            } else if (wapLinkBean.wapType == 3) {
                fromTag = DETAIL_BBS;
            } else if (wapLinkBean.wapType == 4) {
                fromTag = DETAIL_BIBLE;
            } else {
                fromTag = DETAIL_INFO;
            }
        } else {
            if (pageType == 1) {
                fromTag = DETAIL_TACTICE;
            } else if (pageType == 2) {
                fromTag = DETAIL_NEWS;
            } else if (pageType == 3) {
                fromTag = DETAIL_BBS;
            } else if (pageType == 4) {
                fromTag = DETAIL_BIBLE;
            } else {
                fromTag = DETAIL_INFO;
            }
        }
    }

    private void initData() {
        // Managers are created once; if they already exist, calling this again just repeats the
        // requests on them.
        if (dm == null) {
            dm = new GameDetailDataManager(this, gamecode, gamepkgName);
        }
        showWaiting();
        // Games coming from a third-party market search request full detail; others request
        // relative games.
        if (fromOtherSearch) {
            //获取游戏信息
            dm.doGetGameDetail();
        } else {
            //获取关联游戏
            dm.doRelativeRequest();
        }
        //获取礼包
        if (pagerManager == null) {
            pagerManager = new GameDetailPagerManager(pagerOnBack, gamecode);
        }
        // The gift request always runs; its result lands in gifts, which setData reads to decide
        // whether a gift tab exists.
        pagerManager.doGiftRequest();
    }

    @Override
    protected void onClickLeftBtn() {
        onBackPressed();
    }

    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title_tv)).setText(resId);
    }

    @Override
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    /**
     * 对话框确定事件
     */
    @Override
    public void doPositiveClick(String dialogTag, Object data) {
        // Dispatches on the dialog tag; an unknown tag does nothing.
        if (LOGIN_DIALOG.equals(dialogTag)) {
            UIUtils.doLogin(this, 0);
        } else if (CANCEL_DIALOG.equals(dialogTag)) {
            AppManagerCenter.cancelDownload(gamebean);
        } else if ("net_set_dlg".equals(dialogTag)) {
            DialogUtils.doNetSetDlgPositive();
        } else if (COMMNET_EDIT_DIALOG.equals(dialogTag)) {
            // The edit dialog passes the comment text as data; null or empty text shows a toast,
            // and nothing happens when no comment page exists.
            String comment = (String) data;
            if (commentPager != null) {
                if (comment != null && comment.length() > 0) {
                    commentPager.doSendComment(comment, COMMENT_MARK);
                } else {
                    ToastUtils.showToast(R.string.toast_comment_cannot_empty);
                }
            }
        } else if (SHARE_DIALOG.equals(dialogTag)) {
            UIUtils.shareGame(this, gamebean);
        } else if (DOWNLOAD_DIALOG.equals(dialogTag)) {
            UIUtils.downloadApp(gamebean);
        } else if (REAL_NAME_DIALOG.equals(dialogTag)) {
            // The real-name dialog opens the auth screen with the current user's name as an extra.
            Intent intent = new Intent(this, UserAuthActivity.class);
            intent.putExtra("AUTH_USERNAME_KEY",
                    BaseApplication.getCurUser().userName);
            startActivity(intent);
        }
    }

    @Override
    public void doNegativeClick(String dialogTag) {
        super.doNegativeClick(dialogTag);
        // Declining real-name auth also closes the comment dialog on the comment page.
        if (REAL_NAME_DIALOG.equals(dialogTag)) {
            if (commentPager != null) {
                commentPager.hideCommetDlg();
            }
        }
    }

    private static final String WAITING_DIALOG = "waiting_dialog";

    @SuppressWarnings("unused")
    private void hideWaitingDialog() {
        dismissDialog(WAITING_DIALOG);
    }

    /**
     * Gift callback: action 1 carries the gift list, action 2 reports a network error.
     */
    DataManagerCallBack pagerOnBack = new DataManagerCallBack() {

        @SuppressWarnings("unchecked")
        @Override
        public void onBack(int action, int retCode, int totalNum, Object obj) {
            // Set before the switch, so any action, including one not handled below, counts as the
            // gift request being done.
            pagerManagerReqcomple = true;
            switch (action) {
                case 1: {
                    if (obj != null) {
                        // A null result leaves the earlier gifts value as it was.
                        gifts = (ArrayList<GameGiftBean>) obj;
                    }
                    if (dmReqcomple && pagerManagerReqcomple) {
                        hideWaiting();
                    }
                    break;
                }
                case 2:
                    if (dmReqcomple && pagerManagerReqcomple) {
                        hideWaiting();
                    }
                    ToastUtils.showErrorToast(R.string.toast_net_error);
                    break;
            }
        }
    };

    private boolean isUrl(String urlString) {
        try {
            if (urlString != null) {
                if (!urlString.isEmpty()) {
                    return urlString.startsWith("http");
                }
            }
            return false;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * label is a tab index into content; the new title shows after the indicator refresh.
     */
    public void setCommentTitle(int label, String title) {
        if (content.get(label) == null) {
            return;
        } else {
            content.set(label, title);
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * Empty refresh callback, kept in a field so the exact instance registered in onCreate can be
     * removed in onDestroy.
     */
    private UIDownLoadListener listener = new UIDownLoadListener() {

        @Override
        public void onRefreshUI(String code) {

        }
    };

    /**
     * 广播接收：登录状态变化时隐藏评论页的登录框
     */
    private BroadcastReceiver gamedetailLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (commentPager != null) {
                commentPager.hideLoginDlg();
            }
        }

    };

    /**
     * Splits games into ones not in My Games and ones that are, then shapes a list of up to 8,
     * preferring games not yet owned; null or empty input returns null.
     */
    public ArrayList<GameBean> relativeMoreGame(ArrayList<GameBean> data) {
        ArrayList<GameBean> datal = new ArrayList<GameBean>();
        ArrayList<GameBean> dataup = new ArrayList<GameBean>();
        if (data != null && !data.isEmpty()) {
            int datasize = data.size();
            for (int i = 0; i < datasize; i++) {
                if (MyGamesDataSource.getInstance().mygamesContain(
                        data.get(i).gamePkgName)) {
                    dataup.add(data.get(i));
                } else {
                    datal.add(data.get(i));
                }
            }
            int datalsize = datal.size();
            int dataupsize = dataup.size();
            // With 8 or fewer unowned games, owned ones fill up to 8: 5 unowned and 10 owned give
            // the 5 plus the first 3 owned; 5 unowned and 1 owned give 6.
            if (datalsize <= 8) {
                for (int i = 0; i < 8 - datalsize; i++) {
                    if (i < dataupsize)
                        datal.add(dataup.get(i));
                }
            }
            // With 9 to 11 unowned games the oldest are dropped from the front to leave 8: 10
            // unowned keep the last 8.
            if (datalsize < 12 && datalsize > 8) {
                for (int j = 0; j < datalsize - 8; j++) {
                    datal.remove(0);
                }
            }
            ArrayList<GameBean> datalm = new ArrayList<>();
            // With 12 or more unowned games, items at indices 4 to 11 are returned; the sizes used
            // are taken before any padding, so padded lists go back through datal.
            if (datalsize >= 12) {
                for (int x = 4; x < 12; x++) {
                    datalm.add(datal.get(x));
                }
            } else {
                return datal;
            }
            return datalm;
        } else {
            return null;
        }
    }

    /**
     * Same split as relativeMoreGame but limited to 4: up to 4 unowned games, padded with owned
     * ones when fewer than 4 exist; null or empty input returns null.
     */
    public ArrayList<GameBean> relativeGame(ArrayList<GameBean> data) {
        ArrayList<GameBean> datal = new ArrayList<GameBean>();
        ArrayList<GameBean> dataup = new ArrayList<GameBean>();
        if (data != null && !data.isEmpty()) {
            int datasize = data.size();
            for (int i = 0; i < datasize; i++) {
                if (MyGamesDataSource.getInstance().mygamesContain(
                        data.get(i).gamePkgName)) {
                    dataup.add(data.get(i));
                } else {
                    datal.add(data.get(i));
                }
            }
            int datalsize = datal.size();
            int dataupsize = dataup.size();
            // Example: 2 unowned and 5 owned give the 2 plus the first 2 owned; 6 unowned give the
            // first 4 unowned.
            if (datalsize <= 4) {
                for (int i = 0; i < 4 - datalsize; i++) {
                    if (i < dataupsize)
                        datal.add(dataup.get(i));
                }
                return datal;
            } else {
                ArrayList<GameBean> datalm = new ArrayList<>();
                if (datalsize >= 4) {
                    for (int x = 0; x < 4; x++) {
                        datalm.add(datal.get(x));
                    }
                    return datalm;
                } else {
                    return data;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Data-manager callback: sets its flag and hides the waiting view once the gift callback has
     * also arrived.
     */
    @Override
    public void onBack(int action, int retCode, int totalNum, Object obj) {
        dmReqcomple = true;
        if (dmReqcomple && pagerManagerReqcomple) {
            hideWaiting();
        }
    }

    /**
     * 新闻
     */
    public boolean isNewsUpdate(String pkgName, long updateTime) {
        // A negative server time means no dot; a package never saved reads as 0, so any time above
        // 0 counts as new.
        if (updateTime < 0) {
            return false;
        }
        SharedPreferences sp = this.getSharedPreferences("prinorio", MODE_PRIVATE);
        long newsUpdateTime = sp.getLong(pkgName, 0);
        JLog.i("test", "updateTime=" + newsUpdateTime + "/serverTime=" + updateTime);
        // Example: stored 500 and server 800 give true; stored 800 and server 800 give false.
        if (newsUpdateTime < updateTime) {
            return true;
        }
        return false;
    }

    /**
     * 新闻
     */
    public void saveNewsUpdateTime(String pkgName, long updateTime) {
        // commit writes synchronously, so an isNewsUpdate call right after, as in onPageSelected,
        // already sees the saved time.
        SharedPreferences sp = this.getSharedPreferences("prinorio",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(pkgName, updateTime);
        editor.commit();
    }

    /**
     * 对应的fragmentAdapter
     */
    private class GameDetailFragmentAdapter extends PagerAdapter {

        /**
         * Only the page's view leaves the container; the page object stays in pagers for
         * instantiateItem to add again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagers.get(position).getView());
        }

        public void setData(GameBean info, String mNewsUrl, String mStraUrl,
                            String mBbsUrl, String mBibleUrl) {
            // Tabs are built only on the first call, while both lists are empty; later calls
            // change nothing.
            if (content.size() == 0 && pagers.size() == 0) {
                int num = 0;
                content.add(res.getString(R.string.gamedetail_brief_title));
                fromMap.put(DETAIL_INFO, 0);
                // The info page gets relativeGames before relativeMoreGame trims it; pages added
                // afterwards get the trimmed list.
                gameDetailPager = new GameDetailInfoPager(GameDetailActivity.this, gamecode, GameDetailActivity.this.gamebean, relativeGames);
                pagers.add(gameDetailPager);
                relativeGames = relativeMoreGame(relativeGames);
                // The gift tab sits at index 1 and gets no fromMap entry; num tracks the index of
                // the last added tab.
                if (gifts != null && gifts.size() > 0) {
                    content.add(res.getString(R.string.game_gifts));

                    gameDatailGiftPager = new GameDatailGiftPager(GameDetailActivity.this, gifts);
                    pagers.add(gameDatailGiftPager);
                    num = 1;
                }
                //服务器
                if (info != null && !TextUtils.isEmpty(info.gameServerListUrl)) {
                    content.add(res.getString(R.string.gamedetail_server));
                    fromMap.put(DETAIL_SERVICE, ++num);
                    newsPageId = num;
                    pagers.add(new GameDetailServerListPager(GameDetailActivity.this, info.gameServerListUrl, GameDetailActivity.this.gamebean, relativeGames));
                }
                //新闻
                if (isUrl(mNewsUrl)) {
                    content.add(res.getString(R.string.gamedetail_news));
                    newsPageId = ++num;
                    fromMap.put(DETAIL_NEWS, num);
                    pagers.add(new GameDetailNewsPager(GameDetailActivity.this,
                            mNewsUrl, GameDetailActivity.this.gamebean, relativeGames));
                }

                //圣经
                if (isUrl(mBibleUrl)) {
                    content.add(res.getString(R.string.gamedetail_bible));
                    fromMap.put(DETAIL_BIBLE, ++num);
                    pagers.add(new GameDetailBiblePager(GameDetailActivity.this,
                            mBibleUrl, GameDetailActivity.this.gamebean, relativeGames));
                }
                // Tells an existing comment page how many pages were built.
                if (commentPager != null) {
                    commentPager.setPagersCount(pagers.size());
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position within the title list, and an empty list gives an
            // empty title.
            if (content == null || content.size() == 0)
                return "";
            else
                return content.get(position % content.size());
        }

        @Override
        public int getCount() {
            if (content == null) {
                return 0;
            } else {
                return content.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page's view itself is the key object, which is what the identity check in
         * isViewFromObject relies on.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(pagers.get(position).getView());
            return pagers.get(position).getView();
        }
    }

    @Override
    public void onBackPressed() {

        // If the main screen is not alive it is started before this one finishes; otherwise the
        // normal back handling runs.
        if (MainActivity2.thisActivity == null) {
            UIUtils.gotoActivity(MainActivity2.class);
            finish();
        } else
            super.onBackPressed();
        // Cleared so a later onCreate finds no old instance to finish.
        GameDetailActivity.thisActivity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the data manager's listener, then destroys every page, then undoes the receiver
        // and download registrations from onCreate.
        if (dm != null) {
            dm.setNullListener();
        }
        if (pagers != null) {
            for (int i = 0; i < pagers.size(); i++)
                pagers.get(i).onDestroy();
        }
        unregisterReceiver(gamedetailLoginReceiver);
        AppManagerCenter.removeDownloadRefreshHandle(listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only pageType survives a recreation; fromTag and the tabs are rebuilt.
        outState.putInt("pageType", pageType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so fromTag, already set in getdata from the intent, is not
        // recomputed from the restored value.
        pageType = savedInstanceState.getInt("pageType", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public String getActivityName() {
        // Returns null as this screen's name.
        return null;
    }
}
