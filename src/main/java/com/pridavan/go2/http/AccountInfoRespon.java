/*
 * Parses the account info body into a UserBean through JsonParse, which turns malformed JSON into
 * an IappException.
 */
package com.pridavan.go2.http;

import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.UserBean;

/**
 * 账号信息返回
 */
public abstract class AccountInfoRespon extends BaseResponHandler<UserBean> {

	@Override
	protected UserBean parseResponse(String rawJsonData) throws Throwable {
		return JsonParse.parse(rawJsonData, UserBean.class);
	}
}
