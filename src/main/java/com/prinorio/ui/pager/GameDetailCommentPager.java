/*
 * Game detail comments page. It shows the game's score, comment count and stars from the GameBean,
 * lists comments in a pull-to-refresh XListView fed by a GameCommentDataManager, and lets the user
 * post a rated comment. onActivityCreated, run by getView after onCreateView, starts the first
 * fetch unless fromBaiduSearch is set. The data manager answers through onBack with a code: 1001
 * brings a page of comments, 1002 a fetch failure, and 1003 or 1004 the result of a send. onClick
 * checks login, an installed package and real-name status before it opens the comment dialog,
 * whose star listener sets selectStarNum for doSendComment.
 */
package com.prinorio.ui.pager;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.jolo.account.JoloAccoutUtil;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.GameCommentBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.ui.adapter.GameDetailCommentAdapter;
import com.prinorio.ui.datamgr.GameCommentDataManager;
import com.prinorio.ui.dialog.CommentDialog;
import com.prinorio.ui.dialog.EditorJDialog;
import com.prinorio.ui.dialog.TextJDialog;
import com.prinorio.ui.util.DialogUtils;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.widget.RatingBar;
import com.prinorio.util.JLog;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.GameDetailActivityNew;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.widgets.pulllist.XListView;

import java.util.ArrayList;

/**
 * 游戏详情页之评论Pager
 *
 */
public class GameDetailCommentPager extends BasePager implements
        View.OnClickListener, XListView.IXListViewListener {

    private TextView sumScore;
    private TextView commentNumber;
    private RatingBar commentRating;
    private XListView commentList;
    private LinearLayout submitBt;
    private LinearLayout bottomLayout;
    private GameDetailCommentAdapter commentAdapter;
    private GameCommentDataManager dm;

    // 弹出框界面
    private Dialog waitingDlg = null;
    private EditorJDialog commentDlg = null;
    /**
     * Star rating times ten, default 50; the comment dialog sets it (4.5 stars gives 45) and
     * onBack reads it to decide on the share dialog.
     */
    private short selectStarNum = 50;

    private int pageSize;
    private int index;
    private String gamePkgName;
    private String gamecode;
    private GameDetailActivityNew detailActivity;

    private GameBean gameBean;
    private boolean fromBaiduSearch;

    /**
     * Passed as the list listener id; the XListView callbacks here do not read their id.
     */
    private static int COMMENT_LEVEL1_INDEX = 0;
    private static int COMMENT_LEVEL2_INDEX = 1;
    private static int COMMENT_LEVEL3_INDEX = 2;
    private static int COMMENT_LEVEL4_INDEX = 3;
    private static int COMMENT_LEVEL5_INDEX = 4;

    private String link = "http://m.host.example/getrealnameauth.html?username=%s";

    private ProgressBar comment_score1_PB;
    private ProgressBar comment_score2_PB;
    private ProgressBar comment_score3_PB;
    private ProgressBar comment_score4_PB;
    private ProgressBar comment_score5_PB;

    public GameDetailCommentPager(RootActivity activity, String gamecode,
                                  GameBean gameBean, String gamePkgName, GameDetailActivityNew context, int index,
                                  boolean fromBaiduSearch) {
        super(activity);
        // Set here so the waiting view already exists when getView builds the layout.
        setNeedAddWaitingView(true);
        this.gamecode = gamecode;
        this.detailActivity = context;
        this.index = index;
        this.fromBaiduSearch = fromBaiduSearch;
        this.gamePkgName = gamePkgName;
        this.gameBean = gameBean;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.pager_game_comment, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated() {
        // 判断消息是否从百度搜索过来，百度搜索过来，不走网络请求，不显示评论状态
        if (fromBaiduSearch) {
            // A page opened from Baidu search makes no request, so the waiting view is hidden and
            // the comment bar is removed.
            hideWaiting();
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            return;
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        // initView has already created dm through onCreateView, so this only covers a missing
        // manager.
        if (dm == null) {
            dm = new GameCommentDataManager(this, gamecode);
        }
        showWaiting();
        dm.doGetGameComment(false);
    }

    private void initView(View view) {
        waitingDlg = DialogUtils.createWaitingDialog(activity);

        sumScore = (TextView) view.findViewById(R.id.gamedetail_comment_sum_score_tv);
        commentNumber = (TextView) view.findViewById(R.id.gamedetail_comment_number_tv);
        commentRating = (RatingBar) view.findViewById(R.id.gamedetail_comment_score_RB);
        // Scores are kept in tenths: 45 becomes "4.5" here and 4.5 stars below.
        sumScore.setText(String.valueOf((gameBean.getGameScore() / 10F)));
        String fStr = "";
        // Counts above 10000 are shown as whole ten-thousands: 23456 gives "2万+", while exactly
        // 10000 is shown as "10000".
        if (gameBean.getGameCommentsNum() > 10000) {
            fStr = gameBean.getGameCommentsNum() / 10000 + "万+";
        } else {
            fStr = String.valueOf(gameBean.getGameCommentsNum());
        }
        commentNumber.setText(detailActivity.getString(R.string.game_comment_number, fStr));
        commentRating.setStar(gameBean.getGameScore() / 10F);

        commentList = (XListView) view.findViewById(R.id.gamedetail_comment_lv);
        commentAdapter = new GameDetailCommentAdapter(
                activity.getApplicationContext());
        commentList.setPullLoadEnable(true);
        commentList.setPullRefreshEnable(true);
        commentList.setXListViewListener(this, COMMENT_LEVEL1_INDEX);
        commentList.setRefreshTime();
        commentList.setAdapter(commentAdapter);

        submitBt = (LinearLayout) view.findViewById(R.id.gamedetail_comment_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.gamedetail_comment_bottom);
        submitBt.setOnClickListener(this);
        dm = new GameCommentDataManager(this, gamecode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gamedetail_comment_layout) {
            // Checks run in order (login, installed package, real-name status); the first that
            // fails shows its own tagged dialog and stops the click.
            if (!MainApplication.isLogin()) {
                showDialog(TextJDialog
                                .newInstance(
                                        activity.getString(R.string.tip),
                                        activity.getString(R.string.toast_comment_logout),
                                        activity.getString(R.string.login_login_btn),
                                        activity.getString(R.string.cancel), true),
                        "login_dialog");
                return;
            }
            if (!AppManagerCenter.isAppExist(gamePkgName)) {
                showDialog(TextJDialog
                                .newInstance(
                                        activity.getString(R.string.tip),
                                        activity.getString(R.string.app_not_exist),
                                        activity.getString(R.string.download),
                                        activity.getString(R.string.cancel), true),
                        "download_dlg");
                return;
            }
			// Only realnameType 1 may comment; any other value shows the real-name dialog.
			if(JoloAccoutUtil.getCurUser().realnameType!=1){
				showDialog(TextJDialog.newInstance(activity.getString(R.string.real_name_title), activity.getString(R.string.real_name_desc), activity.getString(R.string.real_name_positive), activity.getString(R.string.real_name_navigtive), true), "real_name_dialog");
				return;
			}
            // The comment dialog is created once and reused, but its star listener is set again on
            // every click.
            if (commentDlg == null) {
                commentDlg = CommentDialog.newCommentDlg(activity);
            }
            commentDlg.setOnStarChangeLinstener(new EditorJDialog.OnStar() {
                @Override
                public void starNumber(float num) {
                    // Truncated to a short: 3.5 stars gives 35.
                    selectStarNum = (short) (num * 10);
                }
            });
            showDialog(commentDlg, "comment_edit_dlg");
        } else {
            showDialog(TextJDialog
                            .newInstance(
                                    activity.getString(R.string.tip),
                                    activity.getString(R.string.app_not_exist),
                                    activity.getString(R.string.download),
                                    activity.getString(R.string.cancel), true),
                    "download_dlg");
        }
    }

    /**
     * 发表评论
     *
     * @param content 评论内容
     * @param starNum 星数
     */
    public void doSendComment(String content, short starNum) {
        // Shows the blocking dialog until onBack gets 1003 or 1004. The rating sent is
        // selectStarNum from the dialog's star listener.
        if (waitingDlg != null) {
            if (!waitingDlg.isShowing()) {
                waitingDlg.show();
            }
        }
        if (dm != null) {
            Log.i("评分", "" + selectStarNum);
            dm.doSendComment(content, selectStarNum);
        }
    }

    @Override
    public void onBack(int code, int errorCode, int typeTab, Object data) {


        if (data != null) {
            Log.i("评论数据", data.toString());
        }

        switch (code) {
            case 1003:

                JLog.i("test", "sendcomment success");
                if (waitingDlg != null && waitingDlg.isShowing()) {
                    waitingDlg.dismiss();
                }
                // A rating of 40 or more (four stars and up) offers sharing; lower ratings only
                // get a success toast.
                if (selectStarNum >= 40) {
                    showDialog(TextJDialog
                                    .newInstance(
                                            activity.getString(R.string.share),// 分享
                                            activity.getString(R.string.share_message),
                                            activity.getString(R.string.share_positive),// 点击分享
                                            activity.getString(R.string.cancel), true),
                            "share_dlg");
                } else {
                    ToastUtils.showOKToast(R.string.toast_comment_sucess);
                }

                break;
            case 1004:
                JLog.i("test", "sendcomment fail");
                hideWaiting();
                if (waitingDlg != null && waitingDlg.isShowing()) {
                    waitingDlg.dismiss();
                }
                ToastUtils.showErrorToast(R.string.toast_comment_error);
                break;
            case 1001:

                hideWaiting();
                // The data is cast to a comment list for this code; a null list only ends the
                // list's request below.
                final ArrayList<GameCommentBean> comments = (ArrayList<GameCommentBean>) data;
                // runOnUiThread runs the update at once on the UI thread and posts it from any
                // other thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (comments != null && comments.size() > 0) {
                            commentList.setVisibility(View.VISIBLE);

                            // The first page replaces the adapter's comments; for later pages only
                            // notifyDataSetChanged is called, and comments is not handed to the
                            // adapter.
                            if (dm.isFirstPage()) {
                                commentAdapter.setComments(comments);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }
                            // 获取当前最新的下一页
                            int nextIndex = comments.get(comments.size() - 1).gameCommentId;
                            dm.setNextPageIndex(nextIndex);

                        }
                        // Runs whether or not comments arrived, so the list always leaves its
                        // loading state.
                        commentList.requestDone();
                    }
                });

                break;
            case 1002:

                hideWaiting();
                if (waitingDlg != null && waitingDlg.isShowing()) {
                    waitingDlg.dismiss();
                }
                // With nothing shown yet the whole page becomes the retry view; with comments
                // already listed they stay and only a toast appears.
                if (commentAdapter != null && commentAdapter.getCount() == 0) {
                    loadingFailed(new ReloadFunction() {
                        @Override
                        public void reload() {
                            // Retries with the same false argument as the first fetch, while
                            // onLoadMore passes true.
                            dm.doGetGameComment(false);
                        }
                    });
                } else {
                    ToastUtils.showErrorToast(R.string.toast_net_error);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (dm != null) {
            // Detaches this pager from the manager so later results no longer reach onBack.
            dm.setNullListener();
        }
        // No result will dismiss the waiting dialog of a send in progress now.
        if (waitingDlg != null && waitingDlg.isShowing()) {
            waitingDlg.dismiss();
        }
        super.onDestroy();
    }

    public void hideLoginDlg() {
        dismissDialog("login_dialog");
    }

    public void hideCommetDlg() {
        dismissDialog("comment_edit_dlg");
    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh hands the reload to the manager; its result comes back through onBack.
        dm.refresh();
    }

    @Override
    public boolean hasMoreData(int id) {
        // The list asks for more only until the manager reports the last page.
        return !dm.isLastPage();
    }

    @Override
    public void onLoadMore(int id) {
        dm.doGetGameComment(true);
    }

    /**
     * Stores the count in pageSize; no method in this class reads it.
     */
    public void setPagersCount(int number) {
        this.pageSize = number;
    }

    /**
     * Empty because fetching starts in onActivityCreated.
     */
    @Override
    public void loadData() {

    }

    @Override
    public String getPageName() {
        return "GameDetailCommentPager";
    }

}
