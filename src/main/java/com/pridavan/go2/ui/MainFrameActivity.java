/*
 * Main screen: a content column sits between two sliding menus, the menu on the left and the
 * user's page on the right. On creation it builds the custom action bar, sets up the menus and
 * fragments, and registers itself in MyApplication.activitys. It also starts a location client
 * that uploads the first resolved city once and then stops, and it checks for an app update. Keys
 * close an open menu, the menu key toggles the left menu, and leaving takes two back presses
 * within two seconds. A child activity that returns RESULT_OK makes this activity restart itself
 * through reload.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.http.NoDataRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.fragment.ColumnFragment;
import com.pridavan.go2.ui.fragment.MenuLeftFragment;
import com.pridavan.go2.ui.fragment.MyPageFragment;
import com.pridavan.go2.utils.JpushManager;
import com.pridavan.go2.utils.UpdateVersionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MainFrameActivity extends SlidingFragmentActivity {
	private View actionbarView;
	private long mExitTime;
	public LocationClient mLocationClient=null; 
	public BDLocationListener myListener=new MyLocationListener(); 
	public void onCreate(Bundle savedInstanceState) {
		initActionBar();
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menuleftframe);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// LEFT_RIGHT turns on both menus, and the lines below give the secondary, right-hand menu
		// its own layout, offset and shadow; with TOUCHMODE_MARGIN only a swipe from the screen
		// edge opens a menu.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setSecondaryMenu(R.layout.menurightframe);
		sm.setSecondaryMenuOffsetRes(R.dimen.slidingsecondmenu_offset);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		// On a fresh start both menu fragments are created here; after recreation the
		// FragmentManager has already restored them into their frames, so nothing is replaced.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			MenuLeftFragment leftFragment = MenuLeftFragment.newInstance();
			t.replace(R.id.menuleftframe, leftFragment);
			MyPageFragment rightFragment = MyPageFragment.newInstance();
			t.replace(R.id.menurightframe, rightFragment);
			t.commit();
		} else {
			MenuLeftFragment leftFragment = (MenuLeftFragment) this
					.getSupportFragmentManager()
					.findFragmentById(R.id.menuleftframe);
			MyPageFragment rightFragment = (MyPageFragment) this
					.getSupportFragmentManager()
					.findFragmentById(R.id.menurightframe);
		}
		
		setContentView(R.layout.contentframe);
		// 重建时栏目页连同它的各页由 FragmentManager 恢复，不再换成新的
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			ColumnFragment fragment = ColumnFragment.newInstance();
			t.replace(R.id.content, fragment);
			t.commit();
		}
		
		MyApplication.activitys.add(this);
		// The client is started before InitLocation sets its options; if the client reports it has
		// started, requestLocation asks for a fix at once instead of waiting for the 5000 ms scan
		// interval.
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		mLocationClient.start();
		InitLocation();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
		UpdateVersionUtil.updateVersion(this, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// Any child activity that finishes with RESULT_OK, whatever the request code, triggers
			// a full restart.
			reload();
		}
	}
	
	protected void reload()  
    {  
        // Finishes and restarts with the same intent and no animation on either side, so the
        // fragments and data are built again from scratch.
        Intent intent = getIntent();  
        overridePendingTransition(0, 0);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
        finish();  
        overridePendingTransition(0, 0);  
        startActivity(intent);  
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a menu is open, both the back and menu keys only close it; the menu key toggles the
		// left menu only when no menu is open. Keys handled here return true, and all others go to
		// the superclass.
		if (getSlidingMenu().isMenuShowing()
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
			showContent();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// mExitTime starts at 0, so the first back press always shows the tip. A second press
			// within 2000 ms, for example at 1.5 s, finishes the activity; a press at 2.5 s shows
			// the tip again and starts a new window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public void setActionBarLayout(View view) {
		ActionBar actionBar = null;
		// Any exception from getSupportActionBar is logged and treated like a missing action bar,
		// so the custom view is left unset.
		try {
			actionBar = getSupportActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater actionbarLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The custom view spans the full width of the bar and wraps the height of its content.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			actionBar.setCustomView(view, layout);
		}
	};
	
	protected void initActionBar() {
		if(getSupportActionBar()!=null){
			getSupportActionBar().setTitle("");
		}
		actionbarView =View.inflate(this, R.layout.actionbar_record, null);
		ImageView ivLeft = (ImageView) actionbarView.findViewById(R.id.actionbar_iv_back);
		ImageView ivRight = (ImageView) actionbarView.findViewById(R.id.actionbar_iv_right2);
		ivRight.setVisibility(View.VISIBLE);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(R.drawable.icon_leftmenu);
		ivRight.setImageResource(R.drawable.icon_phone);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.actionbar_tv_title);
		tvTitle.setText(R.string.app_name);
		
		
		setActionBarLayout(actionbarView);
	}
	
    /**
     * The right-hand icon opens the secondary menu that holds MyPageFragment.
     */
    public void onOptionItemClick(View v) {
    	getSlidingMenu().showSecondaryMenu();
	}
    
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    	// Every activity started from here, including the restart in reload, uses right_in as both
    	// the enter and exit transition.
    	overridePendingTransition(R.anim.right_in, R.anim.right_in);
    }
    
    @Override
    protected void onStop() {
    	// Stops location updates whenever the screen leaves the foreground; the listener may
    	// already have stopped the client after uploading a city.
    	mLocationClient.stop();
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	// Cancels pending requests tied to this activity and stops image loading before teardown.
    	Request.cancel(this);
		ImageLoader.getInstance().stop();
    	MyApplication.isGc=false;
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	MobclickAgent.onResume(this);
		ImageLoader.getInstance().resume();
		JpushManager.resume(this);
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	MobclickAgent.onPause(this);
    	JpushManager.pause(this);
    	super.onPause();
    }
    
    /** 
     * 实现实位回调监听 
     */  
    public class MyLocationListener implements BDLocationListener {  
  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            //Receive Location   
            if (location == null)  
                return;  
            // 定位失败时没有城市，不上传，等下一次定位
            if(location.getCity()!=null){
            	// After the first city is sent, the client is stopped and the listener
            	// unregistered, so the upload happens at most once per onCreate.
            	Request.getInstance().upLoadLbs(MainFrameActivity.this, location.getCity(), new NoDataRespons() {
					
					@Override
					public void onSuccess(String value) {
						
					}
				});
            	mLocationClient.stop();
            	mLocationClient.unRegisterLocationListener(myListener );
            }
        }  
         
    }  
    
    private void InitLocation(){  
        LocationClientOption option = new LocationClientOption();  
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式   
        int span=5000;  
        option.setCoorType("bd09ll");   
        option.setScanSpan(span);//设置发起定位请求的间隔时间为5000ms   
        // Address lookup is what fills in the city that the listener waits for before it uploads.
        option.setIsNeedAddress(true);   
        option.setOpenGps(true);//可选，默认false,设置是否使用gps   
        mLocationClient.setLocOption(option);  
    }  
}
