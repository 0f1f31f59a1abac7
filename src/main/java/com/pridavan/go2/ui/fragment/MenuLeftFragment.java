/*
 * Fills a side-menu list with three fixed entries (settings, CEO and ranking), each with a string
 * label and an icon, and opens the matching activity when one is tapped. A tap is routed by its
 * position alone, so the order of entries added in fillData must match the case numbers in
 * attachEvents's switch. Position 0 opens SettingActivity, 1 opens CEOActivity with type CEO_POST,
 * and 2 opens RankingActivity. initViews must run first so that both methods find the list view.
 */
package com.pridavan.go2.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragment;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.MenuLeft;
import com.pridavan.go2.ui.CEOActivity;
import com.pridavan.go2.ui.RankingActivity;
import com.pridavan.go2.ui.SettingActivity;
import com.pridavan.go2.ui.adapter.MenuLeftAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftFragment extends BaseFragment implements BaseInit {

	private ListView mListView;

	public static MenuLeftFragment newInstance() {
		return new MenuLeftFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		mListView = (ListView) mView.findViewById(R.id.menu_list);

	}

	@Override
	public void attachEvents() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				
				
				Intent intent = new Intent();
				
				// Positions are 0-based rows in the order fillData adds them.
				switch(position){
				case 0:
					intent.setClass(getActivity(), SettingActivity.class);
					 
					break;
				case 1:
					intent.setClass(getActivity(), CEOActivity.class);
					// Only the CEO entry sends a "type" extra, which tells CEOActivity which mode
					// to open in.
					intent.putExtra("type", CEOActivity.CEO_POST);
					break;
				case 2:
					intent.setClass(getActivity(), RankingActivity.class);
					break;
				}
				startActivity(intent);
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void fillData() {

		// Adding, removing or reordering entries here requires the same change to the switch cases
		// in attachEvents.
		List<MenuLeft> list = new ArrayList<MenuLeft>();
		list.add(new MenuLeft(getString(R.string.menuleft_setting),
				R.drawable.icon_setting));
		list.add(new MenuLeft(getString(R.string.menuleft_ceo),
				R.drawable.icon_ceointeraction));
		list.add(new MenuLeft(getString(R.string.menuleft_ranking),
				R.drawable.icon_ranking));

		// A fresh adapter is built from this list each time fillData runs.
		mListView.setAdapter(new MenuLeftAdapter(getActivity(), list));
 
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		// The container supplies layout params but the view is not attached to it, because the
		// fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.menuleft, container, false);
	}
}
