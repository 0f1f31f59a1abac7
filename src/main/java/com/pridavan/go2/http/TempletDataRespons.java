/*
 * Parses template data into a Templet of TempletPage. The TypeToken subclass tells Gson the page
 * type, which a raw Templet class could not.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Templet;
import com.pridavan.go2.bean.TempletPage;

/**
 * 模板数据返回
 */
public abstract class TempletDataRespons extends BaseResponHandler<Templet<TempletPage>> {

	@Override
	protected Templet<TempletPage> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<Templet<TempletPage>>() {
		}.getType());
	}
}
