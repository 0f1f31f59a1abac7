/*
 * Hosts SnapchatInfoFragment in R.id.framelayout and passes it the "shareId" (default -1),
 * "modelName" and "url" extras from the launching intent.
 */
package com.pridavan.go2.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragmentActivity;
import com.pridavan.go2.ui.fragment.SnapchatInfoFragment;

public class SnapchatInfoActivity extends BaseFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_myapp) );
		setBackText("返回");
		setContentView(R.layout.frament);
		int shareId = getIntent().getIntExtra("shareId", -1);
		String modelName = getIntent().getStringExtra("modelName");
		String url = getIntent().getStringExtra("url");
		// replace is used rather than add, so after the activity is recreated any restored
		// fragment in the container is swapped for a new one.
		FragmentTransaction  ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.framelayout, 
				SnapchatInfoFragment.newInstance(shareId, modelName, url));
		ft.commit();
	}
	
}
