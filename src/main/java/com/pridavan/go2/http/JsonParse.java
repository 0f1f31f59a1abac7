/*
 * Shared Gson parsing used by every parseResponse in this package. It takes either a plain Class
 * or a TypeToken type.
 */
package com.pridavan.go2.http;

import com.google.gson.Gson;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.IappException;

import java.lang.reflect.Type;

/**
 * 各返回类共用的 json 解析，解析失败时抛出 IappException
 */
final class JsonParse {

	static <T> T parse(String rawJsonData, Type type) throws IappException {
		try {
			// A new Gson instance is made for each call.
			return new Gson().fromJson(rawJsonData, type);
		} catch (Exception e) {
			// Any parse exception is replaced by one carrying the localized jsonerror text, so
			// callers only see IappException and the original cause is not kept.
			throw new IappException(MyApplication.getInstance().getString(R.string.jsonerror));
		}
	}
}
