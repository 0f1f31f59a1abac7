/*
 * Lists five share targets, with ordinals 0 to 4 following declaration order.
 */
package com.pridavan.go2.bean;

public enum ShareType {
	/**
	 * 微信朋友圈,微信好友，Qzone，QQ好友,WeiBo
	 */
	weixin, weif, qzone, qq, weibo;
}
