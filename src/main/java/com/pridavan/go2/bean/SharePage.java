/*
 * A page made of a list of ShareItem, with a sort value and an insert flag.
 */
package com.pridavan.go2.bean;

import java.util.List;

/**
 * 已发布的无限页中的一页，insert 表示本地新加、尚未上传
 */
public class SharePage {

	private int sort;
	private boolean insert;
	private List<ShareItem> items;

	public SharePage(int sort, boolean insert, List<ShareItem> items) {
		this.sort = sort;
		this.insert = insert;
		this.items = items;
	}

	/**
	 * This constructor leaves sort at 0, and sort has no getter.
	 */
	public SharePage(boolean insert, List<ShareItem> items) {
		this.insert = insert;
		this.items = items;
	}

	public boolean isInsert() {
		return insert;
	}

	public List<ShareItem> getItems() {
		return items;
	}
}
