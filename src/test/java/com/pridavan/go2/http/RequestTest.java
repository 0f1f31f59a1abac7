/*
 * Exercises Request against the stub server. It covers text, number, list and object responses,
 * and the local network error when no server listens. It also covers the login redirect for an
 * unknown token and an error flag in the body becoming the failure message. All tests share the
 * got field: handler or a typed callback writes it, and await pumps the main looper until it is
 * set. Tests therefore reset got to null before each new request.
 */
package com.pridavan.go2.http;

import android.content.Context;
import android.content.Intent;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Invitation;
import com.pridavan.go2.bean.Templet;
import com.pridavan.go2.bean.TempletPage;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.ui.WeixinRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test method gets a fresh Robolectric application, but the server keeps accounts it already
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	/**
	 * Application context passed to every Request call.
	 */
	private Context app;
	/** 成功时的结果或失败时的提示 */
	private Object got;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts with a running server on the app's configured port.
		TestSupport.startServer();
	}

	/** 把结果记到 got，并按调用方的方式解析文字或数字 */
	private <T> BaseResponHandler<T> handler(final boolean number) {
		return new BaseResponHandler<T>() {
			@Override
			public void onSuccess(T obj) {
				got = obj;
			}

			@Override
			public void onFailure(String message) {
				got = "failure: " + message;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected T parseResponse(String raw) {
				// With number true the raw body is parsed as an int; for example, "7" gives
				// Integer 7. Otherwise the raw text is passed through unchanged.
				return (T) (number ? Integer.valueOf(Integer.parseInt(raw)) : raw);
			}
		};
	}

	private Object await() {
		TestSupport.waitFor(() -> got != null);
		return got;
	}

	@Test
	public void textNumberListAndObjectBodies() throws Exception {
		Request.getInstance().requestAccount(app, "13900000009", "123456", this.<String>handler(false));
		// A successful registration yields the raw body ok as a plain string.
		assertEquals("ok", await());

		TestSupport.login("13900000009");
		// Cleared so that await waits for this request instead of returning the previous result.
		got = null;
		Request.getInstance().upValue(app, 1, 1, this.<Integer>handler(true));
		// Only the type is checked, which shows the body was parsed as a number.
		assertTrue(await() instanceof Integer);

		got = null;
		Request.getInstance().findInvitationList(app, 0, "old", new InvitationRespons() {
			@Override
			public void onSuccess(List<Invitation> list) {
				got = list;
			}
		});
		List<?> posts = (List<?>) await();
		// Checks the list parsing against the posts the stub server serves for this query.
		assertEquals("分享有礼", ((Invitation) posts.get(0)).getPostTitle());

		got = null;
		Request.getInstance().findTempletData(app, 5, new TempletDataRespons() {
			@Override
			public void onSuccess(Templet<TempletPage> t) {
				got = t;
			}
		});
		// The object response is parsed into a Templet with its width and its list of pages.
		Templet<?> t = (Templet<?>) await();
		assertEquals(720, t.getTemplet_width());
		assertEquals(2, t.getPages().size());
	}

	@Test
	public void noServerGivesTheLocalNetworkError() throws Exception {
		// With the server stopped, the connection fails, and Request must report that as the
		// localnetworkerror string.
		StubServer.stop();
		try {
			Request.getInstance().findTempletColumn(app, this.<List<String>>handler(false));
			assertEquals("failure: " + app.getString(R.string.localnetworkerror), await());
		} finally {
			// Restarted in finally so later tests still find a server even if the assertion fails.
			StubServer.start(TestSupport.port());
		}
	}

	@Test
	public void unknownTokenOpensTheLoginScreen() {
		// A token the server does not recognise.
		MyApplication.setToken("unknown");
		Request.getInstance().getAccountInfo(app, new AccountInfoRespon() {
			@Override
			public void onSuccess(UserBean user) {
				got = user;
			}
		});
		// Waits for any started activity, then checks it is the login screen and that onSuccess
		// never ran.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeixinRequestActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(null, got);
	}

	@Test
	public void errorBodyFlagBecomesTheMessage() {
		// The same phone is registered twice with different passwords. The first succeeds; the
		// second surfaces the server's error flag as the failure text.
		Request.getInstance().requestAccount(app, "13800000002", "one", this.<String>handler(false));
		assertEquals("ok", await());
		got = null;
		Request.getInstance().requestAccount(app, "13800000002", "two", this.<String>handler(false));
		assertEquals("failure: 账号已存在", await());
	}
}
