package com.pridavan.go2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.ui.fragment.ContentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	String base;
	MainFrameActivity main;

	@Before
	public void setUp() throws Exception {
		base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		stubserver.StubServer.start(Uri.parse(base).getPort());
		http("account/register?account=u1&pwd=p");
		MyApplication.setToken(http("account/login?account=u1&pwd=p").replace("\"", ""));
	}

	String http(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static void waitUntil(BooleanSupplier ok) throws Exception {
		long t0 = System.nanoTime();
		for (int i = 0; i < 600 && !ok.getAsBoolean(); i++) {
			if (i % 20 == 0) System.out.println("wait " + i + " " + (System.nanoTime() - t0) / 1000000 + "ms");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		if (!ok.getAsBoolean()) { System.out.println("TIMEOUT toast=" + ShadowToast.getTextOfLatestToast()); }
		assertTrue(ok.getAsBoolean());
	}

	@After
	public void tearDown() {
		stubserver.StubServer.stop();
	}

	/** The column's grid, once the templates of the column have arrived. */
	View column(String name) throws Exception {
		View[] grid = new View[1];
		waitUntil(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof ContentFragment && name.equals(f.getArguments().getString("column"))
						&& !images(f.getView()).isEmpty()) {
					grid[0] = f.getView();
				}
			}
			return grid[0] != null;
		});
		return grid[0];
	}

	/** The template images in adapter order (the adapter tags each with its position). */
	static List<View> images(View root) {
		List<View> out = new ArrayList<>();
		collect(root, out);
		out.sort((a, b) -> (Integer) a.getTag() - (Integer) b.getTag());
		return out;
	}

	static void collect(View v, List<View> out) {
		if (v.getId() == R.id.gird_item_image) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static List<String> names(View grid) {
		List<String> out = new ArrayList<>();
		for (View image : images(grid)) {
			out.add(((TextView) ((View) image.getParent()).findViewById(R.id.gird_item_name)).getText().toString());
		}
		return out;
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void splashOpensMainScreenWithServerColumnsAndFirstColumnTemplates() throws Exception {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		main = Robolectric.buildActivity(MainFrameActivity.class, intent).setup().get();
		View grid = column("精选");
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(List.of("精选", "节日", "工具"), titles);
		assertEquals(List.of("美文", "时光轴", "阅后即焚", "照片墙", "甜蜜相册"), names(grid));
		assertTrue(grid.isShown());
	}

	@Test
	public void explore() throws Exception {
		main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		com.pridavan.go2.http.Request.getInstance().findTempletList(main, "old", 0, "up", "精选", new com.pridavan.go2.http.TempletAllListRespons() {
			public void onSuccess(com.pridavan.go2.bean.TempletAll r) { System.out.println("OK " + r.getAll().size()); }
			public void onFailure(int s, org.apache.http.Header[] h, Throwable t, String raw, com.pridavan.go2.bean.TempletAll e) { System.out.println("FAIL " + s + " " + raw); t.printStackTrace(System.out); }
		});
		View grid = column("精选");
		View ptr = grid.findViewById(R.id.main_pull_grid);
		drag(ptr, 100, 20, 100, 380);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		View sgv = ((ViewGroup) ((ViewGroup) ptr).getChildAt(1)).getChildAt(0);
		System.out.println(sgv);
		sgv.scrollTo(0, 100000);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());

		SlidingMenu sm = main.getSlidingMenu();
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		System.out.println("menu key: " + sm.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("after back: " + sm.isMenuShowing());
		drag(sm, 5, 200, 250, 200);
		System.out.println("swipe left edge: " + sm.isMenuShowing() + " " + main.findViewById(R.id.menu_list).isShown());
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.menu_list);
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent n = next();
			System.out.println("left item " + i + " " + n.getComponent() + " " + n.getExtras());
		}
		drag(sm, 200, 200, 200, 200);
		System.out.println("tap content: " + sm.isMenuShowing());
		drag(sm, 315, 200, 20, 200);
		System.out.println("swipe right edge: " + sm.isMenuShowing() + " " + main.findViewById(R.id.gridview).isShown());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (String c : new String[] { "精选", "节日", "工具" }) {
			for (View image : images(column(c))) {
				image.performClick();
				Intent n = next();
				System.out.println("tap " + c + " " + image.getTag() + " " + n.getComponent().getShortClassName() + " " + n.getExtras());
			}
		}
	}
}
