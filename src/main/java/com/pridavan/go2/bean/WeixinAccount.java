/*
 * A WeChat user's profile: nickname, numeric sex, city and head image address, all read-only.
 */
package com.pridavan.go2.bean;

/**
 * 微信用户资料
 */
public class WeixinAccount {

	private String nickname;
	/** 1 男，2 女 */
	private int sex;
	private String city;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
