/*
 * Shows one game's detail screen, with tabs for info, gifts, news, a bible page and comments, plus
 * a themed toolbar and bottom bar. getdata reads the launching intent and picks the opening tab's
 * tag; initData then starts the detail request on GameDetailDataManager and the gift request on
 * GameDetailPagerManager while a waiting view shows. Replies arrive in this activity's onBack and
 * in pagerOnBack, and two completion flags decide when the waiting view is hidden. A detail reply
 * builds the pagers once through the adapter, selects the opening tab through fromMap, and either
 * applies a white theme or loads the background picture with Glide and recolours the screen from
 * its Palette. The tab strip and ViewPager are kept in step, and only the selected pager receives
 * onPause and onResume.
 */
package com.cytabex.ppc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameGiftBean;
import com.prinorio.beans.WapLinkBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.download.UIDownloadCountListener;
import com.prinorio.local.datasource.mygame.MyGamesDataSource;
import com.prinorio.ui.actionBar.GameDetailBaseActivity;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.ui.datamgr.GameDetailDataManager;
import com.prinorio.ui.datamgr.GameDetailPagerManager;
import com.prinorio.ui.pager.BasePager;
import com.prinorio.ui.pager.GameDatailGiftPager;
import com.prinorio.ui.pager.GameDetailBiblePager;
import com.prinorio.ui.pager.GameDetailCommentPager;
import com.prinorio.ui.pager.GameDetailInfoPager;
import com.prinorio.ui.pager.GameDetailNewsPager;
import com.prinorio.ui.util.CommonUtils;
import com.prinorio.ui.util.DialogUtils;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.GameDetailDTPanel;
import com.prinorio.ui.widget.GameDetailProgressButton;
import com.prinorio.util.JLog;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.bean.GiftTabEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives GameDetailDataManager replies through the onBack override below, because onCreate's
 * initData passes this activity to that manager.
 */
public class GameDetailActivityNew extends GameDetailBaseActivity
{
    
    private static final String WAITING_DIALOG = "waiting_dialog";
    
    private ViewPager pager;
    
    private GameDetailAdapter adapter;
    
    /**
     * Page type from the "pagetype" intent extra: 1 tactics, 2 news, 3 bbs, 4 bible, anything else
     * info. It is only read when no wap link came with the intent.
     */
    private int pageType;
    
    private GameBean gamebean;
    
    private String gamecode;
    
    private String gamepkgName;
    
    /**
     * Package name of the loaded game, used as the SharedPreferences key for its last seen news
     * time.
     */
    private String pkgName;
    
    private CommonTabLayout tabLayout;
    
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    
    /**
     * Tab titles, filled in the same order as pagers, so index i of each list refers to the same
     * tab and getCount matches the pager list.
     */
    private ArrayList<String> content = new ArrayList<String>();
    
    /**
     * Stays empty until the first detail reply builds the pages, which is why several methods
     * check curPageId against its size.
     */
    private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
    
    private GameDetailInfoPager gameDetailPager;
    
    private GameDatailGiftPager gameDatailGiftPager;
    
    private GameDetailDataManager dm;
    
    private GameDetailPagerManager pagerManager;
    
    private ArrayList<GameGiftBean> gifts;
    
    private ArrayList<GameBean> relativeGames;
    
    private int currentPage;
    
    /**
     * Index of the selected tab in pagers; starts at 0, the info tab.
     */
    private int curPageId;
    
    public static final String COMMNET_EDIT_DIALOG = "comment_edit_dlg";
    
    public static final String LOGIN_DIALOG = "login_dialog";
    
    public static final String CANCEL_DIALOG = "cancel_dialog";
    
    public static final String SHARE_DIALOG = "share_dlg";
    
    public static final String DOWNLOAD_DIALOG = "download_dlg";
    
    public static final String REAL_NAME_DIALOG = "real_name_dialog";
    
    public static final String DETAIL_INFO = "info";
    
    public static final String DETAIL_COMMENT = "comment";
    
    public static final String DETAIL_NEWS = "news";
    
    public static final String DETAIL_BIBLE = "bible";
    
    public static final String DETAIL_SERVICE = "service";
    
    public static final String DETAIL_EVALUATION = "evaluation";
    
    public static final String DETAIL_TACTICE = "tactice";
    
    public static final String DETAIL_BBS = "bbs";
    
    /**
     * Static record of the resumed detail screen; onCreate finishes the instance held here, and
     * onBackPressed clears it.
     */
    public static GameDetailActivityNew thisActivity;
    
    /**
     * Set when the data manager replies; the waiting view is hidden only once this and
     * pagerManagerReqcomple are both true.
     */
    private boolean dmReqcomple = false;
    
    private boolean pagerManagerReqcomple = false;
    
    private String fromTag;
    
    private String fromListCode;
    
    private boolean fromOtherSearch;
    
    /**
     * True between onResume and onPause, so initIndicator only resumes the opening pager when the
     * screen is in front.
     */
    private boolean isActivity;
    
    /**
     * Passed with the text of every comment sent from the comment dialog.
     */
    public static final short COMMENT_MARK = 4;
    
    private WapLinkBean wapLinkBean;
    
    private Resources res;
    
    /**
     * Alpha 0, so the detail layout starts fully transparent until a theme is chosen.
     */
    private int backgroundColor = 0x00FFFFFF;
    
    private GameDetailCommentPager commentPager;
    
    private ImageView gameBackgroundImg;
    
    private ImageView gameBackgroundAlphaImg;
    
    private RelativeLayout toolBar;
    
    private RelativeLayout bottomBar;
    
    private TextView titleTv;
    
    private ImageView actBack;
    
    private ImageButton searchBtn;
    
    private ImageButton downloadMgrBtn;
    
    private TextView countTv;
    
    /**
     * Keeps the last bitmap Glide delivered for the background picture.
     */
    private Bitmap currenBackGround;
    
    private LinearLayout gameDetailLl;
    
    private GameDetailDTPanel dtPanel;
    
    private LinearLayout gameShareLL;
    
    private ImageView gameShareImg;
    
    private TextView gameShareTV;
    
    private LinearLayout gameReportLL;
    
    private ImageView gameReportImg;
    
    private TextView gameReportTV;
    
    private GameDetailProgressButton downloadBtn;
    
    /**
     * Tab index of the news pager; stays -1 when no news tab was built, so no tab selection
     * matches it.
     */
    private int newsPageId = -1;
    
    /**
     * Static 1 when the loaded game has a background picture and 0 otherwise; set before the
     * pagers are built, which read it.
     */
    public static int hasBackgroundPic = 0;
    
    /**
     * Maps a tab tag such as DETAIL_NEWS to its index; only info, news, bible and comment get
     * entries, so an opening tag of tactice or bbs finds nothing and the screen stays on tab 0.
     */
    private HashMap<String, Integer> fromMap = new HashMap<String, Integer>();
    
    /**
     * On the "bc_login_state" broadcast, closes the comment pager's login dialog; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver gamedetailLoginReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (commentPager != null)
            {
                commentPager.hideLoginDlg();
            }
            
        }
    };
    
    /**
     * Created once in setGameCountTV; onResume registers it with DownloadTaskMgr and onPause
     * removes it, so count pushes only reach a screen in front.
     */
    protected UIDownloadCountListener onLoadCountListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        setNeedAddWaitingView(true);
        setContentView(R.layout.activity_game_detail_new);
        enableSlideLayout(false);
        res = getResources();
        // getdata must run first: initData builds the data manager from the gamecode and package
        // name it reads, and the detail reply later relies on fromTag and fromListCode.
        getdata();
        initView();
        initData();
        // Runs after this instance is set up; thisActivity still points at the previous detail
        // screen here, because it is only reassigned in onResume.
        if (thisActivity != null)
        {
            thisActivity.finish();
        }
        // Download progress updates for the button; the handle is removed again in onDestroy.
        AppManagerCenter.setDownloadRefreshHandle(listener);
        registerReceiver(gamedetailLoginReceiver, new IntentFilter("bc_login_state"));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (onLoadCountListener != null)
        {
            DownloadTaskMgr.getInstance().setDownloadCountListener(onLoadCountListener);
            updateDownloadCount(DownloadTaskMgr.getInstance().getDownloadCount(), false);
        }
        // Before the first detail reply there are no pagers, so this guard keeps get from failing
        // on an empty list.
        if (curPageId < pagers.size())
        {
            pagers.get(curPageId).onResume();
        }
        isActivity = true;
        // Records this instance so the next detail screen's onCreate can finish it.
        thisActivity = this;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if (onLoadCountListener != null)
        {
            DownloadTaskMgr.getInstance().removeDownloadCountListener(onLoadCountListener);
        }
        if (curPageId < pagers.size())
        {
            pagers.get(curPageId).onPause();
        }
        isActivity = false;
    }
    
    private void initView()
    {
        //viewpager
        pager = (ViewPager) findViewById(R.id.game_detail_pager);
        // The adapter starts with no pages; its setData fills them once the game detail arrives.
        adapter = new GameDetailAdapter();
        pager.setAdapter(adapter);
        
        //tablayout
        tabLayout = (CommonTabLayout) findViewById(R.id.game_detail_tab);
        // Must follow setAdapter above, because initTabLayout attaches a page listener to the same
        // pager.
        initTabLayout();
        
        gameBackgroundImg = (ImageView) findViewById(R.id.game_detail_background_img);
        
        gameDetailLl = (LinearLayout) findViewById(R.id.game_detail_ll);
        // Transparent until colorToWhite or the Palette callback sets a theme.
        gameDetailLl.setBackgroundColor(backgroundColor);
        gameBackgroundAlphaImg = (ImageView) findViewById(R.id.game_detail_background_alpha_img);
        
        //toolbar
        toolBar = (RelativeLayout) findViewById(R.id.game_detail_toolbar);
        titleTv = (TextView) findViewById(R.id.game_detail_title_tv);
        actBack = (ImageView) findViewById(R.id.back_btn);
        downloadMgrBtn = (ImageButton) findViewById(R.id.action_bar_load_ibtn);
        searchBtn = (ImageButton) findViewById(R.id.action_bar_search);
        
        //bottomBar
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        gameShareLL = (LinearLayout) findViewById(R.id.game_detail_share_ll);
        gameReportLL = (LinearLayout) findViewById(R.id.game_detail_report_ll);
        gameShareImg = (ImageView) findViewById(R.id.game_share_img);
        gameShareTV = (TextView) findViewById(R.id.game_share_tv);
        gameReportImg = (ImageView) findViewById(R.id.game_report_img);
        gameReportTV = (TextView) findViewById(R.id.game_report_tv);
        downloadBtn = (GameDetailProgressButton) findViewById(R.id.game_detail_download_btn);
        //actionbar
        initActionBar();
        titleTv.setText(R.string.gamedetail_tab_gamedetail);
        // Relies on countTv, which initActionBar found just above.
        setGameCountTV();
        gameShareLL.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Shares whatever gamebean holds at click time, which is null until the detail
                // reply arrives.
                UIUtils.shareGame(GameDetailActivityNew.this, gamebean);
            }
        });
        gameReportLL.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                // The report screen receives the game code under "report_gamecode".
                bundle.putString("report_gamecode", gamecode);
                UIUtils.gotoActivity(ReportActivity.class, bundle);
                
            }
        });
        dtPanel = (GameDetailDTPanel) findViewById(R.id.game_detail_dtpanel);
    }
    
    /**
     * Links tab taps and pager swipes to one handler, so either route pauses the old pager,
     * resumes the new one and loads its data.
     */
    private void initTabLayout()
    {
        final OnTabSelectListener tabSelectListener = new OnTabSelectListener()
        {
            
            @Override
            public void onTabSelect(int position)
            {
                
                if (pagers.get(position) == null)
                {
                    return;
                }
                // Pause comes before resume, and curPageId is only moved afterwards, so the old
                // index is still known here.
                if (curPageId != position)
                {
                    pagers.get(curPageId).onPause();
                    pagers.get(position).onResume();
                }
                curPageId = position;
                // Called on every selection, including re-selecting through a swipe to the same
                // page.
                pagers.get(position).loadData();
                // ViewPager does not report a selection again for the page it already shows, so
                // this does not loop back through onPageSelected.
                pager.setCurrentItem(curPageId);
                
                // Opening the news tab stores the server's news time as seen under the game's
                // package name.
                if (newsPageId == position)
                {
                    saveNewsUpdateTime(pkgName, newsUpdateTime);
                    if (!fromTag.endsWith(DETAIL_NEWS))
                    {
                        isNewsUpdate(pkgName, newsUpdateTime);
                    }
                }
            }
            
            @Override
            public void onTabReselect(int position)
            {
                
            }
        };
        tabLayout.setOnTabSelectListener(tabSelectListener);
        
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                
                // A swipe does what a tab tap does: the strip only marks the tab.
                tabLayout.setCurrentTab(position);
                tabSelectListener.onTabSelect(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
                
            }
        });
    }
    
    private void initActionBar()
    {
        // One listener serves all four toolbar views by view id.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                case R.id.action_bar_load_ibtn:
                // The count badge leads to the download manager, the same as its button.
                case R.id.count:
                    UIUtils.gotoActivity(DownloadManagerActivity.class);
                    break;
                case R.id.back_btn:
                    onBackPressed();
                    break;
                case R.id.action_bar_search:
                    UIUtils.gotoSearchActivity(null);
                    MobclickAgent.onEvent(MainApplication.curActivityContext, "E_SEARCH_BTN");
                    
                    break;
                default:
                    break;
                }
            }
        };
        actBack.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);
        downloadMgrBtn.setOnClickListener(clickListener);
        countTv = (TextView) findViewById(R.id.count);
        countTv.setOnClickListener(clickListener);
        // Hidden until setGameCountTV finds a non-zero download count.
        countTv.setVisibility(View.GONE);
    }
    
    /**
     * Shows the current download count, hiding the badge at 0, and prepares the listener that
     * later pushes new counts.
     */
    private void setGameCountTV()
    {
        int count = DownloadTaskMgr.getInstance().getDownloadCount();
        if (count != 0)
        {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(String.valueOf(count));
        }
        else
        {
            countTv.setVisibility(View.GONE);
        }
        // The null check keeps one listener object, so onPause can remove the same instance that
        // onResume registered.
        if (onLoadCountListener == null)
        {
            onLoadCountListener = new UIDownloadCountListener()
            {
                
                @Override
                public void onDownloadCountListener(int downloadCount)
                {
                    updateDownloadCount(downloadCount, true);
                }
            };
        }
    }
    
    /**
     * Sets the badge text and shows it only for a non-zero count.
     */
    protected void updateDownloadCount(int count, boolean isListenerPush)
    {
        countTv.setText(String.valueOf(count));
        if (count == 0)
        {
            countTv.setVisibility(View.GONE);
        }
        else
        {
            countTv.setVisibility(View.VISIBLE);
            // Only counts pushed by the listener animate; the refresh in onResume passes false, so
            // returning to the screen does not pulse the badge.
            if (isListenerPush)
            {
                Animation countAnim = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.count_scale);
                countTv.setAnimation(countAnim);
                countTv.startAnimation(countAnim);
            }
        }
    }
    
    /**
     * Dispatches a dialog's positive button by its tag; tags not listed do nothing here.
     */
    @Override
    public void doPositiveClick(String dialogTag, Object param)
    {
        if (LOGIN_DIALOG.equals(dialogTag))
        {
            UIUtils.doLogin(this, 0);
        }
        else if (CANCEL_DIALOG.equals(dialogTag))
        {
            AppManagerCenter.cancelDownload(gamebean);
        }
        else if ("net_set_dlg".equals(dialogTag))
        {
            DialogUtils.doNetSetDlgPositive();
        }
        else if (COMMNET_EDIT_DIALOG.equals(dialogTag))
        {
            // For the comment dialog, param is the typed text; null or an empty string gives a
            // toast instead of sending.
            String content = (String) param;
            if (commentPager != null)
            {
                if (content != null && content.length() > 0)
                {
                    commentPager.doSendComment(content, COMMENT_MARK);
                }
                else
                {
                    ToastUtils.showToast(R.string.toast_comment_cannot_empty);
                }
            }
        }
        else if (SHARE_DIALOG.equals(dialogTag))
        {
            UIUtils.shareGame(GameDetailActivityNew.this, gamebean);
        }
        else if (DOWNLOAD_DIALOG.equals(dialogTag))
        {
            UIUtils.downloadApp(gamebean);
        }
        else if (REAL_NAME_DIALOG.equals(dialogTag))
        {
            Intent intent = new Intent(GameDetailActivityNew.this, UserAuthActivity.class);
            intent.putExtra("AUTH_USERNAME_KEY", BaseApplication.getCurUser().userName);
            startActivity(intent);
        }
    }
    
    @Override
    public void doNegativeClick(String dialogTag)
    {
        super.doNegativeClick(dialogTag);
        // Declining real-name verification also closes the comment pager's editing dialog.
        if (REAL_NAME_DIALOG.equals(dialogTag))
        {
            commentPager.hideCommetDlg();
        }
    }
    
    /**
     * Starts both request chains; it is also the reload action after a failed detail request, and
     * the null checks reuse the managers on that second run.
     */
    private void initData()
    {
        if (dm == null)
        {
            dm = new GameDetailDataManager(this, gamecode, gamepkgName);
        }
        showWaiting();
        // A launch flagged "3rd_market" asks for the detail at once; otherwise related games are
        // fetched first and onBack asks for the detail afterwards, so relativeGames is set before
        // the pagers are built.
        if (this.fromOtherSearch)
        {
            dm.doGetGameDetail();
        }
        else
        {
            dm.doRelativeRequest();
        }
        if (pagerManager == null)
        {
            pagerManager = new GameDetailPagerManager(pagerOnBack, gamecode);
        }
        // The gift request runs alongside the detail chain and answers through pagerOnBack.
        pagerManager.doGiftRequest();
    }
    
    /**
     * Called from onBack's detail case, which only passes a non-null bean; it stores the game,
     * fills the pagers and opens the tab chosen by fromTag.
     */
    private void initIndicator(final GameBean game)
    {
        downloadBtn.setGameInfo(game);
        downloadBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 4096: the game is not installed yet
                int localState = AppManagerCenter.getGameAppState(game.gamePkgName, game.gameCode,
                        game.gameVersionCode);
                // When the game is not installed and related games exist, the related screen opens
                // with the reordered list as well as the button's own action.
                if (localState == AppManagerCenter.APP_STATE_UNEXIST && relativeGames != null
                        && !relativeGames.isEmpty())
                {
                    UIUtils.gotoRelativeActivity(game, relativeMoreGame(relativeGames));
                }
                downloadBtn.onClick();
                MobclickAgent.onEvent(MainApplication.curActivityContext, "E_GAMEDETAIL_DOWNLOAD_BTN", " [PKG] = "
                        + game.gamePkgName);
            }
        });
        
        if (game != null)
        {
            
            // Marks the list code as coming from the detail screen, e.g. "home" becomes "home|D",
            // or "|D" when none was passed.
            game.listcode = fromListCode + "|D";
            gamebean = game;
            titleTv.setText(game.gameName);
            gamecode = game.gameCode;
            gamepkgName = game.gamePkgName;
            // Keeps the data manager's later requests on the game the detail reply named.
            dm.updateGamecodeAndPkgName(gamecode, gamepkgName);
            
        }
        //设置WAP页
        if (wapLinkBean == null)
        {
            if (game == null)
            {
                ToastUtils.showErrorToast(R.string.my_game_unexist);
                onBackPressed();
            }
            else
            {
                // Without a wap link, every tab uses the game's own urls.
                adapter.setData(game, game.gameNewsUrl, game.gameTacticsUrl, game.gameBbsUrl, game.gameBibleUrl);
            }
        }
        else
        {
            // These branches map wap types 2 news, 1 tactics, 3 bbs and 4 bible to the matching
            // url argument, the same numbering as pageType.
            if (game == null)
            {
                //只显示跳转点的信息
                if (wapLinkBean.wapType == 2)
                    adapter.setData(game, wapLinkBean.wapUrl, null, null, null);
                if (wapLinkBean.wapType == 1)
                    adapter.setData(game, null, wapLinkBean.wapUrl, null, null);
                if (wapLinkBean.wapType == 3)
                    adapter.setData(game, null, null, wapLinkBean.wapUrl, null);
                if (wapLinkBean.wapType == 4)
                    adapter.setData(game, null, null, null, wapLinkBean.wapUrl);
            }
            else
            {
                // With a game present, only the url matching the wap type is replaced, and only
                // when the wap url starts with "http"; otherwise that slot keeps the game's own
                // url.
                String newsUrl = null;
                String tacticsUrl = null;
                String bbsUrl = null;
                String bibleUrl = null;
                //资讯页面有跳转时
                if (wapLinkBean.wapType == 2)
                {
                    newsUrl = isUrl(wapLinkBean.wapUrl) ? wapLinkBean.wapUrl : game.gameNewsUrl;
                    tacticsUrl = game.gameTacticsUrl;
                    bbsUrl = game.gameBbsUrl;
                    bibleUrl = game.gameBibleUrl;
                    adapter.setData(game, newsUrl, tacticsUrl, bbsUrl, bibleUrl);
                }
                if (wapLinkBean.wapType == 1)
                {
                    newsUrl = game.gameNewsUrl;
                    tacticsUrl = isUrl(wapLinkBean.wapUrl) ? wapLinkBean.wapUrl : game.gameTacticsUrl;
                    bbsUrl = game.gameBbsUrl;
                    bibleUrl = game.gameBibleUrl;
                    adapter.setData(game, newsUrl, tacticsUrl, bbsUrl, bibleUrl);
                }
                if (wapLinkBean.wapType == 3)
                {
                    newsUrl = game.gameNewsUrl;
                    tacticsUrl = game.gameTacticsUrl;
                    bbsUrl = isUrl(wapLinkBean.wapUrl) ? wapLinkBean.wapUrl : game.gameBbsUrl;
                    bibleUrl = game.gameBibleUrl;
                    adapter.setData(game, newsUrl, tacticsUrl, bbsUrl, bibleUrl);
                }
                if (wapLinkBean.wapType == 4)
                {
                    newsUrl = game.gameNewsUrl;
                    tacticsUrl = game.gameTacticsUrl;
                    bibleUrl = isUrl(wapLinkBean.wapUrl) ? wapLinkBean.wapUrl : game.gameBibleUrl;
                    bbsUrl = game.gameBbsUrl;
                    adapter.setData(game, newsUrl, tacticsUrl, bbsUrl, bibleUrl);
                }
            }
        }
        if (game != null)
        {
            // Kept in the field so a later news tab selection can save it.
            newsUpdateTime = game.gameNewsUpdatetime;
            pkgName = game.gamePkgName;
            // When the screen was opened on the news tab the time is saved as seen at once;
            // otherwise it is only compared with the stored time.
            if (!fromTag.equals(GameDetailActivityNew.DETAIL_NEWS))
            {
                isNewsUpdate(pkgName, newsUpdateTime);
            }
            else
            {
                saveNewsUpdateTime(pkgName, newsUpdateTime);
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps every page alive, so switching tabs does not destroy and rebuild pager views.
        pager.setOffscreenPageLimit(pagers.size());
        //如果froma里头有的话，就直接点击
        if (fromMap.get(fromTag) != null)
        {
            // Jumps to the tab recorded for the opening tag; without an entry the pager stays on
            // tab 0.
            curPageId = fromMap.get(fromTag);
            tabLayout.setCurrentTab(curPageId);
            pager.setCurrentItem(curPageId);
            if (isActivity)
                pagers.get(curPageId).onResume();
        }
    }
    
    /**
     * Reads the intent extras and chooses fromTag; a wap link decides the tag before pageType is
     * consulted.
     */
    private void getdata()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            gamecode = intent.getStringExtra("gamecode");
            intent.getStringExtra("gamename");
            // Chooses which request initData starts first.
            fromOtherSearch = intent.getBooleanExtra("3rd_market",
                    false);
            gamepkgName = intent.getStringExtra("gamepkgname");
            fromListCode = intent.getStringExtra("fromlistcode");
            wapLinkBean = (WapLinkBean) intent.getSerializableExtra("waplink");
            pageType = intent.getIntExtra("pagetype", 0);
        }
        // An empty string keeps the "|D" suffix in initIndicator from producing "null|D".
        if (fromListCode == null)
        {
            fromListCode = "";
        }
        if (wapLinkBean != null)
        {
            if (wapLinkBean.wapType == 2)
            {
                fromTag = GameDetailActivityNew.DETAIL_NEWS;
            }
            else if (wapLinkBean.wapType == 1)
            {
                fromTag = GameDetailActivityNew.DETAIL_TACTICE;
            }
            else if (wapLinkBean.wapType == 3)
            {
                fromTag = GameDetailActivityNew.DETAIL_BBS;
            }
            else if (wapLinkBean.wapType == 4)
            {
                fromTag = DETAIL_BIBLE;
            }
            else
            {
                fromTag = GameDetailActivityNew.DETAIL_INFO;
            }
        }
        else
        {
            // Same numbering as the wap types: 1 tactics, 2 news, 3 bbs, 4 bible, anything else
            // info.
            if (pageType == 1)
            {
                this.fromTag = GameDetailActivityNew.DETAIL_TACTICE;
            }
            else if (pageType == 2)
            {
                this.fromTag = GameDetailActivityNew.DETAIL_NEWS;
            }
            else if (pageType == 3)
            {
                this.fromTag = GameDetailActivityNew.DETAIL_BBS;
            }
            else if (pageType == 4)
            {
                this.fromTag = GameDetailActivityNew.DETAIL_BIBLE;
            }
            else
            {
                this.fromTag = GameDetailActivityNew.DETAIL_INFO;
            }
        }
        
    }
    
    /**
     * Accepts any non-null text starting with "http", which covers https as well.
     */
    private boolean isUrl(String url)
    {
        return url != null && !url.isEmpty() && url.startsWith("http");
    }
    
    /**
     * Puts games not in the user's games first. If there are 8 or fewer, it pads them to 8 from
     * the user's games while those last: 5 not owned plus 10 owned gives 8. From 9 to 11 it
     * removes the first lenNotMygame - 8 entries. At 12 or more it returns indices 4 to 11, e.g. entries
     * 4..11 of 15. Returns null for null or empty input.
     */
    public ArrayList<GameBean> relativeMoreGame(ArrayList<GameBean> gameBeans)
    {
        ArrayList<GameBean> newList = null;
        ArrayList<GameBean> hasMyGame = new ArrayList<GameBean>();
        ArrayList<GameBean> hasNotMyGame = new ArrayList<GameBean>();
        if (gameBeans == null || gameBeans.isEmpty())
        {
            return null;
        }
        int size = gameBeans.size();
        for (int i = 0; i < size; i++)
        {
            // Splits the list into owned and not owned games while keeping the original order
            // inside each part.
            if (MyGamesDataSource.getInstance().mygamesContain(gameBeans.get(i).gamePkgName))
            {
                hasMyGame.add(gameBeans.get(i));
            }
            else
            {
                hasNotMyGame.add(gameBeans.get(i));
            }
        }
        int lenMygame = hasMyGame.size();
        int lenNotMygame = hasNotMyGame.size();
        if (lenNotMygame <= 8)
        {
            for (int i = 0; i < 8 - lenNotMygame; i++)
            {
                if (i < lenMygame)
                {
                    hasNotMyGame.add(hasMyGame.get(i));
                }
            }
        }
        if (lenNotMygame < 12 && lenNotMygame > 8)
        {
            for (int i = 0; i < lenNotMygame - 8; i++)
            {
                hasNotMyGame.remove(0);
            }
        }
        newList = new ArrayList<GameBean>();
        // Lists of 12 or more keep their full length in hasNotMyGame; only the copy made below is
        // cut to 8.
        if (lenNotMygame >= 12)
        {
            for (int i = 4; i < 12; i++)
            {
                newList.add(hasNotMyGame.get(i));
            }
        }
        else
        {
            newList = hasNotMyGame;
        }
        return newList;
    }
    
    /**
     * Shorter variant of relativeMoreGame for 4 slots: not owned games come first. With 2 not
     * owned and 5 owned it returns those 2 plus the first 2 owned; with 7 not owned it returns the
     * first 4 of them. Null or empty input gives null.
     */
    public ArrayList<GameBean> relativeGame(ArrayList<GameBean> gameBeans)
    {
        ArrayList<GameBean> newList = null;
        ArrayList<GameBean> hasMyGame = new ArrayList<GameBean>();
        ArrayList<GameBean> hasNotMyGame = new ArrayList<GameBean>();
        if (gameBeans == null || gameBeans.isEmpty())
        {
            return null;
        }
        int size = gameBeans.size();
        for (int i = 0; i < size; i++)
        {
            if (MyGamesDataSource.getInstance().mygamesContain(gameBeans.get(i).gamePkgName))
            {
                hasMyGame.add(gameBeans.get(i));
            }
            else
            {
                hasNotMyGame.add(gameBeans.get(i));
            }
        }
        int lenMygame = hasMyGame.size();
        int lenNotMygame = hasNotMyGame.size();
        // With fewer owned games than free slots, the list stays shorter than 4.
        if (lenNotMygame <= 4)
        {
            for (int i = 0; i < 4 - lenNotMygame; i++)
            {
                if (i < lenMygame)
                {
                    hasNotMyGame.add(hasMyGame.get(i));
                }
            }
            return hasNotMyGame;
        }
        else
        {
            newList = new ArrayList<GameBean>();
            if (lenNotMygame >= 4)
            {
                for (int i = 0; i < 4; i++)
                {
                    newList.add(hasNotMyGame.get(i));
                }
            }
            else
            {
                newList = gameBeans;
            }
        }
        return newList;
    }
    
    private long newsUpdateTime;
    
    /**
     * Serves views owned by the pagers list; the ViewPager only attaches and detaches them.
     */
    private class GameDetailAdapter extends PagerAdapter
    {
        /**
         * Builds the tab titles, the pagers, fromMap and the tab strip in one pass. Only the news
         * and bible urls create tabs here.
         */
        public void setData(final GameBean gamebean, final String newUrl, String tacticeUrl, String bbsUrl,
                String bibleUrl)
        {
            // Runs only while both lists are empty, so a second detail reply cannot add duplicate
            // tabs.
            if (!(content.size() == 0 && pagers.size() == 0))
            {
                return;
            }
            content.add(res.getString(R.string.gamedetail_brief_title));
            fromMap.put(DETAIL_INFO, 0);
            int currentPage = 0;
            // The info pager receives relativeGames before the reordering two lines down; the news
            // and bible pagers get the reordered list of at most 8, which also replaces the field.
            gameDetailPager = new GameDetailInfoPager(GameDetailActivityNew.this, gamecode, gamebean, relativeGames);
            if (gamebean.gameBgPic != null)
            {
                gameDetailPager.setHasBackgroundPic(hasBackgroundPic);
            }
            pagers.add(gameDetailPager);
            // Tab order: info is always 0, then gifts, news and bible, each only if present, then comments. With
            // no gifts and a news url, news is index 1.
            relativeGames = relativeMoreGame(relativeGames);
            // Gifts are read at this moment, so a gift reply arriving after the detail reply adds
            // no gift tab.
            if (gifts != null && gifts.size() > 0)
            {
                content.add(res.getString(R.string.game_gifts));
                gameDatailGiftPager = new GameDatailGiftPager(GameDetailActivityNew.this, gifts);
                gameDatailGiftPager.setHasBackgroundPic(hasBackgroundPic);
                ++currentPage;
                pagers.add(gameDatailGiftPager);
            }
            if (isUrl(newUrl))
            {
                ++currentPage;
                // Counting example: no gifts and a news url give news index 1; with gifts and no
                // bible, comments land at index 3.
                newsPageId = currentPage;
                content.add(res.getString(R.string.gamedetail_news));
                fromMap.put(DETAIL_NEWS, currentPage);
                pagers.add(new GameDetailNewsPager(GameDetailActivityNew.this, newUrl, gamebean, relativeGames));
            }
            if (isUrl(bibleUrl))
            {
                ++currentPage;
                content.add(res.getString(R.string.gamedetail_bible));
                fromMap.put(DETAIL_BIBLE, currentPage);
                pagers.add(new GameDetailBiblePager(GameDetailActivityNew.this, bibleUrl, gamebean, relativeGames));
            }
            content.add(res.getString(R.string.gamedetail_comment));
            // The pre-increment makes comments the last index, which is also passed to the comment
            // pager below.
            fromMap.put(DETAIL_COMMENT, ++currentPage);
            commentPager = new GameDetailCommentPager(GameDetailActivityNew.this, gamecode, gamebean, gamepkgName,
                    GameDetailActivityNew.this, currentPage, fromOtherSearch);
            pagers.add(commentPager);
            commentPager.setPagersCount(pagers.size());
            // Tab entities are built from the final title list so the strip shows the same order
            // as the pager.
            for (int i = 0; i < content.size(); i++)
            {
                mTabEntities.add(new GiftTabEntity(content.get(i)));
            }
            tabLayout.setTabData(mTabEntities);
            
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the pager's own view; the pager object stays in the list for later reuse.
            container.removeView((pagers.get(position)).getView());
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            // Returns the same view that was added, so isViewFromObject can compare by identity.
            container.addView((pagers.get(position)).getView());
            return (pagers.get(position)).getView();
        }
        
        @Override
        public CharSequence getPageTitle(int position)
        {
            if (content == null || content.size() == 0)
            {
                return "";
            }
            else
            {
                // The modulo keeps a position past the end from failing by wrapping to an existing
                // title.
                return content.get(position % content.size());
            }
        }
        
        @Override
        public int getCount()
        {
            if (content == null)
            {
                return 0;
            }
            else
            {
                // Zero until setData runs, so the ViewPager shows nothing before the detail
                // arrives.
                return content.size();
            }
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return (view == object);
        }
        
    }
    
    @Override
    public String getActivityName()
    {
        // This screen reports no activity name to the base class.
        return null;
    }
    
    /**
     * Redraws the download button on any download refresh once the info pager exists; the package
     * name is not compared.
     */
    private UIDownLoadListener listener = new UIDownLoadListener()
    {
        
        @Override
        public void onRefreshUI(String packageName)
        {
            if (gameDetailPager != null)
            {
                downloadBtn.invalidate();
            }
            
        }
    };
    
    /**
     * Returns true when the server's news time is newer than the one stored for the package; with
     * no stored value the default 0 applies, so server time 150 over stored 100, or over nothing,
     * gives true. Negative times always give false.
     */
    public boolean isNewsUpdate(String pkgName, long newsUpdateTime)
    {
        if (newsUpdateTime < 0)
        {
            return false;
        }
        SharedPreferences sp = getSharedPreferences("prinorio", Context.MODE_PRIVATE);
        long updateTime = sp.getLong(pkgName, 0);
        JLog.i("test", "updateTime=" + updateTime + "/" + "serverTime=" + newsUpdateTime);
        return updateTime < newsUpdateTime;
    }
    
    public void saveNewsUpdateTime(String pkgName, long newsUpdateTime)
    {
        // commit writes synchronously, so the value is stored before the tab handler goes on.
        SharedPreferences sp = getSharedPreferences("prinorio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(pkgName, newsUpdateTime);
        editor.commit();
    }
    
    /**
     * Callback for GameDetailPagerManager; it marks its side complete before handling the request
     * code.
     */
    DataManagerCallBack pagerOnBack = new DataManagerCallBack()
    {
        
        @Override
        public void onBack(int request, int responseCode, int totalNum, Object objList)
        {
            // Request 1 carries the gift list, which may be null and is then ignored. Both hide the
            // waiting view only if the detail side has answered; request 2 then shows a network
            // error.
            pagerManagerReqcomple = true;
            switch (request)
            {
            case 1:
                if (objList != null)
                    gifts = (ArrayList<GameGiftBean>) objList;
                if (dmReqcomple && pagerManagerReqcomple)
                {
                    hideWaiting();
                }
                break;
            case 2:
                if (dmReqcomple && pagerManagerReqcomple)
                {
                    hideWaiting();
                }
                ToastUtils.showErrorToast(R.string.toast_net_error);
                break;
            default:
                break;
            }
        }
    };
    
    //DataManagerCallBack
    
    @Override
    public void onBack(int what, int arg1, int arg2, Object obj)
    {
        // Marked first, so the checks below only wait for the gift side.
        dmReqcomple = true;
        switch (what)
        {
        // Detail reply: a null bean closes the screen with a toast; otherwise the theme is chosen
        // before initIndicator builds the pagers, which read hasBackgroundPic.
        case 600:
            GameBean bean = (GameBean) obj;
            if (bean == null)
            {
                ToastUtils.showToast(R.string.my_game_unexist);
                onBackPressed();
            }
            else
            {
                if (dmReqcomple && pagerManagerReqcomple)
                {
                    hideWaiting();
                }
                
                // An empty or missing background picture gives the white theme; a picture url
                // starts the Glide and Palette path.
                if (bean == null || "".equals(bean.gameBgPic) || bean.gameBgPic == null)
                {
                    hasBackgroundPic = 0;
                    colorToWhite();
                }
                else
                {
                    hasBackgroundPic = 1;
                    initBackgroundColor(bean.gameBgPic);
                }
                initIndicator(bean);
                dtPanel.setGameBean(bean, hasBackgroundPic);
            }
            break;
        // Detail failure: the base class shows a failure state whose reload runs initData again.
        case 601:
            if (dmReqcomple && pagerManagerReqcomple)
            {
                hideWaiting();
            }
            loadingFailed(new ReloadFunction()
            {
                
                @Override
                public void reload()
                {
                    initData();
                }
            });
            break;
        // Related games arrived; storing them before asking for the detail lets the pagers and
        // download button use them.
        case 602:
            relativeGames = (ArrayList<GameBean>) obj;
            if (dm != null)
            {
                dm.doGetGameDetail();
            }
            break;
        // This reply carries no list but still continues to the detail request, so the screen
        // loads without related games.
        case 603:
            if (dm != null)
            {
                dm.doGetGameDetail();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // With no main screen alive, back opens MainActivity2 first so leaving the detail does not
        // exit the app.
        if (MainActivity2.thisActivity == null)
        {
            UIUtils.gotoActivity(MainActivity2.class);
            this.finish();
        }
        else
        {
            super.onBackPressed();
        }
        // Clearing the static reference keeps the next detail screen from finishing this one
        // again.
        thisActivity = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored before the base class saves its own state.
        outState.putInt("pageType", pageType);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        
        // Runs after onCreate, so fromTag, which getdata already derived from the intent, is not
        // recomputed from this value.
        pageType = savedInstanceState.getInt("pageType", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * White theme for games without a background picture: no top margin on the panel, orange
     * accents and dark icons and text.
     */
    private void colorToWhite()
    {
        margin(dtPanel, 0, 0, 0, 0);
        dtPanel.setBackgroundColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        float radius = CommonUtils.dpToPx(GameDetailActivityNew.this, 10);
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top two corners are rounded by 10dp.
        drawable.setCornerRadii(new float[]
        { radius, radius, radius, radius, 0, 0, 0, 0 });
        gameDetailLl.setBackground(drawable);
        gameBackgroundAlphaImg.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setBackgroundColor(Color.WHITE);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.cmmn_orange));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.gray66));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.cmmn_orange));
        actBack.setBackgroundResource(R.drawable.act_back);
        gameShareImg.setBackgroundResource(R.drawable.game_detail_share_orange);
        gameShareTV.setTextColor(getResources().getColor(R.color.cmmn_orange));
        gameReportImg.setBackgroundResource(R.drawable.game_detail_report_black);
        gameReportTV.setTextColor(getResources().getColor(R.color.cmmn_black));
        downloadBtn.setBackground(getResources().getDrawable(R.drawable.btn_orange_solid_rect48));
        downloadBtn.setDownloadColor(getResources().getColor(R.color.cmmn_orange));
        titleTv.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets margins given in dp, converted to pixels; views whose layout params have no margins are
     * left unchanged.
     */
    public void margin(View view, int left, int top, int right, int bottom)
    {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(CommonUtils.dip2px(this, left), CommonUtils.dip2px(this, top),
                    CommonUtils.dip2px(this, right), CommonUtils.dip2px(this, bottom));
            view.requestLayout();
        }
    }
    
    /**
     * Loads the background picture into gameBackgroundImg and, once the bitmap is ready, derives
     * the theme colours from it.
     */
    private void initBackgroundColor(String url)
    {
        if (isDestroy(this))
        {
            return;
        }
        // Both listener methods return false, so Glide still places the result or failure into the
        // target; on failure the theme stays as it was.
        Glide.with(this).asBitmap().load(url).listener(new RequestListener<Bitmap>()
        {
            
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource)
            {
                return false;
            }
            
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                    boolean isFirstResource)
            {
                currenBackGround = resource;
                getColorIntValue(resource);
                return false;
            }
        }).into(gameBackgroundImg);
    }
    
    /**
     * Palette runs asynchronously and applies the colours in its callback, so the theme changes
     * after the picture appears.
     */
    private void getColorIntValue(Bitmap bitmap)
    {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener()
        {
            
            @Override
            public void onGenerated(Palette palette)
            {
                // Either swatch may be missing (a one-colour picture has one swatch): defaults stand in.
                int lightVibrant = palette.getLightVibrantColor(getResources().getColor(R.color.cmmn_orange));
                int muted = palette.getMutedColor(Color.DKGRAY);
                
                // Drops the panel by 20dp so the picture shows above it, with a transparent panel
                // background.
                margin(dtPanel, 0, 20, 0, 0);
                dtPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(muted);
                // These radii are raw pixels, unlike the dp conversion in colorToWhite, so the
                // rounding varies with screen density.
                drawable.setCornerRadii(new float[]
                { 20, 20, 20, 20, 0, 0, 0, 0 });
                gameDetailLl.setBackground(drawable);
                gameBackgroundAlphaImg.setBackgroundColor(Color.parseColor("#52000000"));
                actBack.setImageResource(R.drawable.act_back_white);
                titleTv.setVisibility(View.GONE);
                searchBtn.setBackgroundResource(R.drawable.act_search_white);
                tabLayout.setTextSelectColor(lightVibrant);
                tabLayout.setTextUnselectColor(Color.WHITE);
                tabLayout.setIndicatorColor(lightVibrant);
                downloadMgrBtn.setBackgroundResource(R.drawable.act_load_white);
                bottomBar.setVisibility(View.VISIBLE);
                // The bottom bar uses the muted colour 10% darker than the detail layout.
                bottomBar.setBackgroundColor(colorBurn(muted));
                gameShareImg.setBackgroundResource(R.drawable.game_detail_share_white);
                gameShareTV.setTextColor(Color.WHITE);
                gameReportImg.setBackgroundResource(R.drawable.game_detail_report_white);
                gameReportTV.setTextColor(Color.WHITE);
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setColor(lightVibrant);
                // A 48 pixel radius on the download button's background.
                drawable2.setCornerRadius(48);
                downloadBtn.setBackground(drawable2);
                downloadBtn.setDownloadColor(lightVibrant);
            }
        });
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Listener and receiver are dropped here, matching their registration in onCreate.
        AppManagerCenter.removeDownloadRefreshHandle(listener);
        unregisterReceiver(gamedetailLoginReceiver);
        // A detail reply after this would fill panels of a dead screen (Glide throws for it).
        if (dm != null)
        {
            dm.setNullListener();
        }
        // The pagers drop their own requests, dialogs and handlers with the screen.
        for (int i = 0; i < pagers.size(); i++)
        {
            pagers.get(i).onDestroy();
        }
    }
    
    //是否有正在运行的Activity
    public static boolean isDestroy(Activity mActivity)
    {
        // isDestroyed exists only from API 17; older devices rely on null and isFinishing alone.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Scales each channel by 0.9 and floors it, returning an opaque colour: 0x808080 becomes 128 ×
     * 0.9 = 115.2, so 0x737373.
     */
    private int colorBurn(int RGBValues)
    {
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        return Color.rgb(red, green, blue);
    }
    
    private int colorBurnHigh(int RGBValues)
    {
        int alpha = (RGBValues >> 32) & 0xFF;
        int red = (RGBValues >> 16) & 0xFF;
        int green = (RGBValues >> 8) & 0xFF;
        alpha = (int) Math.floor(alpha * (1 - 0.1));
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        return Color.rgb(alpha, red, green);
    }
    
    /**
     * Same 0.9 darkening as colorBurn, but with alpha 179, about 70% opacity.
     */
    private int colorAlpha(int RGBValues)
    {
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        return Color.argb(179, red, green, blue);
    }
}
