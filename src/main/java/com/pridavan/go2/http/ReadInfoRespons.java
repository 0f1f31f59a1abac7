/*
 * Parses the body into PageData of Read; the TypeToken subclass carries the Read type argument
 * through to Gson.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.PageData;
import com.pridavan.go2.bean.Read;

/**
 * 页面统计和阅读者返回
 */
public abstract class ReadInfoRespons extends BaseResponHandler<PageData<Read>> {

	@Override
	protected PageData<Read> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<PageData<Read>>() {
		}.getType());
	}
}
