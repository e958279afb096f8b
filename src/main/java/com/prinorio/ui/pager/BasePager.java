/*
 * Base class for pages hosted directly by a RootActivity rather than as fragments. getView builds,
 * once, a vertical LinearLayout holding an optional waiting view and the subclass's onCreateView
 * content, then calls onActivityCreated; loadingFailed can later add a retry view to it. onResume
 * and onPause report page start and end to Umeng analytics under getPageName. Waiting, content and
 * retry states are switched only by visibility. showDialog and dismissDialog manage
 * DialogFragments by tag through the activity's support FragmentManager.
 */
package com.prinorio.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jiuzhou.discount.R;
import com.prinorio.ui.datamgr.DataManagerCallBack;
import com.prinorio.util.JLog;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.RootActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * view层基类
 *
 */
public abstract class BasePager implements DataManagerCallBack {
    /**
     * 处于等待状态时的弹框的Tag
     */
    protected static final String WAITING_DIALOG = "dialog_waiting";
    /**
     * Activity上下文
     */
    protected RootActivity activity = null;
    /**
     * 根View
     */
    private LinearLayout rootView = null;
    /**
     * 等待时显示的View
     */
    private View waitView = null;
    /**
     * 内容View
     */
    private View contentView = null;

    /**
     * 获取数据出错时显示的View
     */
    private View reloadView;
    /**
     * Application context taken from the activity in the constructor; used for inflating where the
     * activity itself is not needed.
     */
    protected Context ctx;
    /**
     * 是否需要添加等待图标
     */
    private boolean isNeedAddWaitingView;

    public interface ReloadFunction {
        /**
         * 在此方法内实现重新获取数据
         */
        void reload();
    }

    /**
     * activity must be non-null, since its application context is read here.
     */
    public BasePager(RootActivity activity) {
        this.activity = activity;
        this.ctx = activity.getApplicationContext();
    }

    public void onResume() {
        MobclickAgent.onPageStart(getPageName());
    }

    public void onPause() {
        MobclickAgent.onPageEnd(getPageName());
    }

    /**
     * 在子类中实现具体的初始化界面方法
     */
    public abstract View onCreateView();

    /**
     * rootView is the cache, so onCreateView and onActivityCreated run only on the first call and
     * later calls return the same tree.
     */
    public View getView() {
        if (rootView == null) {
            rootView = new LinearLayout(activity.getApplicationContext());
            rootView.setOrientation(LinearLayout.VERTICAL);
            // setNeedAddWaitingView only counts if it was called before this first getView.
            if (isNeedAddWaitingView) {
                waitView = addWaitingView(rootView);
                waitView.setVisibility(View.GONE);
            }
            contentView = onCreateView();
            rootView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Runs after the content is attached, so subclasses may call showWaiting or
            // hideWaiting from here.
            onActivityCreated();
            JLog.info("BasePager contentView = " + getPageName());
        }
        return rootView;
    }

    public abstract void onActivityCreated();

    /**
     * 加载数据的方法
     */
    public abstract void loadData();

    /**
     * @return 获取页面名称，友盟使用
     */
    public abstract String getPageName();

    public void onDestroy() {

    }

    /**
     * 保存State
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 重新恢复数据
     *
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 是否需要添加等待图标
     *
     * @param isNeedAddWaitingView
     */
    public void setNeedAddWaitingView(boolean isNeedAddWaitingView) {
        this.isNeedAddWaitingView = isNeedAddWaitingView;
    }

    private View addWaitingView(ViewGroup parentView) {
        View wv = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.activity_inner_waiting,
                null);
        parentView.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return wv;
    }

    /**
     * Does nothing until getView has built a waiting view; otherwise it swaps the content for the
     * waiting view.
     */
    public void showWaiting() {
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void hideWaiting() {
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Any fragment already under this tag is removed in the same transaction, so repeated calls
     * leave one dialog per tag. commitAllowingStateLoss lets this run after the activity saved its
     * state; a failing commit is logged and the dialog is not shown.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.add(dialog, tag);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            JLog.e("Dialog", "exception when showDialog");
        }

    }

    public void dismissDialog(String tag) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment found under the tag must be a DialogFragment, or the cast throws.
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Empty hooks for subclasses to react to dialog buttons by tag.
     */
    public void doPositiveClick(String tag, Object data) {

    }

    public void doNegativeClick(String tag) {

    }

    /**
     * 加载失败时显示重试界面
     *
     * @param reload
     */
    public void loadingFailed(final ReloadFunction reload) {
        // No retry view can appear before getView has built rootView; in that case only the
        // waiting view is hidden, if one exists.
        hideWaiting();
        if (rootView == null) {
            return;
        }
        // The retry view is inflated only once, and its button keeps the first callback; later
        // failures only show it again.
        if (reloadView == null) {
            reloadView = View.inflate(MainApplication.appContext, R.layout.reload_layout, null);
            Button reloadBtn = (Button) reloadView.findViewById(R.id.reload_btn);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // With a waiting view, showWaiting hides the just-shown content again; without
                    // one, the content stays visible while reload runs.
                    showWaiting();
                    reload.reload();
                }
            });
            rootView.addView(reloadView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            reloadView.setVisibility(View.VISIBLE);
        }
        contentView.setVisibility(View.GONE);
    }
}
