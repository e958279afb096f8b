/*
 * Coupon centre with two swipeable tabs, a store page and a my-tickets page, held in the pages
 * list and served to the ViewPager by the inner adapter. TabPageIndicator draws the tabs and
 * forwards page changes. On each change the activity toggles the slide layout and asks the
 * selected pager to load its data. When the user is not logged in, the login screen is started and
 * tab preselection is skipped. Otherwise a FLAG_KEY of FLAG_VALUE_MYTICKET opens the screen on the
 * second tab.
 */
package com.cytabex.ppc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jiuzhou.discount.R;
import com.jolo.account.activity.LoginActivity;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.pager.BasePager;
import com.prinorio.ui.pager.TicketMyPager;
import com.prinorio.ui.pager.TicketStorePager;
import com.prinorio.ui.util.ToastUtils;
import com.cytabex.ppc.MainApplication;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 优惠券购物中心
 */
public class TicketCenterActivity extends ActionBarActivity {

	private ViewPager viewPager;
	private TabPageIndicator indicator;
	/**
	 * Filled by MyPageAdapter's constructor, so it stays null until setAdapter runs; the page
	 * listener checks for that.
	 */
	private ArrayList<BasePager> pages;
	public static final String FLAG_KEY = "flag_key";
	public static final int FLAG_VALUE_STORE = 0;
	/**
	 * Values read from the FLAG_KEY extra; they match the page indexes, with the store at 0 and my
	 * tickets at 1.
	 */
	public static final int FLAG_VALUE_MYTICKET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_center);
		setTitle(R.string.ticket_center_titile);

		showDownloadBtn();
		showSearchIcon();

		viewPager = (ViewPager) findViewById(R.id.ticket_pager);

		indicator = (TabPageIndicator) findViewById(R.id.ticket_indicator);

		viewPager.setAdapter(new MyPageAdapter());

		indicator.setViewPager(viewPager);

		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// The slide layout is enabled only while the first tab is showing.
						if (position == 0) {
							enableSlideLayout(true);
						} else {
							enableSlideLayout(false);
						}
						if (pages != null) {
							// Each selection calls loadData on the chosen pager, so coming back to
							// a tab asks it to load again.
							BasePager page = pages.get(position);
							page.loadData();
						}
					}
				});
		// Without a login, the login screen opens with request code 514 and the method returns
		// early, so the FLAG_KEY tab choice below never runs.
		if (!MainApplication.isLogin()) {
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("login_from", 514);
			startActivityForResult(i, 514);
			ToastUtils.showToast(R.string.alert_content_6);
			return;
		}

		// A missing extra gives -1, which, like FLAG_VALUE_STORE, leaves the first tab selected.
		int flag = getIntent().getIntExtra(FLAG_KEY, -1);
		if (flag == FLAG_VALUE_MYTICKET) {
			indicator.setCurrentItem(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyPageAdapter extends PagerAdapter {

		public MyPageAdapter() {
			pages = new ArrayList<BasePager>();
			TicketStorePager store = new TicketStorePager(
					TicketCenterActivity.this);
			TicketMyPager myTicket = new TicketMyPager(TicketCenterActivity.this);

			pages.add(store);
			pages.add(myTicket);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough here, and destroyItem can cast the key back to a View.
			return view == object;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pagers are built once in the constructor; each call here only attaches that pager's
			// view to the container.
			BasePager pager = pages.get(position);
			// 加载每个页面

			View view = pager.getView();
			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 gets the my-tickets title.
			if (position == 0) {
				return TicketCenterActivity.this
						.getString(R.string.ticket_store_title);
			} else {
				return TicketCenterActivity.this
						.getString(R.string.myticket_sub_title);
			}
		}

	}

	@Override
	public String getActivityName() {
		return "TicketCenterActivity";
	}

	@Override
	public void onBack(int reqCode, int commResultType, int id, Object obj) {

	}

}
