/*
 * Splash screen. On the first run it records that the app has started and saves the screen width
 * and height in pixels. It then fades the splash in over 2.5 seconds. When the fade ends it opens
 * the login request screen if no token is stored, or the main frame otherwise, and finishes itself
 * in both cases.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.utils.SharedPreferencesUtil;

public class LaunchActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		View image = findViewById(R.id.launch_frame);
		// The "first" key is written only here, so this branch runs just once, until that stored
		// key is removed.
		if (SharedPreferencesUtil.get("first") == null) {
			SharedPreferencesUtil.put("first", "in");
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Adding 0f turns the pixel counts into floats, so they are stored through the float
			// form of put.
			SharedPreferencesUtil.put("width", dm.widthPixels + 0f);
			SharedPreferencesUtil.put("height", dm.heightPixels + 0f);

		}

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(2500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 根据是否已登录决定跳转页面
				if (TextUtils.isEmpty(MyApplication.getToken())) {
					launchActivity(WeixinRequestActivity.class);
				} else {
					launchActivity(MainFrameActivity.class);
				}
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
				finish();
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

			}
		});
		image.setAnimation(anim);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any returning result, whatever its code, leads to the main frame.
		launchActivity(MainFrameActivity.class);
		finish();
	}

	@Override
	protected void initActionBar() {
		// 重写父类的方法，不做任何操作
	}

}
