/*
 * Stand-in for the Sina Weibo SDK (served by no registry) and the Weibo app behind it. sendRequest keeps the request in lastSent (for tests) and answers
 * ERR_OK as the Weibo app does: it starts the app's activity for action
 * com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY (single top), whose handleWeiboResponse turns that
 * intent into the BaseResponse given to IWeiboHandler.Response.onResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	public static BaseRequest lastSent;

	private static final String ERRCODE = "_weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			// Always true, with showDownloadDialog ignored; the SDK checks that the Weibo app is
			// installed.
			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				lastSent = request;
				Intent answer = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
						.setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra(ERRCODE, WBConstants.ErrorCode.ERR_OK);
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra(ERRCODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
