/*
 * A template: its design width and its list of pages of type T, both read-only.
 */
package com.pridavan.go2.bean;

import java.util.List;

/**
 * 模板数据：模板设计宽度和各页内容
 * 
 * @param <T> 页的类型
 */
public class Templet<T> {

	/** 模板设计时的宽度，坐标按屏幕宽度与它的比例缩放 */
	private int templet_width;
	private List<T> pages;

	public int getTemplet_width() {
		return templet_width;
	}

	public List<T> getPages() {
		return pages;
	}
}
