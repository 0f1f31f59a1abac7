/*
 * Parses the body into PageData of Comment. The TypeToken subclass keeps the Comment type
 * argument, so Gson builds Comment objects rather than maps.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Comment;
import com.pridavan.go2.bean.PageData;

/**
 * 页面统计和评论返回
 */
public abstract class PageInfoRespons extends BaseResponHandler<PageData<Comment>> {

	@Override
	protected PageData<Comment> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<PageData<Comment>>() {
		}.getType());
	}
}
