/*
 * Adapts JSON response callbacks into simpler ones: a successful response hands only the parsed
 * object to the abstract onSuccess(T), and a failure is sorted by status code. Status 0 reports
 * the local network error string, 401 calls startLogin, and other codes pass the throwable's
 * message to onFailure(String). Error bodies become an IappException that carries the "flag"
 * field.
 */
package com.pridavan.go2.base.http;

import android.content.Intent;
import android.widget.Toast;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.ui.WeixinRequestActivity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 异步请求处理基类
 * 
 * @param <T>
 */
public abstract class BaseResponHandler<T> extends
		BaseJsonHttpResponseHandler<T> {

	/**
	 * 异步请求页面初始化成功回调
	 * 
	 * @param obj
	 */
	public abstract void onSuccess(T obj);

	/**
	 * 异步请求页面初始化失败回调
	 * 
	 * @param message
	 */
	public void onFailure(String message) {
	}

	/**
	 * 开启登录页面
	 */
	public void startLogin() {
		MyApplication.getInstance().clearUserInfo();
		Intent i = new Intent(MyApplication.getInstance(),
				WeixinRequestActivity.class);

		// Needed because the activity is started from the application context rather than from an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(i);
		Toast.makeText(MyApplication.getInstance(), R.string.login_overdue,
				Toast.LENGTH_LONG).show();
		MyApplication.clearActivity();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, T response) {
		onSuccess(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, T errorResponse) {
		if (statusCode == 0) {
			onFailure(MyApplication.getInstance().getString(
					R.string.localnetworkerror));
		} else if (statusCode == 401) {
			startLogin();
		} else {
			// getMessage() can be null, so onFailure(String) may receive null.
			onFailure(throwable.getMessage());
		}
	}

	@Override
	protected Throwable parseErrorResponse(String rawJsonData)
			throws Throwable {
		JSONObject jsonObject = new JSONObject(rawJsonData);
		// optString gives an empty string when "flag" is absent; a body that is not valid JSON
		// throws from the constructor instead.
		String errmsg = jsonObject.optString("flag");
		return new IappException(errmsg);
	}

}
