package com.pridavan.go2.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakePageTest {
	String base;

	@Before
	public void setUp() throws Exception {
		base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		stubserver.StubServer.start(Uri.parse(base).getPort());
		http("account/register?account=u1&pwd=123456");
		String t = http("account/login?account=u1&pwd=123456");
		MyApplication.setToken(t.substring(1, t.length() - 1));
		SharedPreferencesUtil.put("width", 320f);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 512L << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	@After
	public void tearDown() {
		stubserver.StubServer.stop();
	}

	String http(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	static void waitUntil(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.getAsBoolean());
	}

	static File png(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (OutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	/** Takes the next started activity of a, checks its class, runs it to its result and hands the result back to a. */
	Intent pickPhoto(Activity a) throws Exception {
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectImageActivity.class.getName(), started.getComponent().getClassName());
		SelectImageActivity s = Robolectric.buildActivity(SelectImageActivity.class, started).setup().get();
		Intent album = shadowOf(s).getNextStartedActivity();
		shadowOf(s).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(400, 300))));
		s.findViewById(R.id.actionbar_iv_right2).performClick();
		waitUntil(s::isFinishing);
		Intent res = shadowOf(s).getResultIntent();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, res);
		return res;
	}

	@Test
	public void faceMaker() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MakePageFaceActivity.class).putExtra("modelId", 1)
				.putExtra("modelName", "甜蜜相册").putExtra("modelStars", 1).putExtra("modelType", "show");
		MakePageFaceActivity a = Robolectric.buildActivity(MakePageFaceActivity.class, i).setup().get();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		for (int k = 0; k < 50; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
		System.out.println("DBG " + http("templet/data?modelId=1&token=" + MyApplication.getToken()));
		System.out.println("DBG started " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " kids " + flipper.getChildCount());
		waitUntil(() -> flipper.getChildCount() == 2);
		// text
		flipper.findViewWithTag(102).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(20, started.getIntExtra("length", 0));
		MakeTextActivity t = Robolectric.buildActivity(MakeTextActivity.class, started).setup().get();
		((EditText) t.findViewById(R.id.make_text_et_content)).setText("我们的第一张合照");
		t.findViewById(R.id.actionbar_iv_right2).performClick();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		// photo
		flipper.findViewWithTag(101).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listdialog_listview);
		shadowOf(lv).performItemClick(1);
		pickPhoto(a);
		System.out.println("ITEMS " + a.isLoadOk);
		// share
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_weixin).performClick();
		waitUntil(() -> WXAPIFactory.lastSent instanceof SendMessageToWX.Req);
		String url = ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastSent).message.mediaObject).webpageUrl;
		System.out.println("URL " + url);
		System.out.println(http("page/items?shareId=1&token=" + MyApplication.getToken()));
	}
}
