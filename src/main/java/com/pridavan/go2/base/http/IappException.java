/*
 * A checked exception whose message is text meant for the user; JsonParse throws it with the
 * localized jsonerror text.
 */
package com.pridavan.go2.base.http;

/**
 * 应用内部异常，消息即提示给用户的文字
 */
public class IappException extends Exception {

	private static final long serialVersionUID = 1L;

	public IappException(String msg) {
		super(msg);
	}
}
