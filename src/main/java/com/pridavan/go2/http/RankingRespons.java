/*
 * Parses the ranking body into one RankingEntity through JsonParse; a plain Class is enough
 * because no generics are involved.
 */
package com.pridavan.go2.http;

import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.RankingEntity;

/**
 * 排行榜返回
 */
public abstract class RankingRespons extends BaseResponHandler<RankingEntity> {

	@Override
	protected RankingEntity parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, RankingEntity.class);
	}
}
