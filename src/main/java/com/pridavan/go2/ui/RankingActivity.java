/*
 * Shows a two-page ranking screen whose pages change either by swiping a ViewPager or by tapping
 * two buttons. onCreate sets the layout and then calls initViews, attachEvents and fillData in
 * that order, because the listeners and the adapter need the views found first. Both input paths
 * end in changeTabs, which keeps the button colors and backgrounds matched to the visible page.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragmentActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.ui.fragment.FriendFragment;
import com.pridavan.go2.ui.fragment.HotFragment;
import com.pridavan.go2.ui.fragment.RightFragment;

import java.util.ArrayList;

public class RankingActivity extends BaseFragmentActivity implements BaseInit,
		View.OnClickListener {
	private Button tabs1;
	private Button tabs2;
	private ViewPager pager;

	public static RightFragment newInstance() {
		RightFragment mf = new RightFragment();
		return mf;
	}

	@Override
	public void initViews() {
		tabs1 = $b(R.id.ranking_tabs1);
		tabs2 = $b(R.id.ranking_tabs2);
		pager = (ViewPager) findViewById(R.id.ranking_viepager);
	}

	@Override
	public void attachEvents() {
		tabs1.setOnClickListener(this);
		tabs2.setOnClickListener(this);
		// Swipes reach changeTabs through onPageSelected, which keeps the buttons in step with
		// manual paging.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTabs(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Serves a fixed, caller-built list of fragments, and the list order is the page order, so
	 * getItem(0) returns the first fragment added.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

	@Override
	public void fillData() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// Index 0 holds the hot fragment and index 1 the friend fragment, matching tabs1 and
		// tabs2.
		list.add(HotFragment.newInstance());
		list.add(FriendFragment.newInstance());
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_ranking));
		setBackText("返回");
		setContentView(R.layout.ranking_layout);
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void onClick(View v) {
		// Every view other than tabs1 is treated as the second tab, and changeTabs is called
		// directly so the styling updates at once.
		if (v.getId() == R.id.ranking_tabs1) {
			pager.setCurrentItem(0);
			changeTabs(0);
		} else {
			pager.setCurrentItem(1);
			changeTabs(1);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void changeTabs(int position) {
		if (position == 0) {
			tabs1.setTextColor(getResources().getColor(R.color.white));
			tabs2.setTextColor(getResources().getColor(R.color.assist_color));
			tabs1.setBackgroundResource(R.drawable.tabs_left_select);
			tabs2.setBackgroundResource(R.drawable.tabs_right);
		} else {
			tabs1.setTextColor(getResources().getColor(R.color.assist_color));
			tabs2.setTextColor(getResources().getColor(R.color.white));
			tabs1.setBackgroundResource(R.drawable.tabs_left);
			tabs2.setBackgroundResource(R.drawable.tabs_right_select);
		}
	}
}
