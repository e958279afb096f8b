/*
 * Runs the store's main screen: a ViewPager of four pagers (home, ranking, type, my games) driven
 * by a bottom tab indicator. The MainAdapter constructor builds the tab views and all pagers, so
 * it must run before the indicator is attached or any page is selected. Page changes, lifecycle
 * calls and dialog clicks go through the shared pagers array, indexed by currentPage. It also
 * shows a banner when its data manager reports a tip, offers a "necessary games" list at an
 * interval, and exits on a double back press. The static thisActivity lets other code switch tabs
 * through jumptoPage.
 */
package com.cytabex.ppc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jiuzhou.discount.R;
import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameBeanEx;
import com.prinorio.beans.ToolTipBean;
import com.prinorio.cache.GameDetailCache;
import com.prinorio.cache.GameInfoCache;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.net.datasource.base.GameData;
import com.prinorio.threads.PriorityRunnable;
import com.prinorio.ui.datamgr.AppStoreActivityDataMgr;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.NessaryGamesDataManager;
import com.prinorio.ui.dialog.ExitJDialog;
import com.prinorio.ui.pager.BasePager;
import com.prinorio.ui.pager.GameRankingPager;
import com.prinorio.ui.pager.GameTypePager;
import com.prinorio.ui.pager.HomePagerNew;
import com.prinorio.ui.pager.MyGamePager;
import com.prinorio.ui.pager.OnlinePage;
import com.prinorio.ui.util.DialogUtils;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.JLog;
import com.prinorio.util.NumberUtils;
import com.cytabex.ppc.CrashHandler;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.service.DownLoadService;
import com.cytabex.ppc.service.NotificationService;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.InnerViewPagerAdapter;
import com.viewpagerindicator.TabViewPageIndicator;

import java.io.File;
import java.util.ArrayList;

public class MainActivity2 extends MainActionBarActivity {

    /**
     * Intent extra key read in onCreate; its values are the JUMP_TO_* constants, mapped to pager
     * indexes by getPageId.
     */
    public static final String JUMP_TO_PAGE = "jumptopage";
    public static final int JUMP_TO_HOME_PAGE = 0; //首页
    public static final int JUMP_TO_RANK_PAGE = 1; //排行榜
    public static final int JUMP_TO_TYPE_PAGE = 2; //分类
    public static final int JUMP_TO_MYGAME_PAGE = 3; //我的游戏

    /**
     * These ids index both pagers and views and are also the ViewPager positions.
     */
    private static final int HOME_PAGER_ID = 0; //首页
    private static final int GAME_RANK_PAGER_ID = 1;//游戏排行
    private static final int GAME_TYPE_PAGER_ID = 2;//游戏分类
    private static final int MY_GAME_PAGER_ID = 3;//我的游戏

    /**
     * Used as the offscreen page limit and as the upper bound in getPageId.
     */
    private static final int MAX_PAGES = 4;//总的页面数量
    private static final long PRESS_BACK_TIME = 2000; //按返回键2000毫秒退出程序
    /**
     * These three arrays run in parallel by tab position, and pagers is sized from normalIcons, so
     * all must keep the same length.
     */
    private static final int[] normalIcons = {R.drawable.home, R.drawable.ranking, R.drawable.classify, R.drawable.user};
    private static final int[] focusIcons = {R.drawable.home_on, R.drawable.ranking_on, R.drawable.classify_on, R.drawable.user_on};
    private static final int[] tabStrings = {R.string.home, R.string.ranking, R.string.classification, R.string.mine};


    private TabViewPageIndicator indicator;
    private ViewPager viewPager;
    /**
     * Starts at 0, is updated in onPageSelected and onRestoreInstanceState, and picks which pager
     * gets onPause, onResume and loadData.
     */
    private int currentPage;
    private int tabTVColor; //tab字体颜色
    private int tabTVFColor; //tab获得焦点颜色
    /**
     * Filled by the MainAdapter constructor; the lifecycle methods index it without null checks,
     * so they rely on the adapter being built in onCreate.
     */
    private BasePager pagers[] = new BasePager[normalIcons.length];//存放视图
    private ArrayList<View> views;//存放下面导航的view

    private HomePagerNew homePage;
    private MyGamePager mygamePage;

    /**
     * Starting at 0 makes the first back press always fall outside the 2000 ms window, so it only
     * shows the toast.
     */
    private long lastPressBackTime = 0;
    private OnlinePage onlinepage;
    public static final int REQUEST_CODE_RECHARGE = 10000;
    /**
     * Set in onCreate and cleared in finish; jumptoPage does nothing while it is null.
     */
    public static MainActivity2 thisActivity;
    /**
     * Static, so it lives for the process; onDestroy kills the process unless this is true.
     */
    private static boolean exitByUser = false;//标记是否是用户退出的程序,true是


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.activity_main2);
        enableSlideLayout(false);
        showDownloadBtn();
        setLeftActionBtn(R.drawable.action_bar_logo);
        // Defaults to 0, the home page, when the extra is absent.
        int intentPage = getIntent().getIntExtra(JUMP_TO_PAGE, 0);


        //配置viewpager
        viewPager = findViewById(R.id.pager);
        // With four pages and a limit of four, all pager views stay attached instead of being
        // rebuilt on swipe.
        viewPager.setOffscreenPageLimit(MAX_PAGES);

        // The constructor fills pagers and views here, before the indicator and onPageSelected can
        // read them.
        viewPager.setAdapter(new MainAdapter(intentPage));
        indicator = (TabViewPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PriorityRunnable.decreaseBase();
                onFocusTabView(position);
                // Reselecting the same page skips the pause and resume but still reloads data
                // below.
                if (currentPage != position) {
                    pagers[currentPage].onPause();
                    pagers[position].onResume();
                }
                // The home pager auto-scrolls only while it is the visible page.
                homePage.setAutoScroll(position == HOME_PAGER_ID);
                //每切换一次页卡，则重新加载数据
                pagers[position].loadData();
                // Updated last because the pause above must still target the page being left.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // A login-state broadcast refreshes the My Games pager; the receiver is unregistered in
        // onDestroy.
        registerReceiver(myGameReceiver, new IntentFilter("bc_login_state"));


        // For example, an extra of 3 maps through getPageId to MY_GAME_PAGER_ID and selects that
        // tab.
        jumptoPage(intentPage);

        //记录本次打开时间
        DataStoreUtils.saveLocalInfo("last_activate_t", String.valueOf(System.currentTimeMillis()));

        checkNessaryGames();

        // Warns when there is no network at all, otherwise only when the network is not Wi-Fi.
        if (!ClientInfo.netIsConnect()) {
            ToastUtils.showToast(R.string.toast_net_error);
        } else if (!ClientInfo.isWifiNet()) {
            ToastUtils.showToast(R.string.tip_moblie_net);
        }
        //登录
        UIUtils.doAutoLogin(this);


        appActivityIV = findViewById(R.id.activity_iv);
        appActivityIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tip stored by showAppStoreActivity, then hides the banner container.
                UIUtils.jumptoActivity(topTip.getAdUri(), "AppStoreActivity", topTip.getId());
                findViewById(R.id.app_activity_rl).setVisibility(View.GONE);
            }
        });

        ImageView closeImg = findViewById(R.id.close_adv_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.app_activity_rl).setVisibility(View.GONE);
            }
        });
        // Only the TIP_LOADED callback id shows the banner; any other id is ignored.
        appStoreActivityDataMgr = new AppStoreActivityDataMgr(new DataManagerCallBack() {
            @Override
            public void onBack(int id, int errorId, int what, Object data) {
                if (AppStoreActivityDataMgr.TIP_LOADED == id) {
                    showAppStoreActivity();
                }
            }
        });
        appActivityIV = findViewById(R.id.activity_iv);
    }

    AppStoreActivityDataMgr appStoreActivityDataMgr;
    private ImageView appActivityIV;
    private ToolTipBean topTip;

    /**
     * Does nothing when no tip is available; otherwise shows the container and loads the image
     * with Picasso only if the URL is non-empty.
     */
    private void showAppStoreActivity() {
        topTip = appStoreActivityDataMgr.getTopTip();
        if (null == topTip) {
            return;
        }
        findViewById(R.id.app_activity_rl).setVisibility(View.VISIBLE);
        if (null != topTip.getAdImgUrl() && !topTip.getAdImgUrl().isEmpty()) {
            Picasso.with(getBaseContext()).load(topTip.getAdImgUrl()).into(appActivityIV);
        }
    }

    /**
     * Static entry point for switching tabs from outside; the page number goes through getPageId
     * first.
     */
    public static void jumptoPage(int page) {
        if (thisActivity == null) {
            return;
        }
        thisActivity.indicator.setCurrentItem(getPageId(page));
    }

    /**
     * The current pager reloads its data and resumes before the activity's own onResume.
     */
    @Override
    protected void onResume() {
        pagers[currentPage].loadData();
        pagers[currentPage].onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        JLog.info("mainactivity onPause");
        pagers[currentPage].onPause();
        super.onPause();
    }

    /**
     * Serves the pagers' prebuilt views as pages and the views list entries as tab views; the
     * count comes from views, which has one entry per tab.
     */
    class MainAdapter extends PagerAdapter implements InnerViewPagerAdapter {


        /**
         * initTabViews runs first so views exists for getCount; each pager's getView is called
         * here so every page view is built up front.
         */
        public MainAdapter(int intentPage) {
            initTabViews();
            homePage = new HomePagerNew(MainActivity2.this);
            homePage.getView();
            pagers[HOME_PAGER_ID] = homePage;//首页
            pagers[GAME_RANK_PAGER_ID] = new GameRankingPager(MainActivity2.this);    //游戏排行
            pagers[GAME_RANK_PAGER_ID].getView();
            pagers[GAME_TYPE_PAGER_ID] = new GameTypePager(MainActivity2.this);  //游戏分类
            pagers[GAME_TYPE_PAGER_ID].getView();
            mygamePage = new MyGamePager(MainActivity2.this);
            pagers[MY_GAME_PAGER_ID] = mygamePage;    //我的游戏
            mygamePage.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the pager object stays in the array, so a later
            // instantiateItem re-adds the same view.
            container.removeView(pagers[position].getView());
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the key, which isViewFromObject matches by identity.
            container.addView(pagers[position].getView());
            return pagers[position].getView();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * Returns null until initTabViews has built the list.
         */
        @Override
        public View getInnerView(int position) {
            if (views == null) {
                return null;
            }
            return views.get(position);
        }
    }

    //配置下面导航的tab，默认点击第一个
    private void initTabViews() {
        //配置字体颜色
        tabTVColor = getResources().getColor(R.color.btn_gray);
        tabTVFColor = getResources().getColor(R.color.cmmn_orange);
        // The list is created once and each call appends one view per entry of tabStrings.
        if (views == null) {
            views = new ArrayList<View>();
        }
        int len = tabStrings.length;
        for (int i = 0; i < len; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.tab_view, null);
            view.findViewById(R.id.btn_img).setBackgroundResource(normalIcons[i]);
            ((TextView) view.findViewById(R.id.btn_tv)).setText(tabStrings[i]);
            views.add(view);
        }
        //默认选中第一个
        views.get(0).findViewById(R.id.btn_img).setBackgroundResource(focusIcons[0]);
    }

    /**
     * Resets every tab to its normal icon and gray text, then highlights tab id, which must lie
     * between 0 and 3.
     */
    private void onFocusTabView(int id) {
        if (views == null) {
            return;
        }
        int len = tabStrings.length;
        for (int i = 0; i < len; i++) {
            View view = views.get(i);
            view.findViewById(R.id.btn_img).setBackgroundResource(normalIcons[i]);
            ((TextView) view.findViewById(R.id.btn_tv)).setTextColor(tabTVColor);
        }
        View view = views.get(id);
        view.findViewById(R.id.btn_img).setBackgroundResource(focusIcons[id]);
        ((TextView) view.findViewById(R.id.btn_tv)).setTextColor(tabTVFColor);
    }

    /**
     * 事件回调
     *
     * @param id
     * @param errorId
     * @param what
     * @param data
     */
    @Override
    public void onBack(int id, int errorId, int what, Object data) {
        // Id 1 is the success result and id 2 the failure result of the necessary-games request.
        switch (id) {
            //获取必备游戏成功
            case 1: {
                JLog.d("MainActivity", "NESSARY GET SUCCESS ****");
                GameData gamelist = (GameData) data;
                if (gamelist != null) {
                    // For example, 5 games with 3 installed leave 2, which is not more than 2, so
                    // nothing is shown and no time is saved.
                    ArrayList<GameBeanEx> list = this.filterGames(gamelist.items);
                    //至少也要有三个以上未安装的游戏
                    if (list.size() > 2) {
                        // The time is saved only when the screen is shown, so checkNessaryGames
                        // measures its interval from the last display.
                        DataStoreUtils.saveLocalInfo("last_get_nessary_time", String.valueOf(System.currentTimeMillis()));
                        UIUtils.gotoNessaryActivity(gamelist.listname, list);
                    }
                }
                break;
            }
            //获取必备游戏失败
            case 2: {
                JLog.d("MainActivity", "NESSARY GET FAIL ****");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For example, presses at 10000 and 11500 ms differ by 1500 ms and exit; a second press at
        // 12500 differs by 2500 ms and only shows the toast again.
        long curPressBackTime = System.currentTimeMillis();
        if (curPressBackTime - lastPressBackTime < PRESS_BACK_TIME) {
            clearCache();
            GameDetailCache.getInstance().setGameDetailCache();
            GameInfoCache.getInstance().setGameCache();

            // The stored flag "f" picks the exit path: empty stops services and exits only when
            // nothing is downloading, otherwise it asks through a dialog; "0" always stops
            // services and exits; any other value finishes and exits the app only when nothing is
            // downloading, leaving the services running.
            String flag = DataStoreUtils.readLocalInfo("f");

            if ("".equals(flag)) {
                if (!AppManagerCenter.hasDownloadingApp()) {
                    stopService();
                    CrashHandler.exitApp();
                    finish();
                } else {
                    showDialog(ExitJDialog.newInstance(getString(R.string.tip),
                            getString(R.string.ok), getString(R.string.cancel)), "exitDialog");
                }
            } else if ("0".equals(flag)) {
                stopService();
                finish();
                CrashHandler.exitApp();
            } else {
                if (!AppManagerCenter.hasDownloadingApp()) {
                    CrashHandler.exitApp();
                }
                finish();
            }
            // Set on every second press within the window, including the dialog branch, so
            // onDestroy will not kill the process.
            exitByUser = true;
        } else {
            ToastUtils.showToast(R.string.toast_exit, Gravity.BOTTOM);
        }
        // Updated on both branches, so each press starts a new 2000 ms window.
        lastPressBackTime = curPressBackTime;
    }

    /**
     * Downloads are paused before the download and notification services are stopped.
     */
    private void stopService() {
        AppManagerCenter.pauseAllDownload();
        Intent intent = new Intent(MainActivity2.this, DownLoadService.class);
        stopService(intent);
        Intent intent1 = new Intent(MainActivity2.this, NotificationService.class);
        stopService(intent1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myGameReceiver);
        // killProcess on this process's own pid ends it, so the pager cleanup below runs only when
        // exitByUser is true.
        if (!exitByUser) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        pagers[MY_GAME_PAGER_ID].onDestroy();
        pagers[HOME_PAGER_ID].onDestroy();
        pagers[GAME_RANK_PAGER_ID].onDestroy();
        pagers[GAME_TYPE_PAGER_ID].onDestroy();
    }

    @Override
    public void finish() {
        // Clearing the static reference makes later jumptoPage calls no-ops.
        thisActivity = null;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void doPositiveClick(String callerTag, Object data) {
        // The network-settings dialog is handled here; every other tag is passed to both the home
        // and My Games pagers.
        if ("net_set_dlg".equals(callerTag)) {
            DialogUtils.doNetSetDlgPositive();
        } else {
            homePage.doPositiveClick(callerTag, data);
            mygamePage.doPositiveClick(callerTag, data);
        }
    }

    @Override
    public void doNegativeClick(String callerTag) {
        homePage.doNegativeClick(callerTag);
        mygamePage.doNegativeClick(callerTag);
    }

    @Override
    protected void onClickLeftBtn() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu key opens settings, and returning false keeps any options menu from showing.
        UIUtils.gotoActivity(SettingActivity.class);
        return false;
    }

    /**
     * 存入数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "position", the key onRestoreInstanceState reads back with a default of 0.
        outState.putInt("position", currentPage);
        if (pagers[currentPage] != null) {
            pagers[currentPage].onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 恢复数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already filled pagers by this point, so the restored index can be used
        // directly.
        currentPage = savedInstanceState.getInt("position", 0);
        if (pagers[currentPage] != null) {
            pagers[currentPage].onRestoreInstanceState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Called on exit to empty the app cache directory and delete the two WebView databases.
     */
    public void clearCache() {
        File cacheDir = getApplicationContext().getCacheDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            deleteAll(cacheDir);
        }
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * Files and empty directories are deleted directly; a non-empty directory deletes its children
     * and is then deleted by its caller, so the top directory itself stays. For example,
     * deleteAll(cache) with cache/a/b.txt removes b.txt and then a, but keeps cache.
     */
    public static void deleteAll(File dirFile) {
        if (dirFile.isFile()) {
            dirFile.delete();
            return;
        }
        if (dirFile.list() == null || dirFile.list().length == 0) {
            dirFile.delete();
            return;
        }
        File[] files = dirFile.listFiles();
        for (File file : files) {
            deleteAll(file);
            file.delete();
        }

    }

    /**
     * Casts the My Games slot, so pagers[MY_GAME_PAGER_ID] must hold a MyGamePager.
     */
    private BroadcastReceiver myGameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((MyGamePager) pagers[MY_GAME_PAGER_ID]).resumeMygameFragment();
        }
    };

    //检查是否需要获取必备游戏
    private void checkNessaryGames() {
        //上次获取必备游戏的时间
        long time = NumberUtils.getLongValue(DataStoreUtils.readLocalInfo("last_get_nessary_time"));
        //默认开关打开
        boolean isEnable = !DataStoreUtils.readLocalInfo("nessary_enable").equalsIgnoreCase("off");
        //获取间隔(默认为30天)
        long interval = NumberUtils.getLongValue(DataStoreUtils.readLocalInfo("nessary_interval"));
        // A stored interval that reads as 0 falls back to 30 days: 30 × 24 × 60 × 60 × 1000 =
        // 2,592,000,000 ms, above the int maximum, which the 30L long literal allows.
        if (interval == 0) {
            interval = 30L * 24 * 60 * 60 * 1000;
        }

        if (!isEnable) {
            return;
        }

        //时间太短
        if (System.currentTimeMillis() - time < interval) {
            // If the stored time reads as 0, the elapsed time equals the current time and this
            // check passes.
            return;
        }

        //非wifi网络返回
        if (!ClientInfo.isWifiNet()) {
            // The request is made only on Wi-Fi.
            return;
        }

        // Passes this activity, whose onBack handles the success and failure ids.
        final NessaryGamesDataManager dm = new NessaryGamesDataManager(this);

        //延迟4秒后请求
        Handler handler = new Handler();
        // The request is posted to the main thread's Handler and made 4000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dm.requestData();
            }
        }, 4000);

    }


    //过滤，剔除已安装的游戏
    private ArrayList<GameBeanEx> filterGames(ArrayList<GameBean> list) {
        // Returns an empty list for null or empty input; otherwise keeps only games whose package
        // is not installed, each wrapped as a GameBeanEx with true.
        ArrayList<GameBeanEx> rlist = new ArrayList<GameBeanEx>();
        if (list == null || list.size() == 0) {
            return rlist;
        }

        for (GameBean bean : list) {
            //判断是否安装
            if (!AppManagerCenter.isAppExist(bean.gamePkgName)) {
                rlist.add(new GameBeanEx(bean, true));
            }
        }

        return rlist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a nonzero recharge value updates the user's
        // currency, and every other request code goes to the My Games pager.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECHARGE:
                    if (data != null) {
                        int respgbao = data.getIntExtra("recharge_resp_gbao", 0);
                        if (respgbao != 0) {
                            // 充值成功后，要更新用户HB状态，
                            MainApplication.setUserCurrency(respgbao);
                        }
                    }
                    break;
                default:
                    mygamePage.onActivityResult(requestCode, data);
                    break;
            }
        }
    }

    /**
     * Values of 4 or more, and any negative value, map to the home page; for example 7 and -1 both
     * return HOME_PAGER_ID.
     */
    private static int getPageId(int intentPage) {
        if (intentPage == JUMP_TO_HOME_PAGE || intentPage >= MAX_PAGES) {
            return HOME_PAGER_ID;
        } else if (intentPage == JUMP_TO_MYGAME_PAGE) {
            return MY_GAME_PAGER_ID;
        } else if (intentPage == JUMP_TO_TYPE_PAGE) {
            return GAME_TYPE_PAGER_ID;
        } else if (intentPage == JUMP_TO_RANK_PAGE) {
            return GAME_RANK_PAGER_ID;
        } else {
            return HOME_PAGER_ID;
        }
    }

    /**
     * 获取当前activity名字
     */
    @Override
    public String getActivityName() {
        // Returns null instead of a name.
        return null;
    }
}
