/*
 * Hosts MyPageInfoFragment in the frame layout, built from the intent's shareId (-1 if absent),
 * modelName and parcelable Ranking extras, under a titled screen with a back label.
 */
package com.pridavan.go2.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragmentActivity;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.ui.fragment.MyPageInfoFragment;

public class MyPageInfoActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_myapp));
		setBackText("返回");
		setContentView(R.layout.frament);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.framelayout,MyPageInfoFragment.newInstance(getIntent().getIntExtra("shareId", -1), getIntent().getStringExtra("modelName"),(Ranking)getIntent().getParcelableExtra("ranking")));
		ft.commit();
	}

}
