/*
 * Runs a phone-number registration screen. A tap validates the phone and password, then sends the
 * phone with an MD5 digest of the password and closes the screen on success. isRequesting is set
 * in onStart and cleared in onFinish, so taps while a request is pending are ignored.
 */
package com.pridavan.go2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.utils.CheckUtil;
import com.pridavan.go2.utils.MD5;

/**
 * 手机号注册
 */
public class RequestActivity extends BaseActivity implements BaseInit, View.OnClickListener {
	private EditText etPhone;
	private EditText etPassword;
	private Button btnRequest;
	/**
	 * Guards against duplicate submissions; it becomes true only once the request's onStart runs.
	 */
	private boolean isRequesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_account);
		setTitle(getString(R.string.title_request));
		setLeftIcon(R.drawable.back);
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void initViews() {
		etPhone = (EditText) findViewById(R.id.request_account_et_phone);
		etPassword = (EditText) findViewById(R.id.request_account_et_password);
		btnRequest = (Button) findViewById(R.id.request_account_btn_request);
	}

	@Override
	public void attachEvents() {
		btnRequest.setOnClickListener(this);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void onClick(View view) {
		if (!isRequesting) {
			String phone = etPhone.getText().toString().trim();
			// The phone must be exactly 11 digits starting with 1; the trimmed password must be 6
			// to 16 characters.
			if (!CheckUtil.checkPhone(phone)) {
				showShortToast("手机格式不正确，请重新输入");
				return;
			}
			String password = etPassword.getText().toString().trim();
			if (!CheckUtil.checkPwd(password)) {
				showShortToast("密码格式不正确，请重新输入");
				return;
			}
			// Only the MD5 digest of the password goes to the server, and the raw body is passed
			// through unchanged as the result.
			Request.getInstance().requestAccount(this, phone, MD5.parseMd5(password), new BaseResponHandler<String>() {
				@Override
				public void onStart() {
					isRequesting = true;
					super.onStart();
				}

				@Override
				public void onSuccess(String result) {
					// 注册成功，回到登录界面
					showShortToast("注册成功，请登录");
					finish();
				}

				@Override
				public void onFailure(String message) {
					showShortToast("注册失败：" + message);
				}

				@Override
				protected String parseResponse(String rawJsonData) throws Throwable {
					return rawJsonData;
				}

				@Override
				public void onFinish() {
					isRequesting = false;
					super.onFinish();
				}
			});
		}
	}
}
