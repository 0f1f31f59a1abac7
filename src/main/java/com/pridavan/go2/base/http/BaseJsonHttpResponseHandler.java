/*
 * Turns a text HTTP response into typed callbacks. loopj hands the body as a string to the
 * three-argument onSuccess or the four-argument onFailure. Those pass it to the subclass's
 * parseResponse or parseErrorResponse, then call the abstract typed onSuccess or onFailure, so
 * each text callback ends in one typed callback. The static PENDING set keeps the handler
 * reachable from the first sendMessage until the finish message has been handled.
 */
package com.pridavan.go2.base.http;

import android.os.Message;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 以文本接收响应，再由子类把响应体解析为 T 的异步请求处理类
 * 
 * @param <T>
 */
public abstract class BaseJsonHttpResponseHandler<T> extends TextHttpResponseHandler {

	/**
	 * loopj 1.4.4 的主线程 Handler 只弱引用本对象：请求结束到消息处理完之间若被回收，回调就丢了。
	 * 发出消息时在这里留一个引用，结束消息处理完再放开
	 */
	private static final Set<Object> PENDING = Collections.synchronizedSet(new HashSet<Object>());

	@Override
	protected void sendMessage(Message msg) {
		// This runs on every message, not only the first. The set ignores repeats, so one entry
		// covers the whole request.
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Removal waits until super has dispatched the finish message, so the handler stays
		// referenced while onFinish runs. Other messages leave it in the set.
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}

	/**
	 * 请求成功且响应体解析成功
	 */
	public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response);

	/**
	 * 请求失败（无响应时 statusCode 为 0），或响应体解析失败
	 */
	public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			T errorResponse);

	/**
	 * 把成功的响应体转换为 T
	 */
	protected abstract T parseResponse(String rawJsonData) throws Throwable;

	/**
	 * 把失败的响应体转换为描述错误的异常
	 */
	protected abstract Throwable parseErrorResponse(String rawJsonData) throws Throwable;

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T response;
		try {
			response = parseResponse(responseString);
		} catch (Throwable e) {
			// The parse exception becomes the throwable and errorResponse is null, so a subclass
			// sees a success body that failed to parse as a failure with the real status code.
			onFailure(statusCode, headers, e, responseString, null);
			return;
		}
		// This call sits outside the try, so an exception thrown by the subclass's own onSuccess
		// is not reported as a parse failure.
		onSuccess(statusCode, headers, responseString, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 服务器返回了错误内容时，用它说明错误；解析不了就保留原来的异常
		if (responseString != null && responseString.length() > 0) {
			try {
				// The parsed error replaces the network exception; for example, a 500 with an
				// error body reaches onFailure with the exception built from that body. If parsing
				// throws, the empty catch keeps the original throwable.
				throwable = parseErrorResponse(responseString);
			} catch (Throwable e) {
			}
		}
		onFailure(statusCode, headers, throwable, responseString, null);
	}
}
