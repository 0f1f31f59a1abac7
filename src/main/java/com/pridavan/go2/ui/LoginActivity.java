/*
 * Account login. The button checks the phone number and password, then sends the phone with the
 * MD5 of the trimmed password. On success it stores the returned token in MyApplication and opens
 * the main frame. The action-bar option opens RequestActivity instead.
 */
package com.pridavan.go2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.utils.CheckUtil;
import com.pridavan.go2.utils.MD5;

public class LoginActivity extends BaseActivity implements BaseInit,View.OnClickListener {
	private EditText etPhone;
	private EditText etPassword;
	private Button btnLogin;
	/**
	 * Set in the request's onStart and cleared in onFinish, so clicks are ignored while a login is
	 * in flight.
	 */
	private boolean isRequesting;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_account);
		setTitle(getString(R.string.title_login));
		setLeftIcon(R.drawable.back);
		setRightText(getString(R.string.title_request));
		initViews();
		attachEvents();
		fillData();
	}
	@Override
	public void initViews() {
		etPhone=(EditText) findViewById(R.id.login_account_et_phone);
		etPassword=(EditText) findViewById(R.id.login_account_et_passoword);
		btnLogin=(Button) findViewById(R.id.login_account_btn_request);
	}
	@Override
	public void attachEvents() {
		btnLogin.setOnClickListener(this);
	}
	@Override
	public void fillData() {
	}
	@Override
	public void onClick(View view) {
		if(!isRequesting){
			String phone=etPhone.getText().toString().trim();
			// Each failed check shows a toast and returns before any request is made.
			if(!CheckUtil.checkPhone(phone)) {showShortToast("手机格式不正确，请重新输入");return;}
			String password=etPassword.getText().toString().trim();
			if(!CheckUtil.checkPwd(password))  {showShortToast("密码格式不正确，请重新输入");return;}
			// Only the hash is passed to loginAccount; because trimming happens first, "abc " and
			// "abc" give the same hash.
			password=MD5.parseMd5(password);
			Request.getInstance().loginAccount(this, phone,password, new BaseResponHandler<String>() {
				public void onStart() {
					isRequesting=true;
					super.onStart();
				};
				@Override
				public void onSuccess(String token) {
					MyApplication.setToken(token);
					launchActivity(MainFrameActivity.class);		
				}
				
				
				@Override
				protected String parseResponse(String rawJsonData)
						throws Throwable {
					// Strips the first and last characters, so a quoted body "\"t\"" gives the
					// token t.
					return rawJsonData.substring(1, rawJsonData.length() - 1);
				}
				public void onFinish() {
					isRequesting=false;
					super.onFinish();
				}
			});
		}
	}
	@Override
	public void onOptionItemClick(View v) {
		launchActivity(RequestActivity.class);
	}
}
