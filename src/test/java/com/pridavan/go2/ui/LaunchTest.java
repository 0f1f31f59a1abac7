/*
 * Robolectric test of the splash screen: on first launch it records the screen width, after three
 * seconds of main-looper time opens the Weixin login screen when no token is stored, and finishes
 * itself.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Looper;

import com.pridavan.go2.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLeadsToLoginWithoutTokenAndRecordsScreenOnce() {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertTrue(SharedPreferencesUtil.getWidth() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WeixinRequestActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// 第二次启动不再记录屏幕尺寸
		SharedPreferencesUtil.put("width", 1f);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// A width of 1 could not come from measuring, so still finding it after the second launch
		// shows that launch skipped the write.
		assertEquals(1f, SharedPreferencesUtil.getWidth(), 0f);
	}
}
