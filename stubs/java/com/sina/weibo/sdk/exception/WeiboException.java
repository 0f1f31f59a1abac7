/* Stand-in for the Sina Weibo SDK (served by no registry): a sign-in or API failure. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
