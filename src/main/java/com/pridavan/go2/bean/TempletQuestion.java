/*
 * A question template: page count, background, name, introduction and the list of question pages
 * of type T. All of these are read-only.
 */
package com.pridavan.go2.bean;

import java.util.List;

/**
 * 问答模板：封面信息和各页问题
 * 
 * @param <T> 问题页的类型
 */
public class TempletQuestion<T> {

	private int pagesSum;
	private String background;
	private String modelName;
	private String modelIntroduce;
	private List<T> list;

	public int getPagesSum() {
		return pagesSum;
	}

	public String getBackground() {
		return background;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelIntroduce() {
		return modelIntroduce;
	}

	public List<T> getList() {
		return list;
	}
}
