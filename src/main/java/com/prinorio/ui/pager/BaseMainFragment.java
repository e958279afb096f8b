/*
 * Wraps a subclass's layout in a vertical LinearLayout that can also hold a waiting view and a
 * retry view, and switches which of them is visible. onCreateView inflates the layout through
 * bindLayout and runs initView only once, caches it in mRoot, and moves it into a fresh wrapper on
 * each later call. onViewCreated then runs initData. setNeedAddWaitingView must be called before
 * onCreateView, or showWaiting and hideWaiting do nothing.
 */
package com.prinorio.ui.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jiuzhou.discount.R;

public abstract class BaseMainFragment extends Fragment {
    private View mRoot;
    private LinearLayout rootLayout;
    private View waitView = null;
    private boolean isNeedAddWaitingView;
    private View reloadView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot outlives the fragment's view, so initView runs only on first creation and later
        // calls reuse the same inflated tree with its state.
        if (mRoot == null) {
            mRoot = inflater.inflate(bindLayout(), container, false);
            initView(mRoot);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (mRoot.getParent() != null) {
                ViewGroup parent = (ViewGroup) mRoot.getParent();
                parent.removeView(mRoot);
            }
        }
        // A new wrapper is built on every call, so any waiting or retry view must be added to it
        // again below.
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        if (isNeedAddWaitingView) {
            // The waiting view is added before mRoot, so it comes first in the vertical layout; it
            // starts hidden until showWaiting is called.
            waitView = addWaitingView(rootLayout);
            waitView.setVisibility(View.GONE);
        }
        rootLayout.addView(mRoot, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A retry view built in an earlier wrapper moves into this one, as mRoot does.
        if (reloadView != null) {
            ((ViewGroup) reloadView.getParent()).removeView(reloadView);
            rootLayout.addView(reloadView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return rootLayout;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }


    protected abstract int bindLayout();

    protected void initView(View mRoot) {

    }

    protected void initData() {

    }


    public void setNeedAddWaitingView(boolean needAddWaitingView) {
        isNeedAddWaitingView = needAddWaitingView;
    }

    private View addWaitingView(ViewGroup parentView) {
        View wv = LayoutInflater.from(getContext()).inflate(R.layout.activity_inner_waiting,
                null);
        parentView.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return wv;
    }

    /**
     * Does nothing unless a waiting view was built in onCreateView; otherwise it hides the content
     * and shows the waiting view in its place.
     */
    public void showWaiting() {
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.VISIBLE);
        mRoot.setVisibility(View.GONE);
    }

    public void hideWaiting() {
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.GONE);
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败时显示重试界面
     *
     * @param reload
     */
    public void loadingFailed(final ReloadFunction reload) {
        // A null callback leaves the current views as they are, with no retry view.
        if (reload == null) {
            return;
        }
        hideWaiting();
        // The retry view is built only once, and its button keeps the callback passed on that
        // first call; later calls only make the view visible again. rootLayout and mRoot must
        // already exist, so onCreateView has to have run.
        if (reloadView == null) {
            reloadView = LayoutInflater.from(getContext()).inflate(R.layout.reload_layout, null);
            Button reloadBtn = (Button) reloadView.findViewById(R.id.reload_btn);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On retry the content is shown first and then showWaiting hides it again when
                    // a waiting view exists, so the user sees either the waiting view or the
                    // content while reload runs.
                    reloadView.setVisibility(View.GONE);
                    mRoot.setVisibility(View.VISIBLE);
                    showWaiting();
                    reload.reload();
                }
            });
            rootLayout.addView(reloadView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            reloadView.setVisibility(View.VISIBLE);
        }
        mRoot.setVisibility(View.GONE);
    }

    /**
     * Callback run by the retry button to fetch the data again.
     */
    public static interface ReloadFunction {
        /**
         * 在此方法内实现重新获取数据
         */
        void reload();
    }

}
