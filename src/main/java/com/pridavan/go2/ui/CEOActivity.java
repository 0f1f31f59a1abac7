/*
 * Shows one of three list fragments in the activity's frame container, chosen by the "type" intent
 * extra that the three public constants name. The comment and reply screens also read a "modelId"
 * extra, and the comment screen reads an "invitation" extra as well.
 */
package com.pridavan.go2.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseFragmentActivity;
import com.pridavan.go2.bean.Invitation;
import com.pridavan.go2.ui.fragment.CeoDiscussListFragment;
import com.pridavan.go2.ui.fragment.CeoListFragment;
import com.pridavan.go2.ui.fragment.CeoReplyListFragment;

/**
 * Description：CEO
 */
public class CEOActivity extends BaseFragmentActivity {

	public static final int CEO_POST = 1;

	public static final int CEO_COMMENT = 2;

	public static final int CEO_REPLY = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_ceo));
		setBackText("返回");
		setContentView(R.layout.frament);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// When the caller sets no "type" extra, the post list is shown.
		int type = getIntent().getIntExtra("type", CEO_POST);

		switch (type) {
		case CEO_POST:
			ft.replace(R.id.framelayout, CeoListFragment.newInstance());
			break;
		case CEO_COMMENT:
			// A missing "modelId" extra becomes 0 and is passed on unchanged.
			int id = getIntent().getIntExtra("modelId", 0);
			Invitation invitation = getIntent().getParcelableExtra("invitation");
			ft.replace(R.id.framelayout, CeoDiscussListFragment.newInstance(id, invitation));
			break;
		case CEO_REPLY:
			int modelId = getIntent().getIntExtra("modelId", 0);
			ft.replace(R.id.framelayout, CeoReplyListFragment.newInstance(modelId));
			break;
		}

		// The transaction is committed even when "type" matches no case, which leaves the
		// container empty.
		ft.commit();
	}

}
