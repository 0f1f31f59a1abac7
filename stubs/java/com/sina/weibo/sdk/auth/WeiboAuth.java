/* Stand-in for the Sina Weibo SDK (served by no registry): the app's sign-in settings (the stand-in signs in whatever they are). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
