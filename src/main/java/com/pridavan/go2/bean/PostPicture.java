/*
 * One picture of a post, given by its string and a sort position; both are read-only.
 */
package com.pridavan.go2.bean;

/**
 * 帖子中的图片，按 sort 排序
 */
public class PostPicture {

	private String postPicture;
	private int sort;

	public String getPostPicture() {
		return postPicture;
	}

	public int getSort() {
		return sort;
	}
}
