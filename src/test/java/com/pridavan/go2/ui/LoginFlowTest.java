/*
 * Robolectric tests of the Weixin login flow, with the server started fresh before each test. The
 * weixin helper taps the login button, runs WXEntryActivity with the intent the tap started, and
 * waits until the login screen has closed, which only happens after the user data is stored and
 * sent. The tests cover a successful login, the sex value shown on the profile and in the ranking,
 * a cancelled authorization, an avatar that fails to download, and a token the server rejects.
 * Shared static state changed for one test, WXAPIFactory.errCode and the server's weixin data, is
 * put back in finally blocks so later tests see the defaults.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@Before
	public void setUp() throws Exception {
		// No login happens here: each test either logs in through the UI or sets a token itself.
		TestSupport.startServer();
	}

	/** 点微信登录：微信替身带着 code 打开 WXEntryActivity；资料存好、传好后登录界面才关闭 */
	private static WXEntryActivity weixin(WeixinRequestActivity login) {
		login.findViewById(R.id.weixin_iv_login).performClick();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// Returning any earlier would let callers read preferences and the avatar file before they
		// are written.
		TestSupport.waitFor(login::isFinishing);
		return entry;
	}

	@Test
	public void weixinTapLeadsToMainScreenWithTokenAndUserStored() {
		WeixinRequestActivity login = Robolectric.buildActivity(WeixinRequestActivity.class).setup().get();
		// The entry activity closes itself once it has handled the response, and the login screen
		// then starts the main screen.
		assertTrue(weixin(login).isFinishing());
		assertEquals(MainFrameActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(MyApplication.getToken());
		// The token kept by the application and the one saved to preferences must be the same
		// value.
		assertEquals(MyApplication.getToken(), SharedPreferencesUtil.getToken());
		UserBean ub = SharedPreferencesUtil.getUser();
		assertEquals("小明", ub.getUserName());
		assertEquals("深圳", ub.getUserAddr());
		// The user's photo is always saved at the fixed LOGO_PATH, and a non-empty file there
		// shows the avatar was actually written.
		assertEquals(Constants.LOGO_PATH, ub.getUserPhoto());
		assertTrue(new File(Constants.LOGO_PATH).length() > 0);
	}

	/** 微信给的性别是数字：资料界面显示男，原样保存后排行榜上也是男 */
	@Test
	public void weixinManIsManOnTheProfileAndInTheRankingAfterASave() throws Exception {
		weixin(Robolectric.buildActivity(WeixinRequestActivity.class).setup().get());
		PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSupport.waitFor(() -> "小明".equals(((EditText) p.findViewById(R.id.personal_et_name)).getText().toString()));
		assertTrue(((RadioButton) p.findViewById(R.id.personal_rb_man)).isChecked());
		// The save button is clicked once, the email is filled in, and it is clicked again; the
		// test only waits for the success toast, which must come from the second click.
		p.findViewById(R.id.actionbar_iv_right2).performClick();
		((EditText) p.findViewById(R.id.personal_et_email)).setText("xm@example.com");
		p.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// publish creates a shared page for this user and returns its share id, which is how the
		// matching ranking row is found below.
		int id = PageInfoTest.publish(1, 1);
		ListView lv = PageInfoTest.ranking(Robolectric.buildActivity(RankingActivity.class).setup().get());
		TestSupport.waitFor(() -> lv.getCount() > 2);
		String sex = null;
		// The first and last positions are skipped, so only rows in between are cast to Ranking;
		// if no row has the id, sex stays null and the assertion fails.
		for (int n = 1; n < lv.getCount() - 1; n++) {
			if (((Ranking) lv.getItemAtPosition(n)).getShareId() == id) {
				sex = ((TextView) lv.getAdapter().getView(n, null, lv).findViewById(R.id.ranking_item_tv_sex)).getText().toString();
			}
		}
		assertEquals("男", sex);
	}

	/** 在微信里取消授权：提示已取消，不去登录，登录界面还在 */
	@Test
	public void cancellingInWeixinLogsNobodyIn() {
		// The static error code makes the next Weixin response report a user cancel.
		WXAPIFactory.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		try {
			WeixinRequestActivity login = Robolectric.buildActivity(WeixinRequestActivity.class).setup().get();
			login.findViewById(R.id.weixin_iv_login).performClick();
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
					shadowOf(login).getNextStartedActivity()).setup().get();
			assertTrue(entry.isFinishing());
			assertEquals("已取消", ShadowToast.getTextOfLatestToast());
			// Draining the looper runs any posted follow-up, so the checks below would catch a
			// login screen that closes late.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(login.isFinishing());
			// No code was stored, so nothing can be sent to the server for a login.
			assertNull(SharedPreferencesUtil.get("weixin_code"));
		} finally {
			WXAPIFactory.errCode = BaseResp.ErrCode.ERR_OK;
		}
	}

	/** 微信头像下载不到：用默认头像，照样登录 */
	@Test
	public void weixinAvatarThatFailsToLoadStillLogsIn() {
		// The server's static JSON data is read by reflection and edited in place, so the next
		// Weixin profile response uses the changed value.
		JsonObject weixin = ((JsonObject) ReflectionHelpers.getStaticField(StubServer.class, "data")).getAsJsonObject("weixin");
		String head = weixin.get("headimgurl").getAsString();
		// The avatar address now points at a file the server does not have, so the download fails.
		weixin.addProperty("headimgurl", TestSupport.server() + "file/none.png");
		try {
			weixin(Robolectric.buildActivity(WeixinRequestActivity.class).setup().get());
		} finally {
			weixin.addProperty("headimgurl", head);
		}
		assertEquals("小明", SharedPreferencesUtil.getUser().getUserName());
		// Even though the download failed, a default avatar is still written to LOGO_PATH.
		assertTrue(new File(Constants.LOGO_PATH).length() > 0);
	}

	@Test
	public void unknownTokenBringsLoginBack() {
		// The server does not know this token, so its first request from the main screen is
		// rejected.
		MyApplication.setToken("expired");
		ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
		TestSupport.waitFor(main.get()::isFinishing);
		// 主界面关闭后（onDestroy 取消它其余的请求）只剩最后打开的登录界面
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_overdue),
				ShadowToast.getTextOfLatestToast());
		Intent back = null;
		// Started intents are drained in order and only the last is kept, because the main screen
		// may have started others before the login screen.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			back = i;
		}
		assertEquals(WeixinRequestActivity.class.getName(), back.getComponent().getClassName());
	}
}
