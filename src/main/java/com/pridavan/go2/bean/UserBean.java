/*
 * Account profile fields that AccountInfoRespon fills from the account info reply and
 * Request.UpdateAccountInfo sends back. Each field has a getter and setter, except userAge, which
 * can only be set.
 */
package com.pridavan.go2.bean;

/**
 * 用户资料，以 json 存在 SharedPreferences 的 "user_info" 中
 */
public class UserBean {

	private String userName;
	private String userSex;
	private String userAddr;
	private String userWork;
	private String userIntro;
	/**
	 * userAge has no getter, but Gson reads fields directly, so the age is still part of the JSON
	 * that Request.UpdateAccountInfo posts in its data field.
	 */
	private int userAge;
	private String userEmail;
	/** 头像：本地文件路径或服务器地址 */
	private String userPhoto;
	/** 微信头像地址 */
	private String userPhotoUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getUserWork() {
		return userWork;
	}

	public void setUserWork(String userWork) {
		this.userWork = userWork;
	}

	public String getUserIntro() {
		return userIntro;
	}

	public void setUserIntro(String userIntro) {
		this.userIntro = userIntro;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	/**
	 * Request.UpdateAccountInfo also uploads the photo as a file, but only when this value names
	 * an existing local file. A remote address travels only inside the JSON.
	 */
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
}
