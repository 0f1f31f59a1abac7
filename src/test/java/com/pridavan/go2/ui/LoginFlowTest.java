package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Looper;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** 在登录界面点微信按钮，微信替身带着 code 打开 WXEntryActivity，一直走到主界面 */
	static void loginWithWeixin(Intent start) {
		WeixinRequestActivity login = Robolectric.buildActivity(WeixinRequestActivity.class, start).setup().get();
		login.findViewById(R.id.weixin_iv_login).performClick();
		Intent answer = shadowOf(login).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// UpdateAccountInfo 成功后登录界面才关闭
		TestSupport.waitFor(login::isFinishing);
		assertTrue(entry.isFinishing());
		assertEquals(MainFrameActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weixinTapLeadsToMainScreenWithTokenAndUserStored() {
		loginWithWeixin(null);
		assertNotNull(MyApplication.getToken());
		assertEquals(MyApplication.getToken(), SharedPreferencesUtil.getToken());
		UserBean ub = SharedPreferencesUtil.getUser();
		assertEquals("小明", ub.getUserName());
		assertEquals("深圳", ub.getUserAddr());
		assertEquals(Constants.LOGO_PATH, ub.getUserPhoto());
		assertTrue(new File(Constants.LOGO_PATH).length() > 0);
	}

	@Test
	public void unknownTokenBringsLoginBackAndTheSameUserLogsInAgain() throws Exception {
		// 这个微信用户（openid 20141001）早已注册，但保存的 token 服务器已不认
		TestSupport.login("20141001");
		MyApplication.setToken("expired");
		ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
		TestSupport.waitFor(main.get()::isFinishing);
		// 主界面关闭后（onDestroy 取消它其余的请求）只剩最后打开的登录界面
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_overdue),
				ShadowToast.getTextOfLatestToast());
		// 每个 401 都打开一次登录界面，取最后一个
		Intent back = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			back = i;
		}
		assertEquals(WeixinRequestActivity.class.getName(), back.getComponent().getClassName());

		// 回到登录界面后再次登录：账号已注册过，仍能拿到新的 token
		loginWithWeixin(back);
		assertNotEquals("expired", SharedPreferencesUtil.getToken());
	}
}
