/*
 * Latest-version info from the server: number, display name, upDate string, notes and link. All of
 * these are read-only.
 */
package com.pridavan.go2.bean;

/**
 * 服务器上的最新版本信息
 */
public class Version {

	/** 版本号，与本机版本号比较 */
	private int appId;
	/** 显示给用户的版本名 */
	private String showEdition;
	private String upDate;
	/** 更新日志 */
	private String note;
	/** 安装包下载地址 */
	private String link;

	public int getAppId() {
		return appId;
	}

	public String getShowEdition() {
		return showEdition;
	}

	public String getUpDate() {
		return upDate;
	}

	public String getNote() {
		return note;
	}

	public String getLink() {
		return link;
	}
}
