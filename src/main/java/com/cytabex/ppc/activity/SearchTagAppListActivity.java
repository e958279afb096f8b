/*
 * Lists the apps for one tag passed in the "app_tag" intent extra, and closes at once when that
 * tag is empty. SearchTagAppDataManager runs each search and reports back through onBack. reqCode
 * 1 loads the manager's games into GameListAdapter; any other code shows a reload screen if the
 * list is empty, or else just ends the loading footer. XListView's load-more asks hasMoreData and
 * onLoadMore, and both defer to the manager. A static selfActivity field tracks the latest resumed
 * instance so that a new one can close it.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jiuzhou.discount.R;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.actionBar.BaseActionBarActivity;
import com.prinorio.ui.adapter.GameListAdapter;
import com.prinorio.ui.datamgr.SearchTagAppDataManager;
import com.cytabex.ppc.widgets.pulllist.XListView;

public class SearchTagAppListActivity extends ActionBarActivity implements XListView.IXListViewListener {

	/**
	 * Static reference to the most recently resumed instance, shared by all instances of this
	 * screen.
	 */
	private static SearchTagAppListActivity selfActivity;
	private SearchTagAppDataManager searchTagAppDataMgr = null;
	private GameListAdapter gameListAdapter;
	private XListView listView = null;
	private String appTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appTag = getIntent().getStringExtra("app_tag");
		// The manager is built before the empty-tag check, so it exists even when the activity
		// finishes at once; returning early also skips setContentView and every view lookup below.
		searchTagAppDataMgr = new SearchTagAppDataManager(this);
		if (TextUtils.isEmpty(appTag)) {
			finish();
			return;
		}
		// The first search starts before the layout is inflated, and its result only arrives later
		// through onBack, which needs gameListAdapter and listView to be set by the end of this
		// method.
		searchTagAppDataMgr.doSearchTag(appTag);

		setNeedAddWaitingView(true);
		setContentView(R.layout.activity_pull_list);
		setTitle(appTag);
		showSearchIcon();
		showDownloadBtn();

		gameListAdapter = new GameListAdapter(getApplicationContext());
		gameListAdapter.setIsShowClass(false);

		listView = (XListView) findViewById(R.id.pull_refresh_lv);
		listView.setAdapter(gameListAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 0);
		listView.setRefreshTime();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the adapter the row id cast to int, not the list position.
				gameListAdapter.onItemClick((int) id, false);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				gameListAdapter.onItemLongClick(SearchTagAppListActivity.this,
						(int) id);
				return true;
			}
		});

		showWaiting();
		// selfActivity is set only in onResume, so here it still refers to an earlier instance.
		// Finishing it keeps one tag list open at a time.
		if (selfActivity != null) {
			selfActivity.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameListAdapter != null) {
			// The handler registered here is removed again in onPause and onDestroy, so it is
			// attached only while the screen is in front; notifyDataSetChanged redraws rows whose
			// download state may have changed meanwhile.
			gameListAdapter.setDownlaodRefreshHandle();
			gameListAdapter.notifyDataSetChanged();
		}
		selfActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gameListAdapter != null) {
			gameListAdapter.removeDownLoadHandler();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameListAdapter != null) {
			gameListAdapter.removeDownLoadHandler();
		}
		// Checked before clearing so that an older instance being destroyed does not clear a newer
		// one that already set itself in onResume.
		if (selfActivity == this) {
			selfActivity = null;
		}
	}

	public void onBack(int reqCode, int arg1, int arg2, Object result) {
		hideWaiting();
		// Only reqCode 1 fills the list. On any other code the reload screen appears only when
		// nothing is listed yet, so rows already shown are kept and the load-more footer is reset.
		if (1 == reqCode) {
			gameListAdapter.setData(searchTagAppDataMgr.getGames());
			listView.requestDone();
		} else {
			if (gameListAdapter.getCount() == 0) {
				researchGame();
			} else {
				listView.requestDone();
			}
		}
	}

	private void researchGame() {
		loadingFailed(new BaseActionBarActivity.ReloadFunction() {

			@Override
			public void reload() {
				if (searchTagAppDataMgr != null) {
					searchTagAppDataMgr.doSearchTag(appTag);
				}
			}
		});
	}

	@Override
	public boolean hasMoreData(int curFlag) {
		// Paging state lives in the manager; with no manager the list reports that there is
		// nothing more to load.
		if (searchTagAppDataMgr != null) {
			return searchTagAppDataMgr.hasNextPage();
		}
		return false;
	}

	@Override
	public void onLoadMore(int reqType) {
		// Load-more repeats the same doSearchTag call as the first load, so which results come
		// back is decided by the manager.
		if (searchTagAppDataMgr != null) {
			searchTagAppDataMgr.doSearchTag(appTag);
		}
	}

	@Override
	public void onRefresh(int reqType) {

	}

	@Override
	public String getActivityName() {
		return "SearchTagAppListActivity";
	}
}
