/*
 * Robolectric tests of the timeline maker, the timeline editor, the question page maker and the
 * page viewer. Every result is checked against the test server, either through its page/items JSON
 * or through the rendered page HTML. publishTimeline drives the maker through list rows, dialogs
 * and activity results, and returns the shareId found in the WeChat share URL. entries reduces the
 * server items to compact text such as 1["2010", "5", ...] grouped by sort. The row, date and text
 * helpers need the main looper idled before a row is looked up, because list children exist only
 * after layout.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.ui.fragment.ContentFragment;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 时光轴的制作和修改、问答、查看页面 */
@RunWith(RobolectricTestRunner.class)
public class TimelineQuizTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Expected text of the sort-0 group produced by entries: the header image's URL, in JSON
	 * quotes.
	 */
	private final String HEAD = "0[\"" + TestSupport.server() + "img/infinite_head.png\"]";
	/**
	 * Query suffix that the viewer appends for the stored viewer. The name and photo URL are
	 * percent-encoded by Uri.encode, so the comparison is made against the encoded form.
	 */
	private final String FIELDS = "&commenterName=" + Uri.encode("小明") + "&commenterPhoto=" + Uri.encode(TestSupport.server() + "img/xm.png") + "&openid=20141001";

	@Before
	public void setUp() throws Exception {
		TestSupport.login("maker10");
		SharedPreferencesUtil.put("width", 320f);
		// 512L << 20 is 536,870,912 bytes, or 512 MiB.
		TestSupport.memory(512L << 20);
	}

	/** 时光轴：头图和各页按列表顺序发布，快捷方式打开查看页 */
	@Test
	public void timelinePublishesHeaderAndEntriesInOrder() throws Exception {
		String shareId = publishTimeline();
		// Sort 1 is the first page with no photo, shown as null. Sort 2 carries an uploaded file,
		// so its URL is reduced to file.
		assertEquals(HEAD + " 1[\"2010\", \"5\", \"第一次旅行\", null] 2[\"2014\", \"12\", \"哈哈\", file]", entries(shareId));
		// 各项上传的先后不定，页面上按列表的顺序
		String page = TestSupport.get("page.html?shareId=" + shareId);
		// String.matches must match the whole page, and "." does not cross line breaks, so the
		// rendered page has to come back as a single line with the items in list order.
		assertTrue(page, page.matches(".*infinite_head.png'/><p>2010</p><p>5</p><p>第一次旅行</p><p></p><p>2014</p><p>12</p><p>哈哈</p><img [^>]*/file/.*"));
		Intent target = TestSupport.shortcut();
		assertEquals(WebModelActivity.class.getName(), target.getComponent().getClassName());
		// The shortcut opens WebModelActivity on the published page's address.
		assertEquals(TestSupport.server() + "page.html?shareId=" + shareId, target.getStringExtra("url"));
	}

	/** 修改时光轴：只传改过的项；删一页；加一页则各页重传 */
	@Test
	public void timelineEditReachesServer() throws Exception {
		String shareId = publishTimeline();
		// Raw JSON snapshot, so the edit can be checked as an exact text substitution.
		String before = TestSupport.get("page/items?shareId=" + shareId);
		MakePageInfiniteUpdateActivity a = Robolectric.buildActivity(MakePageInfiniteUpdateActivity.class,
				new Intent(app, MakePageInfiniteUpdateActivity.class).putExtra("shareId", Integer.parseInt(shareId))).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.makepage_infinite_listview);
		TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// 照片从服务器取来
		TestSupport.waitFor(() -> ((ImageView) row(lv, 1).findViewById(R.id.infinite_item_iv_image)).getDrawable() != null);
		// Scrolling to the end brings row 1 into view; row() subtracts the first visible position
		// so index 1 still means the second page.
		lv.setSelection(lv.getCount() - 1);
		date(row(lv, 1), 2011, 8);
		text(a, row(lv, 1), "改过的文字");
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String after = TestSupport.get("page/items?shareId=" + shareId);
		// Only the year, month and text may differ from the snapshot. Because the photo item's URL
		// must stay byte-for-byte the same, an unchanged item must not be uploaded again.
		assertEquals(before.replace("\"2014\"", "\"2011\"").replace("\"12\"", "\"8\"").replace("哈哈", "改过的文字"), after);
		row(lv, 0).findViewById(R.id.infinite_item_btnDelete).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting the first page removes sort 1 on the server. The remaining page keeps sort 2
		// and is not renumbered.
		assertEquals(HEAD + " 2[\"2011\", \"8\", \"改过的文字\", file]", entries(shareId));
		a.findViewById(R.id.makepage_infinite_btn_add).performClick();
		layout();
		text(a, row(lv, 0), "新的一页");
		// Clears the earlier "修改成功" toast, so the wait below can only end on the toast from this
		// second submission.
		ShadowToast.reset();
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The added page is stored at sort 1 with year 2011, month 8 and no photo, and the kept
		// page stays at sort 2.
		assertEquals(HEAD + " 1[\"2011\", \"8\", \"新的一页\", null] 2[\"2011\", \"8\", \"改过的文字\", file]", entries(shareId));
		// 新加的一页还没传，删掉它列表也少一行
		a.findViewById(R.id.makepage_infinite_btn_add).performClick();
		layout();
		int count = lv.getCount();
		row(lv, 0).findViewById(R.id.infinite_item_btnDelete).performClick();
		layout();
		// A page that was never uploaded is removed from the list locally, and the count drops by
		// exactly one.
		assertEquals(count - 1, lv.getCount());
	}

	/** 修改时光轴：页面内容没取到时，点加一页、提交都什么也不做 */
	@Test
	public void timelineEditorWithoutItsPageIgnoresAddAndSubmit() {
		MakePageInfiniteUpdateActivity a = Robolectric.buildActivity(MakePageInfiniteUpdateActivity.class,
				new Intent(app, MakePageInfiniteUpdateActivity.class).putExtra("shareId", -1)).setup().get();
		a.findViewById(R.id.makepage_infinite_btn_add).performClick();
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		// Runs any work posted by the two clicks before the adapter is checked.
		layout();
		assertNull(((ListView) a.findViewById(R.id.makepage_infinite_listview)).getAdapter());
	}

	/** 问答：从模板列表打开，改题和答案，翻到最后一页分享 */
	@Test
	public void quizPublishesEditedQuestionsAndAnswers() throws Exception {
		Intent open = template("默契大考验");
		MakePageQuestionActivity a = Robolectric.buildActivity(MakePageQuestionActivity.class, open).setup().get();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		// The template's pages arrive asynchronously; the test waits until all three pages are in
		// the flipper.
		TestSupport.waitFor(() -> flipper.getChildCount() == 3);
		for (String[] edit : new String[][] { { "1", "我最爱吃的水果是？" }, { "1_2", "苹果" } }) {
			// Each tagged view starts an editing activity; replying with RESULT_OK and the typed
			// text writes the text back into the page.
			flipper.findViewWithTag(edit[0]).performClick();
			Intent t = shadowOf(a).getNextStartedActivity();
			shadowOf(a).receiveResult(t, Activity.RESULT_OK, TestSupport.typed(t, edit[1]));
		}
		// 在页面上方(无字处)左滑翻页，右滑翻回
		View share = a.findViewById(R.id.actionbar_iv_right2);
		// A swipe from x 280 to x 40 at y 30 moves forward one page, and the share button is
		// hidden away from the last page. The reverse swipe returns to page 0, and two forward
		// swipes then reach the third and last page.
		TestSupport.swipe(flipper, 280, 40, 30);
		assertEquals(View.GONE, share.getVisibility());
		TestSupport.swipe(flipper, 40, 280, 30);
		assertEquals(0, flipper.getDisplayedChild());
		TestSupport.swipe(flipper, 280, 40, 30);
		TestSupport.swipe(flipper, 280, 40, 30);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// 没传完就点了分享：等传完
		assertFalse(a.isLoadOk);
		// Cleared so that the URL read next comes from this share and not from an earlier one.
		WXAPIFactory.lastSent = null;
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		String shareId = Uri.parse(TestSupport.weixinUrl()).getQueryParameter("shareId");
		// 只传可改的第一题
		String page = TestSupport.get("page2.html?shareId=" + shareId);
		// The template's unedited answer 红色 stays between the edited question and the edited
		// answer.
		assertTrue(page, page.contains("<h3>我最爱吃的水果是？</h3><p>红色</p><p>苹果</p>"));
		assertFalse(page.contains("我最想去的地方"));
		// 再点分享：这一轮重新上传，分享的是传完的新页面
		share.performClick();
		assertFalse(a.isLoadOk);
		WXAPIFactory.lastSent = null;
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		String again = Uri.parse(TestSupport.weixinUrl()).getQueryParameter("shareId");
		// The second share uploads a new page, so its shareId differs from the first.
		assertNotEquals(shareId, again);
		assertTrue(TestSupport.get("page2.html?shareId=" + again).contains("<h3>我最爱吃的水果是？</h3>"));
	}

	/** 查看页面：地址加上看的人；再分享到 QQ 空间 */
	@Test
	public void viewerLoadsAddressWithViewerFieldsAndReshares() throws Exception {
		viewer();
		String shareId = TestSupport.get("page/new?modelId=5&modelStars=3");
		// 服务器给的地址里 "=" 写作 ","
		String raw = TestSupport.get("page/share?shareId=" + shareId).replace("\"", ""), url = raw.replace(",", "=");
		WebModelActivity a = Robolectric.buildActivity(WebModelActivity.class, new Intent(app, WebModelActivity.class)
				.putExtra("shareId", Integer.parseInt(shareId)).putExtra("url", raw).putExtra("modelName", "时光轴")).setup().get();
		// The viewer loads the restored URL with the viewer's name, photo and open id appended.
		assertEquals(url + FIELDS, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qzone).performClick();
		// The QQ zone intent starts asynchronously. peek leaves the intent queued, so the get
		// below still returns it.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent qzone = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", qzone.getPackage());
		assertTrue(qzone.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
	}

	/** 加两页删一页，改日期、文字、照片，分享到朋友圈，返回 shareId */
	private String publishTimeline() throws Exception {
		// modelId 5, together with the name and stars, is what the maker receives when opened from
		// the template list.
		MakePageInfiniteActivity a = Robolectric.buildActivity(MakePageInfiniteActivity.class, new Intent(app,
				MakePageInfiniteActivity.class).putExtra("modelId", 5).putExtra("modelName", "时光轴").putExtra("modelStars", 3))
				.setup().get();
		ListView lv = (ListView) a.findViewById(R.id.makepage_infinite_listview);
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		layout();
		View add = a.findViewById(R.id.makepage_infinite_btn_add);
		add.performClick();
		add.performClick();
		layout();
		row(lv, 1).findViewById(R.id.infinite_item_btnDelete).performClick();
		// Two added pages, minus one deleted, give getCount() == 3 here.
		assertEquals(3, lv.getCount());
		date(row(lv, 0), 2010, 5);
		text(a, row(lv, 0), "第一次旅行");
		// 列表滚到底，再改下面一页的照片
		lv.setSelection(lv.getCount() - 1);
		row(lv, 1).findViewById(R.id.infinite_item_iv_image).performClick();
		// Answers the photo request with a cropped image; 1 is handed to TestSupport.crop along
		// with the activity.
		TestSupport.crop(a, 1);
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		// 没传完就点了分享：等传完
		assertFalse(a.isLoadOk);
		WXAPIFactory.lastSent = null;
		ShadowDialog.getLatestDialog().findViewById(R.id.share_pengyou).performClick();
		// The shareId returned is the one from this first share round. The second round below is
		// still uploading when the method returns.
		String shareId = Uri.parse(TestSupport.weixinUrl()).getQueryParameter("shareId");
		// 再点分享：这一轮重新上传，分享要等它传完
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		assertFalse(a.isLoadOk);
		return shareId;
	}

	/** 服务器上的各项按 sort 分组，组内按 paramId(年月文字照片)，文件记作 file */
	private String entries(String shareId) throws Exception {
		// Nested TreeMaps order the groups by sort and the items by paramId, so the output does
		// not depend on the order in which the server listed them.
		TreeMap<Integer, TreeMap<Integer, String>> out = new TreeMap<>();
		for (JsonElement e : new JsonParser().parse(TestSupport.get("page/items?shareId=" + shareId)).getAsJsonObject().getAsJsonArray("list")) {
			JsonObject o = e.getAsJsonObject();
			// String.valueOf of a JsonElement gives its JSON text, so strings keep their quotes. A
			// JSON null and a missing key (get returns null) both become "null".
			String v = String.valueOf(o.get("resourceUrl"));
			out.computeIfAbsent(o.get("sort").getAsInt(), k -> new TreeMap<>()).put(o.get("paramId").getAsInt(),
					v.startsWith("\"" + TestSupport.server() + "file/") ? "file" : v);
		}
		StringBuilder sb = new StringBuilder();
		// Each group prints as sort plus the list of its values, for example 2["2011", "8",
		// "改过的文字", file]. trim drops the final space.
		out.forEach((sort, items) -> sb.append(sort).append(items.values()).append(' '));
		return sb.toString().trim();
	}

	private static void layout() {
		// Runs main-looper tasks due within the next 100 ms, so delayed layout and posted adapter
		// updates take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View row(ListView lv, int i) {
		layout();
		// Turns a data position into a child index. For example, with 1 header, i = 1 and first
		// visible position 1, the index is 1 + 1 - 1 = 1.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private static void date(View row, int year, int month) {
		row.findViewById(R.id.infinite_item_tv_year).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.dialog_date_sp_year)).setSelection(year - 1940);
		((Spinner) d.findViewById(R.id.dialog_date_sp_month)).setSelection(month - 1);
		d.findViewById(R.id.dialog_date_btn_ok).performClick();
	}

	private static void text(Activity a, View row, String content) {
		row.findViewById(R.id.infinite_item_tv_text).performClick();
		// Tapping the text starts an editor for a result; the reply carries the content in the
		// form TestSupport.typed builds for that intent.
		ShadowActivity.IntentForResult t = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(t.intent, Activity.RESULT_OK, TestSupport.typed(t.intent, content));
	}

	/** 微信登录存下的看的人 */
	private void viewer() {
		UserBean ub = new UserBean();
		ub.setUserName("小明");
		ub.setUserPhotoUrl(TestSupport.server() + "img/xm.png");
		SharedPreferencesUtil.put("user_info", new Gson().toJson(ub));
		SharedPreferencesUtil.put("open_id", "20141001");
	}

	/** 点“工具”栏目里的模板 name，返回它打开的界面 */
	private Intent template(String name) {
		// The fragment needs a FragmentActivity host. Its grid fills asynchronously, so the test
		// waits until the named item can be found.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContentFragment f = ContentFragment.newInstance("工具");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// One-element array, so the lambda can hand back the view it found.
		View[] image = new View[1];
		TestSupport.waitFor(() -> (image[0] = find(f.getView(), name)) != null);
		image[0].performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	private static View find(View v, String name) {
		// A match is the grid item's name label. The image returned is the one in the same parent,
		// because the click listener sits on the image.
		if (v instanceof TextView && v.getId() == R.id.gird_item_name && name.equals(((TextView) v).getText().toString())) {
			return ((View) v.getParent()).findViewById(R.id.gird_item_image);
		}
		// Depth-first search. The instanceof test in the loop condition makes leaf views skip the
		// loop and return null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), name);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}
}
