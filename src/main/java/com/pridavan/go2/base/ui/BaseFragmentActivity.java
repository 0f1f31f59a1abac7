/*
 * Base screen for fragment-hosting activities. onCreate locks the screen to portrait, builds a
 * custom action bar from actionbar_record and adds the activity to MyApplication.activitys, while
 * onResume and onPause forward to MobclickAgent and JpushManager. Subclasses get typed
 * findViewById shortcuts, toast helpers, launch helpers that attach a Bundle or a Parcelable under
 * the key "item", and action bar setters. Left views finish the activity and right views call the
 * overridable onOptionItemClick. The setters depend on the views that initActionBar finds during
 * onCreate.
 */
package com.pridavan.go2.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.utils.JpushManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	private static final String TAG = "BaseFragmentActivity";

	// actionbar
	private View actionbarView;
	/**
	 * Ids inside the inflated action bar layout for the left and right image views.
	 */
	protected static final int ICON_LEFT = R.id.actionbar_iv_back;
	protected static final int ICON_RIGHT = R.id.actionbar_iv_right2;
	private ImageView ivLeft;
	/**
	 * The only protected action bar view, so subclasses can change or hide the right icon
	 * themselves.
	 */
	protected ImageView ivRight;
	private TextView tvTitle;
	private TextView tvRight;
	private TextView tvLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before the action bar is built, so every screen built on this class is portrait
		// only.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initActionBar();
		MyApplication.activitys.add(this);
	}

	@Override
	protected void onResume() {
		/** 友盟统计代码 */
		MobclickAgent.onResume(this);
		// The analytics and push calls precede super.onResume here, and precede super.onPause in
		// onPause.
		JpushManager.resume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		/** 友盟统计代码 */
		MobclickAgent.onPause(this);
		JpushManager.pause(this);
		super.onPause();
	}

	/**
	 * Each shortcut casts the result of findViewById: a missing id gives null, and a mismatched
	 * type throws ClassCastException.
	 */
	public RadioButton $rb(int res) {
		return (RadioButton) findViewById(res);
	}

	public TextView $t(int res) {
		return (TextView) findViewById(res);
	}

	public ImageView $i(int res) {
		return (ImageView) findViewById(res);
	}

	public View $(int res) {
		return findViewById(res);
	}

	public EditText $e(int res) {
		return (EditText) findViewById(res);
	}

	public GridView $g(int res) {
		return (GridView) findViewById(res);
	}

	public ListView $l(int res) {
		return (ListView) findViewById(res);
	}

	public Button $b(int res) {
		return (Button) findViewById(res);
	}

	public RadioGroup $r(int res) {
		return (RadioGroup) findViewById(res);
	}

	/**
	 * On options item selected.
	 * 
	 * @param item
	 *            the item
	 * 
	 * @return true, if successful
	 * 
	 *         实现actionbar返回
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity; other items fall through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示短toast
	 * 
	 * @param pResId
	 */
	protected void showShortToast(int pResId) {
		// Resolves the resource string, then delegates to the String version.
		showShortToast(getString(pResId));
	}

	/**
	 * 显示长toast
	 * 
	 * @param pMsg
	 */
	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短toast
	 * 
	 * @param pMsg
	 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断是否有intent附加值
	 * 
	 * @param pExtraKey
	 * @return
	 */
	protected boolean hasExtra(String pExtraKey) {
		// Returns false rather than failing when the activity has no intent.
		if (getIntent() != null) {
			return getIntent().hasExtra(pExtraKey);
		}

		return false;
	}

	/**
	 * 启动页面
	 * 
	 * @param pClass
	 */
	public void launchActivity(Class<?> pClass) {
		// Null selects the Bundle overload, since Bundle is a Parcelable and so the more specific
		// type; no extras are added.
		launchActivity(pClass, null);
	}

	/**
	 * 必须要结果的activity
	 * 
	 * @param pClass
	 * @param requestCode
	 */
	public void launchActivityForResult(Class<?> pClass, int requestCode) {
		// Null again resolves to the Bundle overload, and the request code is kept.
		launchActivityForResult(pClass, requestCode, null);
	}

	public void launchActivityForResult(Class<?> pClass, int requestCode,
			Parcelable parcelable) {
		Intent intent = new Intent(this, pClass);
		if (parcelable != null) {
			// Receivers read this object back under the key "item".
			intent.putExtra("item", parcelable);
		}
		startActivityForResult(intent, requestCode);
	}

	public void launchActivityForResult(Class<?> pClass, int requestCode,
			Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动activity
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	public void launchActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void launchActivity(Class<?> pClass, Parcelable parcelable) {
		Intent intent = new Intent(this, pClass);
		if (parcelable != null) {
			intent.putExtra("item", parcelable);
		}
		startActivity(intent);
	}

	public void launchActivity(String pAction) {
		launchActivity(pAction, null);
	}

	public void launchActivity(String pAction, Bundle pBundle) {
		// Implicit intent from an action; ActivityNotFoundException is thrown if no component
		// handles it.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 得到actionbar
	 * 
	 * @return
	 */
	public View getActionbarView() {
		// Null until initActionBar has inflated the bar.
		return actionbarView;
	}

	/**
	 * 初始化actionbar
	 */
	protected void initActionBar() {
		if (getSupportActionBar() != null) {
			// Clears the built-in title so that only the custom view's title is visible.
			getSupportActionBar().setTitle("");
		}
		// Inflated without a parent; the layout params are given in setActionBarLayout.
		actionbarView = View.inflate(this, R.layout.actionbar_record, null);
		ivLeft = (ImageView) actionbarView.findViewById(ICON_LEFT);
		ivRight = (ImageView) actionbarView.findViewById(ICON_RIGHT);
		tvTitle = (TextView) actionbarView.findViewById(R.id.actionbar_tv_title);
		tvRight = (TextView) actionbarView.findViewById(R.id.actionbar_tv_right);
		tvLeft = (TextView) actionbarView.findViewById(R.id.actionbar_tv_left);

		setActionBarLayout(actionbarView);
	}

	/**
	 * 给actionbar 设布局
	 * 
	 * @param v
	 */
	@SuppressLint("InlinedApi")
	public void setActionBarLayout(View v) {
		ActionBar actionBar = null;
		// Failures are printed and ignored; the view fields stay usable even if the bar is not
		// replaced.
		try {
			actionBar = getSupportActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The custom view fills the bar's width and wraps its height.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			actionBar.setCustomView(v, layout);
		}
	}

	/**
	 * Text and back arrow are both shown, and tapping either one finishes the activity.
	 */
	public void setBackText(String content) {
		tvLeft.setText(content);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvLeft.setVisibility(View.VISIBLE);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(R.drawable.back);
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setLeftIcon(int res) {
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(res);
		// Overwrites any earlier listener; the left icon always finishes the screen.
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setRightIcon(int res) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(res);
		// The clicked view is forwarded so that overrides can compare its id with ICON_RIGHT or
		// with the right text view's id.
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionItemClick(v);
			}
		});
	}

	public void setRightText(String content) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(content);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onOptionItemClick(view);
			}
		});
	}

	/**
	 * A String argument selects this overload over Activity.setTitle(CharSequence) and fills the
	 * custom title view.
	 */
	public void setTitle(String text) {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(text);
	}

	/**
	 * Sets the title, a left icon that closes the screen and a right icon routed to
	 * onOptionItemClick.
	 */
	public void setAll(String title, int left, int right) {
		setTitle(title);
		setLeftIcon(left);
		setRightIcon(right);
	}

	public void onOptionItemClick(View v) {

	}
}
