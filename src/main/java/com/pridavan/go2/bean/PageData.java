/*
 * Wraps one page of results: a PageInfo header, a list of comments of any element type T, and
 * three maximum counters. It implements Serializable rather than Parcelable, and every value is
 * set through constructors or setters without checks.
 */
package com.pridavan.go2.bean;

import java.io.Serializable;
import java.util.List;

public class PageData<T> implements Serializable {

	private PageInfo pageinfo;
	private List<T> comments;
	private int readMax;
	private int shareMax;
	private int dissMax;

	public PageData(int readMax, int shareMax, int dissMax,
			PageInfo pageinfo, List<T> comments) {
		super();
		this.readMax = readMax;
		this.shareMax = shareMax;
		this.dissMax = dissMax;
		this.pageinfo = pageinfo;
		this.comments = comments;
	}
	public int getReadMax() {
		return readMax;
	}
	public void setReadMax(int readMax) {
		this.readMax = readMax;
	}
	public int getShareMax() {
		return shareMax;
	}
	public void setShareMax(int shareMax) {
		this.shareMax = shareMax;
	}
	public int getDissMax() {
		return dissMax;
	}
	public void setDissMax(int dissMax) {
		this.dissMax = dissMax;
	}
	/**
	 * Leaves readMax, shareMax and dissMax at 0, so use the five-argument constructor or the
	 * setters when those values are needed.
	 */
	public PageData(PageInfo pageinfo, List<T> comments) {
		super();
		this.pageinfo = pageinfo;
		this.comments = comments;
	}
	public PageData() {
		super();
	}
	public PageInfo getPageinfo() {
		return pageinfo;
	}
	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}
	public List<T> getComments() {
		return comments;
	}
	public void setComments(List<T> comments) {
		this.comments = comments;
	}
	@Override
	public String toString() {
		return "PageData [pageinfo=" + pageinfo + ", comments=" + comments
				+ "]";
	}

}
