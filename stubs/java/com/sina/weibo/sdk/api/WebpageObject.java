/* Stand-in for the Sina Weibo SDK (served by no registry): a web page attached to a post. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String actionUrl;
	public String title;
	public String description;
}
