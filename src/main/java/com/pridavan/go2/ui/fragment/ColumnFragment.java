/*
 * Builds a tabbed pager whose tabs come from a server list of column names. fillData asks Request
 * for the list and parses the raw JSON into strings with Gson. On success it installs a pager
 * adapter that creates one ContentFragment per name and uses the same name as the tab title. The
 * tab strip is bound only after the adapter is set, and the callback relies on initViews having
 * already found both views.
 */
package com.pridavan.go2.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseFragment;
import com.pridavan.go2.http.Request;

import java.util.List;

public class ColumnFragment extends BaseFragment {

	private PagerSlidingTabStrip tabs;

	private ViewPager pager;

	public static ColumnFragment newInstance() {
		return new ColumnFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
		pager = (ViewPager) mView.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive, so moving between nearby
		// columns does not recreate their fragments.
		pager.setOffscreenPageLimit(3);

	}

	@Override
	public void attachEvents() {

		// All three callbacks are empty, so page changes trigger nothing beyond the tab strip's
		// own handling.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void fillData() {

		Request.getInstance().findTempletColumn(getActivity(),
				new BaseResponHandler<List<String>>() {

					@Override
					public void onSuccess(List<String> response) {
						// The child fragment manager is used because the page fragments are nested
						// inside this fragment rather than the activity.
						pager.setAdapter(new MyPagerAdapter(
								getChildFragmentManager(), response));
						// The strip reads its titles from the adapter's getPageTitle, so it has to
						// be bound after setAdapter.
						tabs.setViewPager(pager);
						tabs.setShouldExpand(true);
						tabs.setIndicatorColor(getResources().getColor(
								R.color.actionbar_bg));
					}

					@Override
					protected List<String> parseResponse(String rawJsonData)
							throws Throwable {

						// The anonymous TypeToken subclass keeps the generic List<String> type at
						// runtime, so Gson builds a list of strings rather than untyped objects.
						return new Gson()
								.<List<String>> fromJson(rawJsonData,
										new TypeToken<List<String>>() {
										}.getType());
					}
				});
	}

	/**
	 * Each position maps to one column name, which is both its tab title and its ContentFragment's
	 * argument; a list of three names gives three tabs.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<String> mList = null;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.mList = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ContentFragment.newInstance(mList.get(position));
		}

	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		return View.inflate(getActivity(), R.layout.column, null);
	}
}
