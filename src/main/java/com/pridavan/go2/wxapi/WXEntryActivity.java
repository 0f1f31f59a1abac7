/*
 * Receives results from the WeChat SDK (login, share to WeChat, pay) and from the Weibo share SDK,
 * and can also run Weibo SSO authorization then share when started with a "share" extra. A WeChat
 * login passes through onResp, which takes the auth code; weixinLogin then exchanges it for an
 * openid and token, and weixinGetUserInfo fetches the profile. The avatar is then saved to disk
 * and saveHeadAndInfo stores the user and broadcasts success. Most paths end by finishing the
 * activity.
 */
package com.pridavan.go2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.bean.WeixinAccount;
import com.pridavan.go2.bean.WeixinData;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.utils.AccessTokenKeeper;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IWeiboHandler.Response {

	// IWXAPI 是第三方 app 和微信通信的 openapi 接口
	private IWXAPI api;

	/**
	 * Created in onCreate and used again in onNewIntent to receive results when the Weibo client
	 * returns to this activity.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	private Share share;

	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// handleIntent routes the launching intent to onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        api.handleIntent(getIntent(), this);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		try {
			// A failed environment check is only logged; setup continues either way.
			mWeiboShareAPI.checkEnvironment(false);
		} catch (WeiboShareException e) {
			e.printStackTrace();
		}

		// Weibo authorization starts only when a Share parcelable was passed in. Otherwise
		// mSsoHandler stays null, which onActivityResult checks for.
		share = getIntent().getParcelableExtra("share");
		if (share != null) {
			// 创建微博认证对象
			mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example", null);
			mSsoHandler = new SsoHandler(this, mWeiboAuth);
			// 监听微博响应
			AuthListener listener = new AuthListener(share);
			mSsoHandler.authorize(listener);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return the new one rather than
		// the launching intent.
		setIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数来接收微博客户端返回的数据
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		api.handleIntent(intent, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwarding the activity result is what lets the SSO flow complete and reach
			// AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Maps the WeChat error code to a message resource used by every branch below; an auth
		// denial also logs errStr.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			LogUtil.i("info", "" + resp.errStr);
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// The same callback serves login, message sharing and pay, told apart by the response
		// type.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// 取消或拒绝授权时没有 code，不登录
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				ToastUtil.showLong(result);
				finish();
				return;
			}
			// Only a successful auth response reaches here, so the cast and the code are valid;
			// the code is stored before being exchanged.
			final String code = ((SendAuth.Resp) resp).code;

			SharedPreferencesUtil.put("weixin_code", code);

			weixinLogin(code);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Share results go back through a broadcast carrying the message text instead of a
			// toast.
			Intent intent = new Intent("com.pridavan.weibroadcast");
			intent.putExtra("message", getString(result));
			sendBroadcast(intent);
			finish();
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ToastUtil.showLong("成功了");
			} else {
				ToastUtil.showLong(result);
			}
			finish();
		}
	}

	/**
	 * 微信登录
	 * 
	 * @param code
	 * @return void
	 */
	public void weixinLogin(String code) {
		// On success the openid and access token are stored first, then used at once to fetch the
		// profile.
		Request.getInstance().weixinLogin(this, code, new BaseResponHandler<WeixinData>() {
			@Override
			public void onSuccess(WeixinData response) {
				SharedPreferencesUtil.put("open_id", response.getOpenid());
				SharedPreferencesUtil.put("access_token", response.getAccess_token());
				weixinGetUserInfo(response.getOpenid(), response.getAccess_token());
			}

			@Override
			protected WeixinData parseResponse(String rawJsonData) throws Throwable {
				return new Gson().fromJson(rawJsonData, WeixinData.class);
			}
		});
	}

	/**
	 * 微信获取用户信息
	 * 
	 * @param openId
	 * @param accessToken
	 * @return void
	 */
	public void weixinGetUserInfo(String openId, String accessToken) {
		Request.getInstance().weixinGetUserInfo(this, openId, accessToken, new BaseResponHandler<WeixinAccount>() {
			@Override
			public void onSuccess(final WeixinAccount response) {
				// An empty avatar URL skips the download and saves the bundled default image
				// instead.
				if (!TextUtils.isEmpty(response.getHeadimgurl())) {
					ImageLoader.getInstance().loadImage(response.getHeadimgurl(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
									// The bitmap is written on a background thread, so
									// saveHeadAndInfo, including its broadcast and finish, runs
									// off the main thread too.
									new Thread() {
										@Override
										public void run() {
											if (loadedImage != null) {
												FileUtil.saveBitmap(loadedImage, Constants.LOGO_PATH, 100);
												System.gc();
											}
											saveHeadAndInfo(response);
										}
									}.start();
								}

								// 头像下载失败或取消时用默认头像，照样保存资料
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// A failed load falls back to the default drawable and reuses
									// the completion path. Cancellation routes here as well, so
									// every outcome ends in saveHeadAndInfo.
									onLoadingComplete(imageUri, view,
											BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									onLoadingFailed(imageUri, view, null);
								}
							});
				} else {
					new Thread() {
						@Override
						public void run() {
							FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_default),
									Constants.LOGO_PATH, 100);
							System.gc();
							saveHeadAndInfo(response);
						};
					}.start();
				}
			}

			@Override
			protected WeixinAccount parseResponse(String rawJsonData) throws Throwable {
				return new Gson().fromJson(rawJsonData, WeixinAccount.class);
			}
		});
	}

	/**
	 * Records the saved avatar path together with the remote URL, city, nickname and sex, with sex
	 * converted to a string. It serializes the user as JSON under user_info, then broadcasts the
	 * login action and closes.
	 */
	public void saveHeadAndInfo(WeixinAccount response) {
		UserBean ub = new UserBean();
		ub.setUserPhoto(Constants.LOGO_PATH);
		ub.setUserPhotoUrl(response.getHeadimgurl());
		ub.setUserAddr(response.getCity());
		ub.setUserName(response.getNickname());
		ub.setUserSex(response.getSex() + "");

		SharedPreferencesUtil.put("user_info", new Gson().toJson(ub));

		// 通知登陆成功
		Intent intent = new Intent("com.pridavan.login.aciton");
		WXEntryActivity.this.sendBroadcast(intent);
		WXEntryActivity.this.finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 接收微博客户端返回的数据
	 * 
	 * @see {@link IWeiboShareAPI#handleWeiboResponse}
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only the three listed Weibo codes set a message; any other code leaves result at 0.
		int result = 0;
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			result = R.string.errcode_deny;
			break;
		}
		ToastUtil.showLong(result);
		finish();
	}

	/**
	 * Holds the Share to publish once authorization yields a valid token.
	 */
	class AuthListener implements WeiboAuthListener {

		Share s;
		Bitmap icon;

		public AuthListener(Share s) {
			this.s = s;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// A valid token is persisted before sharing. An invalid one shows a toast, adding the
			// returned code if present, and leaves the activity open.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(WXEntryActivity.this, mAccessToken);
				ShareUtil shareUtil = new ShareUtil(WXEntryActivity.this, new ShareUtil.WeixinMessage() {
					@Override
					public void onMessage(String message) {
						ToastUtil.showShort(message);
						// The activity closes only after the share reports its message.
						finish();
					}
				});
				shareUtil.weiboShare(s);
			} else {
				String code = values.getString("code");
				String message = "有问题";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastUtil.showLong(message);
			}
		}

		@Override
		public void onCancel() {
			// Cancellation and errors only show a toast and do not finish the activity.
			ToastUtil.showLong("授权被取消了");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
			ToastUtil.showLong("亲，授权失败了");
		}
	}

}
