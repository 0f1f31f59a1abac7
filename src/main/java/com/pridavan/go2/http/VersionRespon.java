/*
 * Response handler that turns the raw JSON body into a Version with Gson and reports any parse
 * failure as an IappException carrying the app's jsonerror string; it is abstract, so subclasses
 * add the success handling.
 */
package com.pridavan.go2.http;

import com.google.gson.Gson;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.http.IappException;
import com.pridavan.go2.bean.Version;

/**
 * 版本信息返回
 */
public abstract class VersionRespon extends BaseResponHandler<Version> {

    /**
     * 把返回的json数据转换为 Version 对象,解析失败时抛出 IappException
     */
    @Override
    protected Version parseResponse(String rawJsonData) throws Throwable {
        try {
            Gson gson = new Gson();
            return gson.fromJson(rawJsonData, Version.class);
        } catch (Exception e) {
            throw new IappException(MyApplication.getInstance().getString(R.string.jsonerror));
        }
    }
}
