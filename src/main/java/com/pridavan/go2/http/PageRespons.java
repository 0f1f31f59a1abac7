/*
 * Parses a JSON array into a List of Page, using a TypeToken subclass so Gson knows the element
 * type.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Page;

import java.util.List;

/**
 * 我的页面列表返回
 */
public abstract class PageRespons extends BaseResponHandler<List<Page>> {

	@Override
	protected List<Page> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<List<Page>>() {
		}.getType());
	}
}
