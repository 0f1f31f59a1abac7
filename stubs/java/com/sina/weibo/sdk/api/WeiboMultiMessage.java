/* Stand-in for the Sina Weibo SDK (served by no registry): a message to post, text and/or a web page. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public WebpageObject mediaObject;
}
