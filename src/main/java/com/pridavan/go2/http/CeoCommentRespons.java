/*
 * Parses a JSON array into a List of CeoCommentBody. The anonymous TypeToken subclass keeps the
 * element type that erasure would drop, so Gson builds CeoCommentBody objects.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.CeoCommentBody;

import java.util.List;

/**
 * 帖子评论列表返回
 */
public abstract class CeoCommentRespons extends BaseResponHandler<List<CeoCommentBody>> {

	@Override
	protected List<CeoCommentBody> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<List<CeoCommentBody>>() {
		}.getType());
	}
}
