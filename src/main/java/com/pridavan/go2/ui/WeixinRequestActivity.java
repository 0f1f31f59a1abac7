/*
 * Runs WeChat login: a tap on the login image plays a scale animation, shows the wait dialog and
 * sends a SendAuth request through the WeChat SDK. The result comes back as a broadcast on
 * com.pridavan.login.aciton. Its receiver is registered in onCreate and unregistered in onDestroy,
 * and it starts a chain of three server calls. request registers the account for the stored
 * open_id, login then fetches a token, stores it in MyApplication and opens MainFrameActivity, and
 * a successful profile upload finally closes this screen. The wait dialog is dismissed when WeChat
 * is missing, when sending fails or when login succeeds.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录界面
 *
 */
public class WeixinRequestActivity extends BaseActivity implements BaseInit {
	private IWXAPI mWeixinAPI;
	private WaitDialog waitDialog;
	private MyLoginBroadcast loginBroad;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_request_account);
		getActionBar().hide();
		waitDialog = new WaitDialog(this);
		this.attachEvents();
		// 注册微信登录广播
		loginBroad = new MyLoginBroadcast();
		// The receiver lives only as long as the activity, so a broadcast reaches request only
		// while this screen exists; onDestroy must unregister this same instance.
		this.registerReceiver(loginBroad, new IntentFilter("com.pridavan.login.aciton"));
	}

	@Override
	protected void onDestroy() {
		// 注销微信登录广播
		this.unregisterReceiver(loginBroad);
		super.onDestroy();
	}

	/**
	 * 微信登录接口
	 */
	public void weixinLogin() {
		// The SDK handle is created on the first tap and reused for later taps.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}
		// Without the WeChat app nothing is sent, so the dialog shown by the click handler is
		// closed here; otherwise it would stay on screen.
		if (!mWeixinAPI.isWXAppInstalled()) {
			waitDialog.dismiss();
			showShortToast("没有安装微信");
			return;
		} else {
			try {
				// registerApp runs before sendReq on every tap; the scope asks for user info, and
				// the state string travels with the request.
				mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "com.pridavan";
				mWeixinAPI.sendReq(req);
			} catch (Exception e) {
				waitDialog.dismiss();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void attachEvents() {
		// 微信登录事件
		$i(R.id.weixin_iv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登录缩放动画
				$i(R.id.weixin_iv_bg).startAnimation(
						AnimationUtils.loadAnimation(WeixinRequestActivity.this,
								R.anim.login_scale));
				// 等待
				waitDialog.show(1);
				// 微信登录接口
				weixinLogin();
			}
		});
	}

	@Override
	public void fillData() {
	}

	/**
	 * 获取用户身份
	 */
	public void request() {
		// Reads open_id at call time, so it must already be stored when the broadcast arrives; the
		// response body is ignored, and only success moves on to login.
		Request.getInstance().requestAccount(this,
				SharedPreferencesUtil.get("open_id"), "123456",
				new BaseResponHandler<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String result) {
						login();
					}

					@Override
					protected String parseResponse(String msg)
							throws Throwable {
						return msg;
					}
				});
	}

	/**
	 * 登陆
	 */
	public void login() {
		// Second step of the chain, sending the same stored open_id and fixed second argument as
		// request.
		Request.getInstance().loginAccount(this,
				SharedPreferencesUtil.get("open_id"), "123456",
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String result) {
						// 存储到标志静态常量中
						MyApplication.setToken(result);
						// 删除等待
						waitDialog.dismiss();
						// 登陆成功，打开主界面
						launchActivity(MainFrameActivity.class);
						// 上传用户资料信息
						UserBean ub = SharedPreferencesUtil.getUser();
						// MainFrameActivity is launched before the profile upload starts, and this
						// activity calls finish only once the upload succeeds.
						Request.getInstance().UpdateAccountInfo(
								WeixinRequestActivity.this, ub,
								new BaseResponHandler<String>() {

									@Override
									public void onSuccess(String result) {
										finish();
									}

									@Override
									protected String parseResponse(String msg)
											throws Throwable {
										return msg;
									}
								});
					}

					@Override
					protected String parseResponse(String msg)
							throws Throwable {
						// Drops the first and last character before the value becomes the token: a
						// 7-character body yields its middle 5 characters, and a body shorter than
						// 2 characters makes substring throw.
						return msg.substring(1, msg.length() - 1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 登录广播接收器
	 */
	class MyLoginBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter starts the chain; the intent's extras are not
			// read.
			request();
		}
	}
}
