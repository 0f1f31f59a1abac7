/*
 * Describes one item used in sharing, made up of a flag, ids, a resource URL, a sort position, a
 * type label and a made flag. The six-argument constructor derives the type from the flag, while
 * the eight-argument one takes it as given. It has no parcel or serialization support.
 */
package com.pridavan.go2.bean;

/**
 * ShareItem分享项目组件
 */
public class ShareItem {
	private String actionFlag;
	private String flag;
	private int paramId;
	private int resourceId;
	private String resourceUrl;
	private int sort;
	/**
	 * Holds the label 图片 (picture) or 文字 (text) when set by the six-argument constructor, and
	 * otherwise any string a caller passes.
	 */
	private String type;
	private boolean isMake;
	/**
	 * No constructor sets size, so it stays 0 until setSize is called.
	 */
	private int size;

	public ShareItem() {
		super();
	}

	/**
	 * Leaves actionFlag null and size 0.
	 */
	public ShareItem(String flag, int paramId, int resourceId,
			String resourceUrl, int sort, boolean isMake) {
		super();
		this.flag = flag;
		// An "i" anywhere in flag picks the picture label: "i2" gives 图片 and "t1" gives 文字. A null
		// flag throws NullPointerException here.
		if (flag.contains("i")) {
			this.type = "图片";
		} else {
			this.type = "文字";
		}
		this.paramId = paramId;
		this.resourceId = resourceId;
		this.resourceUrl = resourceUrl;
		this.sort = sort;
		this.isMake = isMake;
	}

	public ShareItem(String actionFlag, String flag, int paramId,
			int resourceId, String resourceUrl, int sort, String type,
			boolean isMake) {
		super();
		this.actionFlag = actionFlag;
		this.flag = flag;
		this.paramId = paramId;
		this.resourceId = resourceId;
		this.resourceUrl = resourceUrl;
		this.sort = sort;
		this.type = type;
		this.isMake = isMake;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setActionFlag(String actionFlag) {
		this.actionFlag = actionFlag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getParamId() {
		return paramId;
	}

	public void setParamId(int paramId) {
		this.paramId = paramId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isMake() {
		return isMake;
	}

	public void setMake(boolean isMake) {
		this.isMake = isMake;
	}

	@Override
	public String toString() {
		return "ShareItem [actionFlag=" + actionFlag + ", flag=" + flag
				+ ", paramId=" + paramId + ", resourceId=" + resourceId
				+ ", resourceUrl=" + resourceUrl + ", sort=" + sort + ", type="
				+ type + ", isMake=" + isMake + "]";
	}

}
