/*
 * Parses a raw response body into a TempletQuestion holding TempletPageQuestion pages. Callers
 * subclass it for the remaining callbacks.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.TempletPageQuestion;
import com.pridavan.go2.bean.TempletQuestion;

/**
 * 问答模板数据返回
 */
public abstract class TempletQuestionDataRespons extends BaseResponHandler<TempletQuestion<TempletPageQuestion>> {

	@Override
	protected TempletQuestion<TempletPageQuestion> parseResponse(String rawJsonData) throws Throwable {
		// The TypeToken keeps both levels of the nested generic type, so Gson builds
		// TempletPageQuestion objects rather than untyped maps.
		return JsonParse.parse(rawJsonData, new TypeToken<TempletQuestion<TempletPageQuestion>>() {
		}.getType());
	}
}
