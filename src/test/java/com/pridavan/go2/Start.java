/*
 * Drives the app from its launcher activity through up to five screens under Robolectric. For each
 * screen it saves a PNG and prints the visible text. start launches the stub server on the port in
 * server_url and builds the launch activity. Then it repeatedly captures the current screen with
 * show, advances the main looper until that screen starts another, and builds the next one. show
 * draws the decor view into a bitmap, and collect walks the view tree for shown, non-empty
 * TextViews.
 */
package com.pridavan.go2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令(mvn test -Pstart):像桌面启动器一样运行应用。
 * 启动本机的服务器替身,由 Robolectric 创建 MyApplication,打开清单里的启动 Activity,
 * 让闪屏跑完,然后对到达的每个界面存一张 PNG(target/screens)并打印其可见文字。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The port comes from the app's own server_url, so the app's requests reach this server.
		stubserver.StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start, resume and visible, so the decor view is laid out and has a
		// size to draw.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Five screens at most; the loop stops early when a screen starts nothing within the
		// waiting window.
		for (int n = 1; activity != null && n <= 5; n++) {
			show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			Intent next = null;
			// Up to 100 rounds of 100 ms of looper time (about 10 s) let splash timers fire. The
			// 20 ms real sleep gives worker threads time to post their responses.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// handled once.
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent()
					.getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		stubserver.StubServer.stop();
	}

	private static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// NATIVE graphics mode on the class makes this drawing produce real pixels instead of a
		// blank bitmap.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png + "\n" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// isShown is false if the view or any ancestor is hidden, so a hidden subtree is skipped
		// whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
