/*
 * The openid and access token pair, both read-only.
 */
package com.pridavan.go2.bean;

/**
 * 微信用 code 换得的授权信息
 */
public class WeixinData {

	private String openid;
	private String access_token;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}
}
