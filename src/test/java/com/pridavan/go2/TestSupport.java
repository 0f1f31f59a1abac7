package com.pridavan.go2;

import android.net.Uri;
import android.os.Looper;

import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.http.Request;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用的帮助方法：启动服务器替身、等待异步回调、登录一个账号。
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * 启动（或重新启动）服务器替身，端口取自 R.string.server_url（18765）；已有的数据保留。
	 */
	public static void startServer() throws IOException {
		StubServer.start(port());
	}

	/** R.string.server_url 中的端口 */
	public static int port() {
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
	}

	/**
	 * 反复执行主线程消息队列，直到条件成立（loopj 在工作线程收到回答后投递到主线程）；60 秒内不成立则失败。
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * 通过 Request 注册（已存在则跳过）并登录账号 account（密码 123456），把 token 存入 MyApplication，返回 token。
	 */
	public static String login(final String account) throws IOException {
		startServer();
		// token[0] 为登录结果，token[1] 为失败时的提示
		final String[] token = new String[2];
		Request.getInstance().requestAccount(RuntimeEnvironment.getApplication(), account, "123456",
				new BaseResponHandler<String>() {
					@Override
					public void onSuccess(String response) {
						Request.getInstance().loginAccount(RuntimeEnvironment.getApplication(), account, "123456",
								new BaseResponHandler<String>() {
									@Override
									public void onSuccess(String response) {
										token[0] = response;
									}

									@Override
									public void onFailure(String message) {
										token[1] = message;
									}

									@Override
									protected String parseResponse(String raw) {
										return raw.substring(1, raw.length() - 1);
									}
								});
					}

					@Override
					public void onFailure(String message) {
						token[1] = message;
					}

					@Override
					protected String parseResponse(String raw) {
						return raw;
					}
				});
		waitFor(() -> token[0] != null || token[1] != null);
		if (token[0] == null) {
			throw new AssertionError("登录失败：" + token[1]);
		}
		MyApplication.setToken(token[0]);
		return token[0];
	}
}
