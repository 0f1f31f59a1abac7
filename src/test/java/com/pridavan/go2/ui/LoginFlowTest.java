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

	@Test
	public void weixinTapLeadsToMainScreenWithTokenAndUserStored() {
		WeixinRequestActivity login = Robolectric.buildActivity(WeixinRequestActivity.class).setup().get();
		login.findViewById(R.id.weixin_iv_login).performClick();
		// 微信替身带着 code 打开 WXEntryActivity；资料存好后登录界面才关闭
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(login::isFinishing);
		assertTrue(entry.isFinishing());
		assertEquals(MainFrameActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(MyApplication.getToken());
		assertEquals(MyApplication.getToken(), SharedPreferencesUtil.getToken());
		UserBean ub = SharedPreferencesUtil.getUser();
		assertEquals("小明", ub.getUserName());
		assertEquals("深圳", ub.getUserAddr());
		assertEquals(Constants.LOGO_PATH, ub.getUserPhoto());
		assertTrue(new File(Constants.LOGO_PATH).length() > 0);
	}

	@Test
	public void unknownTokenBringsLoginBack() {
		MyApplication.setToken("expired");
		ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
		TestSupport.waitFor(main.get()::isFinishing);
		// 主界面关闭后（onDestroy 取消它其余的请求）只剩最后打开的登录界面
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_overdue),
				ShadowToast.getTextOfLatestToast());
		Intent back = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			back = i;
		}
		assertEquals(WeixinRequestActivity.class.getName(), back.getComponent().getClassName());
	}
}
