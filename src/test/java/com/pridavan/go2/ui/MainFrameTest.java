/*
 * Robolectric tests of the main screen: column tabs and their template grids, the dialog for a
 * template with child templates, the maker screen each template type opens, the left and right
 * menus, the city report, the silent update check and back-twice-to-exit. setUp logs in and clears
 * the static update flag, and tearDown restores the server page size that some tests shrink.
 * Helpers find the ContentFragment of a named column by searching every top fragment's child
 * fragment manager. They collect template image views by id and sort them by the adapter position
 * kept in each view's tag, then read each template's name from the cell around its image. Loads
 * are awaited with TestSupport.waitFor, and key presses go straight to the activity.
 */
package com.pridavan.go2.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.ui.fragment.ContentFragment;
import com.pridavan.go2.utils.UpdateVersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主界面：栏目模板、子模板对话框、各类型的制作界面、左右菜单、上传城市、静默检查更新、再按一次退出 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

	/**
	 * Set by open(), by the splash test or after recreation; every helper reads the current screen
	 * from here.
	 */
	private MainFrameActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("mainframe");
		// The flag is static and outlives any one activity, so each test begins with it cleared.
		UpdateVersionUtil.isRequesting = false;
	}

	@After
	public void tearDown() {
		// The default of 10 comes back even when a test fails partway after changing it.
		StubServer.PAGE_SIZE = 10;
	}

	private void open() {
		// An empty intent opens the main screen directly, without going through the splash screen.
		main = Robolectric.buildActivity(MainFrameActivity.class, new Intent()).setup().get();
	}

	/** 栏目的网格（模板到达之后） */
	private View column(String name) {
		return content(name).getView();
	}

	/** 栏目页（模板到达之后）；栏目页在栏目 Fragment 自己的 FragmentManager 里 */
	private ContentFragment content(String name) {
		// A one-element array lets the lambda record the match, because a lambda can only capture
		// effectively final locals.
		ContentFragment[] page = new ContentFragment[1];
		TestSupport.waitFor(() -> {
			for (Fragment top : main.getSupportFragmentManager().getFragments()) {
				// A null fragment or a null fragment list is treated as empty rather than failing
				// the wait.
				List<Fragment> pages = top == null ? null : top.getChildFragmentManager().getFragments();
				for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
					// A column only counts once it has template images, so callers never get an
					// unbound page; if several match, the last one found is returned.
					if (f instanceof ContentFragment && name.equals(f.getArguments().getString("column"))
							&& !images(f.getView()).isEmpty()) {
						page[0] = (ContentFragment) f;
					}
				}
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** 模板图片，按适配器位置排列（适配器把位置记在 tag 里） */
	private static List<View> images(View v) {
		List<View> out = new ArrayList<>();
		// A view with the image id is taken as a whole, and the recursion stops descending there.
		if (v.getId() == R.id.gird_item_image) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(images(((ViewGroup) v).getChildAt(i)));
			}
		}
		// The sort needs an Integer tag on every image, and it runs at each level of the
		// recursion, but only the outermost result is returned.
		out.sort((a, b) -> (Integer) a.getTag() - (Integer) b.getTag());
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> names(View grid) {
		List<String> out = new ArrayList<>();
		for (View image : images(grid)) {
			// The name TextView sits in the same grid cell as the image, so it is looked up from
			// the image's parent.
			out.add(text((View) image.getParent(), R.id.gird_item_name));
		}
		return out;
	}

	/** 按键直接交给 Activity：手机在触摸模式下没有持焦点的视图（Robolectric 里标签栏会拿走按键） */
	private void key(int code) {
		main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		// The idle gives the drawer and any toast time to update before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void splashOpensColumnsAsTabsWithFirstColumnTemplatesNewestFirst() {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The splash screen starts the main screen only after three seconds of looper time, as
		// LaunchTest also shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main = Robolectric.buildActivity(MainFrameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		View grid = column("精选");
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		// The tab strip's first child holds one view per column, three here, with the third titled
		// as the last column.
		assertEquals(3, tabs.getChildCount());
		assertEquals("工具", ((TextView) tabs.getChildAt(2)).getText().toString());
		// 子模板“粉色相册”不在网格里，只在其父模板的对话框中
		assertEquals(Arrays.asList("美文", "时光轴", "阅后即焚", "照片墙", "甜蜜相册"), names(grid));
	}

	@Test
	@Config(qualifiers = "w320dp-h360dp") // 矮屏：四个模板一定超出一屏，可以滚到底
	public void pullFindsNothingNewerAndScrollingToEndAppendsOlderTemplates() {
		// With a page size of 5, the first load shows the four names below, and the fifth visible
		// template needs a second page.
		StubServer.PAGE_SIZE = 5;
		open();
		View grid = column("精选");
		List<String> first = Arrays.asList("美文", "时光轴", "阅后即焚", "照片墙");
		assertEquals(first, names(grid));
		// 下拉：比第一项新的没有，网格不变（锚点错了会重复出现旧模板）
		TestSupport.pull(grid.findViewById(R.id.main_pull_grid), 360);
		// Asserting the same four names afterwards checks that nothing was prepended to the grid.
		TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(first, names(grid));
		// 滚到底：取最后一项之前的
		ViewGroup pull = grid.findViewById(R.id.main_pull_grid);
		((ViewGroup) pull.getChildAt(1)).getChildAt(0).scrollTo(0, 100000);
		TestSupport.waitFor(() -> names(grid).size() == 5);
		assertEquals(Arrays.asList("美文", "时光轴", "阅后即焚", "照片墙", "甜蜜相册"), names(grid));
	}

	@Test
	@Config(qualifiers = "w320dp-h2000dp") // 高屏：四个模板都在一屏内，可以在底部上拉
	public void pullingUpAtTheEndAppendsOlderTemplates() {
		StubServer.PAGE_SIZE = 5;
		open();
		View grid = column("精选");
		assertEquals(4, names(grid).size());
		// On the tall screen nothing can scroll, so the older page has to come from pulling up at
		// the bottom.
		TestSupport.pull(grid.findViewById(R.id.main_pull_grid), -280);
		TestSupport.waitFor(() -> names(grid).size() == 5);
		assertEquals("甜蜜相册", names(grid).get(4));
	}

	/** 主界面重建（如旋转屏幕）后栏目页照样在 */
	@Test
	public void columnPagesAreBackAfterTheMainScreenIsRecreated() {
		ActivityController<MainFrameActivity> c = Robolectric.buildActivity(MainFrameActivity.class, new Intent()).setup();
		for (int i = 0; i < 2; i++) {
			// recreate() destroys the activity and builds a new instance from the same controller,
			// so main is read again on each pass.
			main = i == 0 ? c.get() : c.recreate().get();
			TestSupport.waitFor(() -> names(main.findViewById(R.id.pager)).size() >= 4);
		}
	}

	/** 不认识的模板类型走默认分支，打开照片模板的制作界面 */
	@Test
	public void unknownTemplateTypeOpensTheFaceMaker() {
		open();
		Model_item item = new Model_item();
		item.setModelType("poster");
		// The item is handed straight to the click handler, bypassing the grid, so an invented
		// type can be tried.
		content("精选").onGridItemClick(item);
		Intent i = next();
		assertEquals(MakePageFaceActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("poster", i.getStringExtra("modelType"));
	}

	@Test
	public void templateWithChildrenOpensDialogOfChildren() {
		open();
		// Image 4 is the fifth featured template, the one with child templates, so a tap shows a
		// dialog and starts no activity.
		images(column("精选")).get(4).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		AdapterView<?> children = d.findViewById(R.id.gridview);
		// The dialog's grid binds its adapter only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, children.getCount());
		assertNull(next());
		// The id passed to the click, 7, comes back as the modelId extra on the maker intent.
		children.performItemClick(children.getChildAt(0), 0, 7);
		Intent i = next();
		assertEquals(MakePageFaceActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("modelId", 0));
	}

	@Test
	public void eachTemplateTypeOpensItsMaker() {
		open();
		// 精选：美文 时光轴 阅后即焚 照片墙（甜蜜相册有子模板，见上）；节日：点点乐 生日祝福 音乐相册；工具：默契大考验 投票 招聘启事 活动报名 你画我猜
		String[] makers = { "Essay", "MakePageInfinite", "MakePageFace", "MakePageFace", "Game", "Birthday", "WebShow",
				"MakePageQuestion", "Vote", "Recruit", "Active", "WebModel" };
		// Only these four makers get a url extra, and the loop checks both that they have one and
		// that the others do not.
		List<String> withUrl = Arrays.asList("Game", "Birthday", "WebShow", "WebModel");
		// Only the first four featured templates are taken; the fifth, which has children, opens a
		// dialog instead.
		List<View> all = new ArrayList<>(images(column("精选")).subList(0, 4));
		all.addAll(images(column("节日")));
		all.addAll(images(column("工具")));
		assertEquals(makers.length, all.size());
		for (int k = 0; k < all.size(); k++) {
			all.get(k).performClick();
			Intent i = next();
			assertEquals("com.pridavan.go2.ui." + makers[k] + "Activity", i.getComponent().getClassName());
			assertEquals(text((View) all.get(k).getParent(), R.id.gird_item_name), i.getStringExtra("modelName"));
			assertTrue(i.getIntExtra("modelId", 0) > 0 && i.getIntExtra("modelStars", 0) > 0);
			assertEquals(withUrl.contains(makers[k]), i.getStringExtra("url") != null);
		}
		// Image 2 is the third featured template, whose intent also carries the snapchat model
		// type.
		all.get(2).performClick();
		assertEquals("snapchat", next().getStringExtra("modelType"));
	}

	@Test
	public void leftMenuOpensByMenuKeyClosesByBackAndLeadsToItsThreeScreens() {
		open();
		View list = main.findViewById(R.id.menu_list);
		// The menu key opens the left menu, and back then closes it without finishing the screen.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(list.isShown());
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(list.isShown() || main.isFinishing());
		key(KeyEvent.KEYCODE_MENU);

		AdapterView<?> menu = (AdapterView<?>) list;
		Class<?>[] screens = { SettingActivity.class, CEOActivity.class, RankingActivity.class };
		for (int p = 0; p < 3; p++) {
			menu.performItemClick(menu.getChildAt(p), p, p);
			Intent i = next();
			assertEquals(screens[p].getName(), i.getComponent().getClassName());
			// Only the CEO entry sets a "type" extra, with the value 1; the others fall back to
			// the default of -1.
			assertEquals(p == 1 ? 1 : -1, i.getIntExtra("type", -1));
		}
	}

	@Test
	public void rightMenuListsMyPagesNewestFirstWithBadgeAndOpensScreenForType() throws Exception {
		// The owner creates three pages with model ids 1, 3 and 11 and shares each one.
		TestSupport.login("mainframe-pages");
		int[] ids = new int[3];
		int[] models = { 1, 3, 11 };
		for (int p = 0; p < 3; p++) {
			ids[p] = Integer.parseInt(TestSupport.get("page/new?modelId=" + models[p] + "&modelStars=1"));
			TestSupport.get("page/share?shareId=" + ids[p]);
		}
		// A second user comments twice on the first page, which should show an unread badge of 2
		// when the owner looks.
		TestSupport.login("mainframe-reader");
		for (int n = 0; n < 2; n++) {
			TestSupport.get("page/comment?data=" + URLEncoder.encode("{\"shareId\":" + ids[0]
					+ ",\"comment\":\"好看\",\"type\":\"commenting\"}", "UTF-8"));
		}
		TestSupport.login("mainframe-pages");
		// A page size of 2 makes the first load show two of the three pages, so the third must
		// come from pulling up.
		StubServer.PAGE_SIZE = 2;
		open();
		View pull = main.findViewById(R.id.gridview);
		AdapterView<?> grid = ((PullToRefreshGridView) pull).getRefreshableView();
		TestSupport.waitFor(() -> grid.getCount() == 2);
		// The right action-bar button opens the right menu holding the user's pages.
		main.findViewById(R.id.actionbar_iv_right2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(grid.isShown());
		// 上拉加载更早的页面
		TestSupport.pull(pull, -280);
		TestSupport.waitFor(() -> grid.getChildCount() == 3);

		// Pages are listed newest first, so the titles reverse the order of creation, and only the
		// oldest shows its unread badge.
		String[] titles = { "投票", "阅后即焚", "甜蜜相册" };
		for (int p = 0; p < 3; p++) {
			View row = grid.getChildAt(p);
			assertEquals(titles[p], text(row, R.id.mypage_item_tv_name));
			assertEquals(p == 2, row.findViewById(R.id.mypage_item_tv_unread).isShown());
		}
		assertEquals("2", text(grid.getChildAt(2), R.id.mypage_item_tv_unread));

		// 活动、文章、投票和阅后即焚打开 “x2.html” 的页面
		String page = "http://127.0.0.1:" + TestSupport.port() + "/page";
		// The two newer pages open a "page2.html" address and the oldest opens "page.html", each
		// with its own share id.
		String[] urls = { page + "2.html?shareId=" + ids[2], page + "2.html?shareId=" + ids[1], page + ".html?shareId=" + ids[0] };
		Class<?>[] screens = { WebModelActivity.class, SnapchatInfoActivity.class, MyPageInfoActivity.class };
		for (int p = 0; p < 3; p++) {
			grid.performItemClick(grid.getChildAt(p), p, grid.getItemIdAtPosition(p));
			Intent i = next();
			assertEquals(screens[p].getName(), i.getComponent().getClassName());
			// The row order is the reverse of creation order, so row p holds ids[2 - p].
			assertEquals(ids[2 - p], i.getIntExtra("shareId", 0));
			assertEquals(titles[p], i.getStringExtra("modelName"));
			assertEquals(urls[p], i.getStringExtra("url"));
		}
	}

	@Test
	public void cityReachesServerAndUpdateCheckOfTheSameVersionStaysSilent() {
		// The city is supplied through a system property and cleared in finally, so it cannot
		// reach other tests.
		System.setProperty("go2.city", "杭州");
		try {
			open();
			column("精选");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} finally {
			System.clearProperty("go2.city");
		}
		// The server keeps the last city it received for each user, and the wait blocks until this
		// user's city arrives.
		TestSupport.waitFor(() -> "杭州".equals(StubServer.city("mainframe")));
		TestSupport.waitFor(() -> !UpdateVersionUtil.isRequesting);
		// An update check for the same version ends without showing a dialog or a toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		open();
		// The first back only shows the exit tip.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 按钮间隔以 System.currentTimeMillis 计（真实时间）
		Thread.sleep(2100);
		// After more than two seconds, this back counts as a first press again; the next one,
		// coming right after, closes the screen.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(main.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}
}
