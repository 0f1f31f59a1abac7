/* Stand-in for the Sina Weibo SDK (served by no registry): a share failure. */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
	public WeiboShareException(String message) {
		super(message);
	}
}
