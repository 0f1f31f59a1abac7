/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk; the served SDK moved to com.tencent.mm.opensdk) and the
 * WeChat app behind it. sendReq answers as WeChat does, by starting <package>.wxapi.WXEntryActivity: a
 * SendAuth.Req gets ERR_OK with a fresh random code, a SendMessageToWX.Req gets ERR_OK; handleIntent
 * turns that intent into the SendAuth.Resp / SendMessageToWX.Resp given to onResp. The last request
 * sent is kept in lastSent for tests; the user's answer in WeChat is errCode, ERR_OK unless a test sets
 * another (a SendAuth answered otherwise carries no code).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
	public static BaseReq lastSent;
	public static int errCode = BaseResp.ErrCode.ERR_OK;

	private static final String TYPE = "_wx_type", CODE = "_wx_code";

	/**
	 * appId and checkSignature go unused; the SDK can verify WeChat's signature when asked.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			// Always true; the SDK checks that WeChat is installed on the device.
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastSent = req;
				Intent answer = new Intent()
						.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(TYPE, req.getType());
				if (req instanceof SendAuth.Req && errCode == BaseResp.ErrCode.ERR_OK) {
					answer.putExtra(CODE, UUID.randomUUID().toString().replace("-", ""));
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra(TYPE, 0)) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(CODE);
					resp = auth;
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
					resp = new SendMessageToWX.Resp();
					break;
				default:
					return false;
				}
				resp.errCode = errCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
