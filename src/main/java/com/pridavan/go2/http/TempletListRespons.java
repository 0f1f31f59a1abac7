/*
 * Parses a raw response body into a List of Model_item. The class is abstract, so each use of it
 * is a subclass.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Model_item;

import java.util.List;

/**
 * 已购买模板列表返回
 */
public abstract class TempletListRespons extends BaseResponHandler<List<Model_item>> {

	@Override
	protected List<Model_item> parseResponse(String rawJsonData) throws Throwable {
		// The anonymous TypeToken subclass keeps the generic element type, which a plain
		// List.class would lose to erasure.
		return JsonParse.parse(rawJsonData, new TypeToken<List<Model_item>>() {
		}.getType());
	}
}
