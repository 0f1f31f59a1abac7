/*
 * Shows a two-page swiper whose pages are a personal page and a purchase page, with two buttons
 * above it acting as tabs. Taps on a button and swipes on the pager both go through changeTabs, so
 * the button styling always follows the visible page. initViews must run before attachEvents and
 * fillData, because both use the pager and buttons it looks up.
 */
package com.pridavan.go2.ui.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragment;

import java.util.ArrayList;

public class RightFragment extends BaseFragment implements View.OnClickListener {

	private ViewPager pager;
	private Button tabs1, tabs2;
	private MyFragmentPagerAdapter pagerAdapter;

	public static RightFragment newInstance() {
		return new RightFragment();
	}

	@Override
	public void initViews() {
		tabs1 = $b(R.id.menuright_tabs1);
		tabs2 = $b(R.id.menuright_tabs2);
		pager = (ViewPager) mView.findViewById(R.id.menuright_viepager);
		// With only two pages, a limit of 2 keeps both child fragments alive, so switching tabs
		// never recreates a page.
		pager.setOffscreenPageLimit(2);
	}

	@Override
	public void attachEvents() {
		tabs1.setOnClickListener(this);
		tabs2.setOnClickListener(this);
		// Swipes report the new page here, so the tab styling also follows gestures and not only
		// button taps.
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

	@Override
	public void fillData() {
		// The page fragments are created once, and their order sets the page index: 0 is the
		// personal page and 1 is the purchase page.
		ArrayList<Fragment> list= new ArrayList<Fragment>();
		list.add(MyPageFragment.newInstance());
		list.add(MyPurchasePageFragment.newInstance());
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter=new MyFragmentPagerAdapter(getChildFragmentManager(), list);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.menuright, container, false);
	}
	
	/**
	 * Returns the fragments it was given instead of building new ones, so its count and positions
	 * are exactly those of the list passed in.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {   
		ArrayList<Fragment> list;
		     
		   public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> list) {   
		     super(fm);
		     this.list=list;
		   }   
		    
		   @Override   
		   public int getCount() {   
		     return list.size();   
		   }   
		    
		   @Override   
		   public Fragment getItem(int arg0) {   
		     return list.get(arg0);   
		   }   
		}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the first tab selects page 1. changeTabs is called directly
		// because setCurrentItem reports no page change when that page is already showing.
		if(v.getId()==R.id.menuright_tabs1){
			pager.setCurrentItem(0);
			changeTabs(0);
		}else{
			pager.setCurrentItem(1);
			changeTabs(1);
		}
	}
	
	/**
	 * The color resource ids are resolved through getResources, so setTextColor gets real color
	 * values; any position other than 0 styles the second tab as selected.
	 */
	@SuppressLint("ResourceAsColor")
	public void changeTabs(int position){
		if(position==0){
			tabs1.setTextColor(getResources().getColor(R.color.white));
			tabs2.setTextColor(getResources().getColor(R.color.assist_color));
			tabs1.setBackgroundResource(R.drawable.tabs_left_select);
			tabs2.setBackgroundResource(R.drawable.tabs_right);
		}else{
			tabs1.setTextColor(getResources().getColor(R.color.assist_color));
			tabs2.setTextColor(getResources().getColor(R.color.white));
			tabs1.setBackgroundResource(R.drawable.tabs_left);
			tabs2.setBackgroundResource(R.drawable.tabs_right_select);
		}
	}

}
