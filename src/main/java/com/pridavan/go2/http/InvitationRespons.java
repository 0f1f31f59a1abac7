/*
 * Parses a JSON array into a List of Invitation; the anonymous TypeToken subclass keeps the
 * generic element type for Gson.
 */
package com.pridavan.go2.http;

import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Invitation;

import java.util.List;

/**
 * 帖子列表返回
 */
public abstract class InvitationRespons extends BaseResponHandler<List<Invitation>> {

	@Override
	protected List<Invitation> parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, new TypeToken<List<Invitation>>() {
		}.getType());
	}
}
