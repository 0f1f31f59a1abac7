/* Stand-in for the Sina Weibo SDK (served by no registry): the Weibo app's answer (codes in WBConstants.ErrorCode). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
