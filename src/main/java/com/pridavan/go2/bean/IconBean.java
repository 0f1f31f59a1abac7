/*
 * Immutable description of one launcher shortcut: shareId, label, icon file path, the Activity
 * class to start and a url, all fixed in the constructor.
 */
package com.pridavan.go2.bean;

/**
 * 桌面快捷方式：打开哪个页面、显示的名字和图标
 */
public class IconBean {

	private int shareId;
	private String name;
	/** 图标图片的本地路径 */
	private String iconPath;
	/** 点击快捷方式时打开的界面 */
	private Class<?> activityClass;
	private String url;

	/**
	 * No argument is checked, so nulls are stored as given.
	 */
	public IconBean(int shareId, String name, String iconPath, Class<?> activityClass, String url) {
		this.shareId = shareId;
		this.name = name;
		this.iconPath = iconPath;
		this.activityClass = activityClass;
		this.url = url;
	}

	public int getShareId() {
		return shareId;
	}

	public String getName() {
		return name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}

	public String getUrl() {
		return url;
	}
}
