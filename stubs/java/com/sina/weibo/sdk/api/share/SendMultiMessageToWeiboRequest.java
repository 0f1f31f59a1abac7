/* Stand-in for the Sina Weibo SDK (served by no registry): the request that posts a WeiboMultiMessage. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
