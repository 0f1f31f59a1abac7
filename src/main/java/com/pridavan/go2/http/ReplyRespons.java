/*
 * Parses a JSON array into a List of Reply through JsonParse, with a TypeToken subclass naming the
 * element type.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Reply;

import java.util.List;

/**
 * 评论的回复列表返回
 */
public abstract class ReplyRespons extends BaseResponHandler<List<Reply>> {

	@Override
	protected List<Reply> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<List<Reply>>() {
		}.getType());
	}
}
