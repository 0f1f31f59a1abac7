/*
 * Shows and edits the signed-in user's profile. onCreate builds the views, wires the clicks and
 * loads data, either from the account request or, when offline, from JSON cached in shared
 * preferences, and then locks every field. The title-bar option button either unlocks the fields
 * or submits them through update(), and isMake records which mode is active. Tapping the head
 * image opens a two-item dialog that starts SelectImageActivity for a result, and onActivityResult
 * keeps the returned file path so the next update sends it as the photo. A successful update
 * caches the submitted bean and locks the fields again.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.AccountInfoRespon;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.listener.DateListener;
import com.pridavan.go2.ui.widget.DateWindow;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.utils.CheckUtil;
import com.pridavan.go2.utils.DateUtil;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.PhoneInfoUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class PersonalInfoActivity extends BaseActivity implements BaseInit, View.OnClickListener {
	private EditText etName;
	private EditText etJob;
	private EditText etAddress;
	private EditText etEmail;
	private EditText etIntroduce;

	private TextView tvDate;

	private ImageView ivIcon;

	private RadioButton rbMan;
	private RadioButton rbWoman;

	private DateWindow dateWindow;

	private View view;

	private ListDialog photoDialog;

	/**
	 * True while the fields are editable, and decides whether the option button unlocks the form
	 * or submits it.
	 */
	private boolean isMake;
	/**
	 * Set just before the update request and cleared in onFinish, so repeated submit taps are
	 * ignored while a request is pending.
	 */
	private boolean isRequesting;
	/**
	 * Captured once in onCreate, and its year is the reference for the age computed in update.
	 */
	private Calendar calendar;
	/**
	 * Stays null until an image result arrives, so an update made without picking a photo sends a
	 * null photo.
	 */
	private String path;// 头像地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAll("个人中心", R.drawable.back, R.drawable.ico_edit);
		view = View.inflate(this, R.layout.personalinfo, null);
		// The inflated root is kept in view because DateWindow is anchored to it in initViews.
		setContentView(view);

		calendar = Calendar.getInstance();

		initViews();
		attachEvents();
		fillData();

		// Runs after fillData so the screen opens read-only, even if the profile arrives later
		// from the network.
		setEnabled(false);

		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent intent = new Intent(PersonalInfoActivity.this, SelectImageActivity.class);

				// The same crop rectangle goes to SelectImageActivity for both the camera and the
				// album.
				CliV cropRect = new CliV(0.0F, 0.0F, 400.0F, 400.0F);
				intent.putExtra("value", cropRect);

				// Item positions follow the adapter array, so item 0 maps to FROM_CAMERA and every
				// other item to FROM_PHOTO.
				if (position == 0) {// 拍照
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				// The dialog's own request id is reused here, and onActivityResult does not check
				// it.
				PersonalInfoActivity.this.startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));

	}

	@Override
	public void onOptionItemClick(View v) {
		// The first tap unlocks the fields and swaps the icon to submit, and later taps submit
		// until a successful update resets isMake.
		if (isMake) {
			update();
		} else {
			isMake = true;
			setEnabled(true);
			ivRight.setImageResource(R.drawable.menuitem_submit);
		}

	}

	public void setEnabled(boolean isEnabled) {
		etName.setEnabled(isEnabled);
		rbMan.setEnabled(isEnabled);
		tvDate.setEnabled(isEnabled);
		etJob.setEnabled(isEnabled);
		etAddress.setEnabled(isEnabled);
		etEmail.setEnabled(isEnabled);
		rbWoman.setEnabled(isEnabled);
		etIntroduce.setEnabled(isEnabled);
		ivIcon.setEnabled(isEnabled);
	}

	@Override
	public void initViews() {
		etName = $e(R.id.personal_et_name);
		rbMan = $rb(R.id.personal_rb_man);
		tvDate = $t(R.id.personal_tv_date);
		etJob = $e(R.id.personal_et_job);
		etAddress = $e(R.id.personal_et_address);
		etEmail = $e(R.id.personal_et_email);
		etIntroduce = $e(R.id.personal_et_introduce);
		rbWoman = $rb(R.id.personal_rb_woman);
		ivIcon = $i(R.id.personal_iv_head);

		// Both callbacks write the text into tvDate, so the field follows the picker while it
		// scrolls and keeps the final choice.
		dateWindow = new DateWindow(this, view, new DateListener() {

			@Override
			public void onSelect(String text) {
				tvDate.setText(text);

			}

			@Override
			public void onFinish(String text) {
				tvDate.setText(text);
			}
		});

	}

	@Override
	public void attachEvents() {
		tvDate.setOnClickListener(this);
		ivIcon.setOnClickListener(this);
	}

	@Override
	public void fillData() {
		// Set before the profile loads, and setData never touches tvDate, so this value stays
		// until the user picks a date.
		tvDate.setText(DateUtil.getCurrentDate());

		// A result of -1 is treated as offline, so the JSON cached by the last successful update
		// is shown instead; with nothing cached the fields stay empty.
		if (PhoneInfoUtil.checkNetworkStyle(this) != -1) {
			getUserInfo();
		} else {
			String info = SharedPreferencesUtil.get("user_info");
			if (info != null) {
				setData(new Gson().fromJson(info, UserBean.class));
			}
		}

	}

	public void getUserInfo() {
		Request.getInstance().getAccountInfo(this, new AccountInfoRespon() {

			@Override
			public void onSuccess(UserBean response) {
				setData(response);
			}

		});
	}

	/**
	 * Expects a non-null bean. Any sex value other than "男", including null, checks the woman
	 * button, and the photo is loaded only when its URL is non-empty.
	 */
	public void setData(UserBean response) {
		etName.setText(response.getUserName());
		etAddress.setText(response.getUserAddr());
		etEmail.setText(response.getUserEmail());
		etIntroduce.setText(response.getUserIntro());
		etJob.setText(response.getUserWork());

		if ("男".equals(response.getUserSex())) {
			rbMan.setChecked(true);
		} else {
			rbWoman.setChecked(true);
		}

		if (!TextUtils.isEmpty(response.getUserPhoto())) {
			ImageLoader.getInstance().displayImage(response.getUserPhoto(), ivIcon);
		}
	}

	public void update() {
		if (isRequesting) {
			return;
		}

		// Name and email are validated before anything else, and each failure shows a toast and
		// returns without sending.
		final String name = etName.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			showLongToast("英雄请留下大名");
			return;
		}

		final String email = etEmail.getText().toString().trim();

		if (!CheckUtil.checkEmail(email)) {
			showLongToast("请填写正确的邮箱");
			return;
		}

		boolean isMan = rbMan.isChecked();

		String job = etJob.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String introduce = etIntroduce.getText().toString().trim();
		String date = tvDate.getText().toString().trim();

		final UserBean ub = new UserBean();
		ub.setUserName(name);
		ub.setUserSex(isMan ? "男" : "女");
		ub.setUserAddr(address);
		ub.setUserWork(job);
		ub.setUserIntro(introduce);
		// Age is the calendar year minus the number before the first "-" in the date text, and
		// text without a "-" or with a non-numeric prefix throws here before any request is sent.
		ub.setUserAge(calendar.get(Calendar.YEAR) - Integer.parseInt(date.substring(0, date.indexOf("-"))));
		ub.setUserEmail(email);
		ub.setUserPhoto(path);

		isRequesting = true;
		Request.getInstance().UpdateAccountInfo(this, ub, new BaseResponHandler<String>() {

			@Override
			public void onFinish() {
				isRequesting = false;
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				return rawJsonData;
			}

			@Override
			public void onSuccess(String response) {
				showLongToast("修改成功");

				// The submitted bean, not the server reply, is cached, so reopening offline shows
				// what was last saved, with the age but no date.
				String userJson = new Gson().toJson(ub);

				SharedPreferencesUtil.put("user_info", userJson);

				isMake = false;
				setEnabled(false);
				ivRight.setImageResource(R.drawable.ico_edit);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_tv_date:
			dateWindow.show(DateUtil.getCurrentDate());
			break;
		case R.id.personal_iv_head:
			photoDialog.show(999);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode =-1 正常 ；
		if (resultCode == RESULT_OK) {
			// Any request code with RESULT_OK is taken as an image result, and the path is stored
			// even when empty, replacing any earlier choice.
			path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				// The bitmap is read from the file only for the preview, and update sends the path
				// in the bean.
				Bitmap bm = FileUtil.readBitmap(path, 200);
				ivIcon.setImageBitmap(bm);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
