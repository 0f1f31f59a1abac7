/*
 * Shared helpers for Robolectric tests of the app. They start the stub server on the port in
 * server_url and pump the main looper until an asynchronous callback lands. They register and log
 * in an account, synthesise touch gestures, and drive the photo chooser, crop, text entry, WeChat
 * and shortcut flows. Every waiting helper goes through waitFor. login chains startServer, the
 * register and login callbacks, and waitFor into a plain return. The class holds no state; results
 * live in Robolectric shadows, the stub server and MyApplication.
 */
package com.pridavan.go2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.MakeTextActivity;
import com.pridavan.go2.ui.SelectImageActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用的帮助方法：启动服务器替身、等待异步回调、登录一个账号、几个界面操作。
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

	/** R.string.server_url */
	public static String server() {
		// Read from the app's resources each time, so tests and app always agree on the address.
		return RuntimeEnvironment.getApplication().getString(R.string.server_url);
	}

	/** R.string.server_url 中的端口 */
	public static int port() {
		// getPort returns -1 when the URL has no explicit port.
		return Uri.parse(server()).getPort();
	}

	/** 带着保存的 token 直接 GET 服务器替身的 path，返回回答 */
	public static String get(String path) {
		// Adds the token with & when the path already has a query and with ? otherwise; for
		// example, "a?b=1" is requested as "a?b=1&token=…".
		try (InputStream in = new URL(server() + path + (path.contains("?") ? "&" : "?") + "token="
				+ MyApplication.getToken()).openStream()) {
			// The \A delimiter makes next() return the whole body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 反复执行主线程消息队列，直到条件成立（loopj 在工作线程收到回答后投递到主线程）；60 秒内不成立则失败。
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time, not looper time, because the work being waited for
		// runs on real worker threads.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// idle runs only tasks already queued; the 10 ms sleep below gives worker threads time
			// to post more.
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
		// Starts the server first so the requests below can reach it; the server keeps accounts it
		// already holds.
		startServer();
		// token[0] 为登录结果，token[1] 为失败时的提示
		final String[] token = new String[2];
		Request.getInstance().requestAccount(RuntimeEnvironment.getApplication(), account, "123456",
				new BaseResponHandler<String>() {
					@Override
					public void onSuccess(String response) {
						// Login is sent only from the registration's onSuccess, so the two
						// requests run strictly in order. A registration failure ends the wait
						// through token[1].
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
										// Drops the first and last character of the raw answer;
										// for example, a JSON string "abc" with its quotes becomes
										// abc.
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
		// Setting either slot ends the wait; a token in token[0] counts as success even if
		// token[1] is also set.
		waitFor(() -> token[0] != null || token[1] != null);
		if (token[0] == null) {
			throw new AssertionError("登录失败：" + token[1]);
		}
		// Stored so that get() and later Request calls carry this token.
		MyApplication.setToken(token[0]);
		return token[0];
	}

	/** 手指拖动下拉刷新的视图：dy>0 从顶部下拉，dy<0 在底部上拉 */
	public static void pull(View v, int dy) {
		// Starts at the horizontal centre, 10 px inside the top edge for a pull-down or 10 px
		// above the bottom for a pull-up.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves split dy evenly, 10 ms apart; for example, dy=300 moves to y+30, y+60, and
			// so on up to y+300.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// 500 ms of looper time lets the refresh animation and its listener callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 手指在 v 上高 y 处从 fromX 横划到 toX */
	public static void swipe(View v, int fromX, int toX, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// One move at the midpoint between down and up; for example, a swipe from 600 to 100
		// passes through 350.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** png() 的颜色 */
	public static final int PHOTO = 0xFF3366CC;

	/** 一张 w x h 的 PNG 临时文件 */
	public static File png(int w, int h) throws IOException {
		// Each call makes a new temp file filled with the single colour PHOTO, so a test can check
		// decoded pixels against it.
		File f = File.createTempFile("photo", ".png");
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(PHOTO);
		try (OutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	/** 可用内存（不足时 SelectImageActivity 交给系统裁剪） */
	public static void memory(long avail) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Only availMem is set; every other MemoryInfo field keeps its default.
		mi.availMem = avail;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(mi);
	}

	/** 在打开的“拍照/相册”对话框里选第 n 项 */
	public static void choose(int n) {
		// Clicks in the most recent dialog, so the chooser must be open; crop treats item 1 as the
		// album.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_listview)).performItemClick(n);
	}

	/** 选“相册”：a 须以请求码 code 打开裁剪界面；给它一张 400x300 的图，确定，裁好的结果交回 a 并返回 */
	public static Intent crop(Activity a, int code) throws IOException {
		choose(1);
		// The chooser must have started the crop screen for a result on a; the request code shows
		// which caller it answers.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(code, started.requestCode);
		SelectImageActivity s = Robolectric.buildActivity(SelectImageActivity.class, started.intent).setup().get();
		// Answers SelectImageActivity's own gallery request with a 400x300 PNG, as if the user had
		// picked it.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png(400, 300))));
		// The right action-bar button confirms the crop. The result is produced asynchronously, so
		// the test waits until the screen finishes.
		s.findViewById(R.id.actionbar_iv_right2).performClick();
		waitFor(s::isFinishing);
		Intent res = shadowOf(s).getResultIntent();
		// Replays the crop result into a's onActivityResult under the original intent.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, res);
		return res;
	}

	/** 在填写文字界面 open 里写下 text 并确定，返回它交回的结果 */
	public static Intent typed(Intent open, String text) {
		MakeTextActivity t = Robolectric.buildActivity(MakeTextActivity.class, open).setup().get();
		((EditText) t.findViewById(R.id.make_text_et_content)).setText(text);
		t.findViewById(R.id.actionbar_iv_right2).performClick();
		// Fails unless the screen accepted the text and set RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		return shadowOf(t).getResultIntent();
	}

	/** 等微信替身收到分享，返回分享的网页地址 */
	public static String weixinUrl() {
		// WXAPIFactory.lastSent holds the last request sent. The cast expects the webpage message
		// that WeixinShare builds.
		waitFor(() -> WXAPIFactory.lastSent != null);
		return ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastSent).message.mediaObject).webpageUrl;
	}

	/** 最后一个桌面快捷方式打开的 Intent，没有则 null */
	public static Intent shortcut() {
		Intent found = null;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Keeps overwriting, so the last broadcast carrying EXTRA_SHORTCUT_INTENT wins;
			// broadcasts without that extra keep the earlier find.
			found = b.hasExtra(Intent.EXTRA_SHORTCUT_INTENT) ? b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) : found;
		}
		return found;
	}
}
