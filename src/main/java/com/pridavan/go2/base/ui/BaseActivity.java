/*
 * Base screen for activities. onCreate locks the screen to portrait, builds a custom action bar
 * from actionbar_record and adds the activity to MyApplication.activitys, while onResume and
 * onPause forward to MobclickAgent and JpushManager. Subclasses get typed findViewById shortcuts,
 * toast helpers, and launch helpers that attach a Bundle or a Parcelable stored under the key
 * "item". The action bar setters show and wire the left, right and title views: left views finish
 * the activity, and right views call onOptionItemClick, which subclasses override. The setters use
 * views that initActionBar looks up, so they work only after super.onCreate has run.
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
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.utils.JpushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Title: BaseActivity
 * Description: 通用activity
 */

public class BaseActivity extends SherlockActivity {

	private static final String TAG = "BaseActivity";

	// actionbar
	private View actionbarView;
	/**
	 * Ids inside the inflated action bar layout, used by initActionBar to find the left and right
	 * image views.
	 */
	protected static final int ICON_LEFT = R.id.actionbar_iv_back;
	protected static final int ICON_RIGHT = R.id.actionbar_iv_right2;
	private ImageView ivLeft;
	/**
	 * Protected, unlike the other action bar views, so subclasses can reach the right icon
	 * directly.
	 */
	protected ImageView ivRight;
	private TextView tvTitle;
	private TextView tvRight;
	private TextView tvLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the action bar is built, so every subclass screen is portrait only.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initActionBar();
		MyApplication.activitys.add(this);
	}

	@Override
	protected void onResume() {
		/** 友盟统计代码 */
		MobclickAgent.onResume(this);
		// The analytics and push calls run before super.onResume here, and before super.onPause in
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
	 * Each shortcut casts the result of findViewById on the content view: a missing id gives null,
	 * and a view of another type throws ClassCastException.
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
		// The home item closes the screen; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 短toast
	 * 
	 * @param pResId
	 */
	protected void showShortToast(int pResId) {
		// Resolves the string resource, then reuses the String overload.
		showShortToast(getString(pResId));
	}

	/**
	 * 长toast
	 * 
	 * @param pMsg
	 */
	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短toast
	 * 
	 * @param pMsg
	 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断intent是否有值
	 * 
	 * @param pExtraKey
	 * @return true if the intent has the extra, default false.
	 */
	protected boolean hasExtra(String pExtraKey) {
		// With no intent the answer is false instead of a NullPointerException.
		if (getIntent() != null) {
			return getIntent().hasExtra(pExtraKey);
		}

		return false;
	}

	public void launchActivity(Class<?> pClass) {
		// A null argument picks the Bundle overload, because Bundle implements Parcelable and is
		// the more specific type, so the intent carries no extras.
		launchActivity(pClass, null);
	}

	public void launchActivityForResult(Class<?> pClass, int requestCode) {
		// As above, null resolves to the Bundle overload, and the request code is still passed to
		// startActivityForResult.
		launchActivityForResult(pClass, requestCode, null);
	}

	public void launchActivityForResult(Class<?> pClass, int requestCode,
			Parcelable parcelable) {
		Intent intent = new Intent(this, pClass);
		if (parcelable != null) {
			// Receiving screens must read the object back under the same "item" key.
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
		// Implicit intent built from an action string; startActivity throws
		// ActivityNotFoundException if nothing handles the action.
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
		// Returns the view built by initActionBar, or null if it has not run yet.
		return actionbarView;
	}

	/**
	 * 初始化actionbar
	 */
	protected void initActionBar() {
		if (getSupportActionBar() != null) {
			// Blanks the built-in title so that only the custom title view shows text.
			getSupportActionBar().setTitle("");
		}
		// Inflated without a parent; setActionBarLayout supplies the layout params when attaching
		// it.
		actionbarView = View.inflate(this, R.layout.actionbar_record, null);
		ivLeft = (ImageView) actionbarView.findViewById(ICON_LEFT);
		ivRight = (ImageView) actionbarView.findViewById(ICON_RIGHT);
		tvTitle = (TextView) actionbarView.findViewById(R.id.actionbar_tv_title);
		tvRight = (TextView) actionbarView.findViewById(R.id.actionbar_tv_right);
		tvLeft = (TextView) actionbarView.findViewById(R.id.actionbar_tv_left);

		setActionBarLayout(actionbarView);
	}

	/**
	 * 设置标题view
	 * 
	 * @param v
	 */
	@SuppressLint("InlinedApi")
	public void setActionBarLayout(View v) {
		ActionBar actionBar = null;
		// An exception here is printed and swallowed; the custom view is then not attached, but
		// the view fields are still set.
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
			// Full width and wrapped height, so the custom view spans the bar.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			actionBar.setCustomView(v, layout);
		}
	}

	/**
	 * Shows both the text and the back arrow on the left, and either one finishes the activity
	 * when tapped.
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
		// Replaces any listener set before, so the left icon always finishes the screen.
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
		// The clicked view is passed on, so an override can tell the icon (ICON_RIGHT) from the
		// right text view by its id.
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
	 * An extra overload beside Activity.setTitle(CharSequence): a String argument comes here and
	 * fills the custom title, while a CharSequence argument goes to the framework title.
	 */
	public void setTitle(String text) {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(text);
	}

	/**
	 * Title plus a left icon that finishes the screen and a right icon that calls
	 * onOptionItemClick.
	 */
	public void setAll(String title, int left, int right) {
		setTitle(title);
		setLeftIcon(left);
		setRightIcon(right);
	}

	/**
	 * Same as above, but the left side shows a text label plus the back arrow.
	 */
	public void setAll(String title, String left, int right) {
		setTitle(title);
		setBackText(left);
		setRightIcon(right);
	}

	/**
	 *    点击
	 * 
	 * @param v
	 */
	public void onOptionItemClick(View v) {

	}

}
