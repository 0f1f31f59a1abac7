/*
 * An immutable key and value pair for one line of company information.
 */
package com.pridavan.go2.bean;

/**
 * 公司信息的一项：名称和内容
 */
public class Company {

	private String key;
	private String value;

	public Company(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
