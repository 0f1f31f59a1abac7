/*
 * Setup steps that fragments run in order: initViews, attachEvents, fillData.
 */
package com.pridavan.go2.base.ui;

public interface BaseInit {
	
	/**
	 * 初始化子view
	 */
	public void initViews();
	/**
	 * 设置监听
	 */
	public void attachEvents();
	/**
	 * 数据填充
	 */
	public void fillData();
}
