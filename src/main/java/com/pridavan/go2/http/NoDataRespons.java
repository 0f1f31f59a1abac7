/*
 * Skips parsing: parseResponse returns the body unchanged, for calls whose reply needs no
 * decoding, and the single-string onSuccess is left for subclasses.
 */
package com.pridavan.go2.http;

import com.pridavan.go2.base.http.BaseResponHandler;

/**
 * 不需要解析内容的返回，原样交给 onSuccess
 */
public abstract class NoDataRespons extends BaseResponHandler<String> {

	/**
	 * 重新声明为抽象方法：它与 loopj 自带的 onSuccess(String) 签名相同，由子类实现
	 */
	@Override
	public abstract void onSuccess(String response);

	@Override
	protected String parseResponse(String rawJsonData) throws Throwable {
		return rawJsonData;
	}
}
