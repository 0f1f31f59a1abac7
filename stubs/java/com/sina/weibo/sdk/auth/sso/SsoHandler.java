/*
 * Stand-in for the Sina Weibo SDK (served by no registry) and the Weibo app's sign-in: authorize answers on the main looper with onComplete and a Bundle
 * holding a fresh random "access_token", a "uid" and "expires_in" (one day, in seconds).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	/**
	 * The activity and settings are dropped; the SDK uses them to start the Weibo app's sign-in
	 * for a result.
	 */
	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(1000000000)));
				values.putString("expires_in", String.valueOf(24 * 3600));
				listener.onComplete(values);
			}
		});
	}

	/** The sign-in answers directly, with no activity of its own to return from. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
