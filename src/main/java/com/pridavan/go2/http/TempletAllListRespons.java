/*
 * Parses the column template list body into one TempletAll through JsonParse, passing the plain
 * Class.
 */
package com.pridavan.go2.http;

import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.TempletAll;

/**
 * 栏目模板列表返回
 */
public abstract class TempletAllListRespons extends BaseResponHandler<TempletAll> {

	@Override
	protected TempletAll parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, TempletAll.class);
	}
}
