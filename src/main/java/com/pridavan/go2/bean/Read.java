/*
 * One reader entry: id, user name, photo and time string. It is written with Java serialization
 * and every field is read-only.
 */
package com.pridavan.go2.bean;

import java.io.Serializable;

/**
 * 一次页面阅读：谁在什么时候看了页面
 */
public class Read implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String userName;
	private String userPhoto;
	/** 格式 yyyy-MM-dd HH:mm:ss */
	private String lookTime;

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getLookTime() {
		return lookTime;
	}
}
