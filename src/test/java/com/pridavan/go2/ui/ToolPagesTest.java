/*
 * Robolectric tests of the tool templates: birthday wishes, a game, event sign-up, voting, an
 * essay and recruiting. Each test opens its activity through open(), which waits for the template
 * data, then fills the form through its views. refuses() checks the validation toasts in order.
 * The test publishes, shares through the share dialog, and compares the server's stored items
 * (from items()) and the last desktop shortcut with the shared address. setUp stores a logged-in
 * user, the width, the viewer's open id and info, and clears the last WeChat message.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工具页：生日祝福、游戏、活动报名、投票、文章、招聘；各表单的检查、发布、分享、桌面快捷方式
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

	private final String server = TestSupport.server();

	@Before
	public void setUp() throws Exception {
		TestSupport.login("tool11");
		SharedPreferencesUtil.put("width", 720f);
		SharedPreferencesUtil.put("open_id", "20141001");
		SharedPreferencesUtil.put("user_info", "{\"userName\":\"小明\",\"userPhotoUrl\":\"p.png\"}");
		// Cleared so that the first share in each test reads a URL sent during that test.
		WXAPIFactory.lastSent = null;
	}

	/** 生日祝福：页面调 onShare 交出日期 → 发布 → 分享到微信 → 快捷方式打开原地址 */
	@Test
	public void birthdayPageIsSharedWhenThePageCallsOnShare() throws Exception {
		BirthdayActivity a = open(BirthdayActivity.class, 8, server + "templet/8.html");
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The name and the photo path are appended to the template URL, while the open_id stored
		// in setUp is not added here.
		assertEquals(server + "templet/8.html?commenterName=" + Uri.encode("小明") + "&commenterPhoto=p.png", shadowOf(web).getLastLoadedUrl());
		((BirthdayActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("listener")).onShare("2014-10-01");
		String url = share(a, R.id.share_weixin);
		// onShare's argument is stored as the single item date.
		assertEquals("{date=2014-10-01}", items(url).toString());
		assertEquals(url, shortcut());
		// 微信答复发送失败（其他错误码）：提示出错
		WXAPIFactory.errCode = -3;
		try {
			Robolectric.buildActivity(WXEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		} finally {
			WXAPIFactory.errCode = BaseResp.ErrCode.ERR_OK;
		}
		TestSupport.waitFor(() -> "未知错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 模板还没取到时页面就调 onShare：不分享 */
	@Test
	public void birthdayPageCallingOnShareBeforeTheTemplateArrivesSharesNothing() {
		// No template has modelId 999, so data never arrives; the test builds the activity
		// directly because open() would wait forever.
		BirthdayActivity a = Robolectric.buildActivity(BirthdayActivity.class, new Intent().putExtra("modelId", 999)
				.putExtra("url", server + "templet/8.html")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		((BirthdayActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("listener")).onShare("2014-10-01");
		// Anything onShare posted runs here, and still no share dialog may appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** 游戏：只收开始地址那个站点的成绩，成绩到服务器(示例页的排行)，再分享到朋友圈 */
	@Test
	public void gameScoreReachesServerThenPageIsShared() throws Exception {
		GameActivity a = open(GameActivity.class, 12, server + "templet/12.html");
		WebView web = (WebView) a.findViewById(R.id.webview);
		GameActivity.JavascriptInterface api = (GameActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("gameApi");
		// The first page start records the starting site. A score reported after another site has
		// started is dropped, so 99 never reaches the server's ranking.
		pageStarted(web, shadowOf(web).getLastLoadedUrl());
		api.gameResult(42);
		pageStarted(web, "http://other.example/game.html");
		api.gameResult(99);
		TestSupport.waitFor(() -> TestSupport.get("templet/12.html").contains("小明 42"));
		assertFalse(TestSupport.get("templet/12.html").contains("小明 99"));
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		String url = share(a, R.id.share_pengyou);
		assertEquals(url, shortcut());
	}

	/** 活动报名：标题、介绍、截止时间、人数(须是数字)依次检查；封面、勾选项一起发布，快捷方式打开 2.html */
	@Test
	public void activityFormChecksThenPublishesAndShares() throws Exception {
		ActiveActivity a = open(ActiveActivity.class, 9, null);
		// A cover is chosen first, which is why main=file appears in the published items.
		cover(a);
		a.findViewById(R.id.active_iv_publish1).performClick();
		refuses(a, "标题不能为空");
		text(a, R.id.active_et_title, "周末爬山");
		refuses(a, "介绍不能为空");
		text(a, R.id.active_et_content, "早上八点集合");
		// pickDate accepts the popup's default date, so the stored date is today's,
		// LocalDate.now().
		refuses(a, "请选择截止时间");
		pickDate(a);
		refuses(a, "请正确填写人数");
		text(a, R.id.active_et_count, "30");
		LinearLayout boxes = (LinearLayout) a.findViewById(R.id.active_checkGroup);
		boxes.getChildAt(0).performClick();
		boxes.getChildAt(1).performClick();
		a.findViewById(R.id.active_iv_publish2).performClick();
		String url = share(a, R.id.share_weixin);
		// The items are in a TreeMap, so the keys print alphabetically. option lists the labels of
		// the first two check boxes, joined with a comma.
		assertEquals("{content=早上八点集合, date=" + LocalDate.now() + ", main=file, manCount=30, option=姓名,电话, title=周末爬山}",
				items(url).toString());
		// Activity, vote and essay shortcuts open page2.html, while birthday, game and recruit
		// shortcuts open the shared address unchanged.
		assertEquals(url.replace("page.html", "page2.html"), shortcut());
	}

	/** 投票：标题、介绍、截止时间、空选项依次检查；不能少于四项；增删选项后发布 */
	@Test
	public void voteFormChecksOptionsThenPublishesAndShares() throws Exception {
		VoteActivity a = open(VoteActivity.class, 11, null);
		cover(a);
		a.findViewById(R.id.active_iv_publish1).performClick();
		refuses(a, "标题不能为空");
		text(a, R.id.active_et_title, "午饭吃什么");
		refuses(a, "介绍不能为空");
		text(a, R.id.active_et_content, "选一个");
		refuses(a, "请选择截止时间");
		pickDate(a);
		refuses(a, "投票选项不能为空");
		ListView list = (ListView) a.findViewById(R.id.vote_list);
		row(list, 0).findViewById(R.id.vote_item_iv_delete).performClick();
		// The delete is refused because the list already holds only the minimum of four options.
		assertEquals("投票选项不能少于四项", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.vote_iv_add_item).performClick();
		String[] options = { "面", "饭", "粥", "饺子", "包子" };
		for (int i = 0; i < 5; i++) {
			((EditText) row(list, i).findViewById(R.id.vote_item_et_conent)).setText(options[i]);
		}
		// Five options minus the second (饭) leave four, the minimum, in list order.
		row(list, 1).findViewById(R.id.vote_item_iv_delete).performClick();
		a.findViewById(R.id.active_iv_publish2).performClick();
		String url = share(a, R.id.share_weixin);
		assertEquals("{content=选一个, date=" + LocalDate.now() + ", main=file, title=午饭吃什么, vote=面,粥,饺子,包子}", items(url).toString());
		assertEquals(url.replace("page.html", "page2.html"), shortcut());
	}

	/** 文章：标题、内容检查；正文插图作为 $i_1 上传，正文 HTML 经 URLEncoder 编码，服务器页面换上传后的图 */
	@Test
	public void essayWithInlinePhotoIsEncodedPublishedAndShared() throws Exception {
		EssayActivity a = open(EssayActivity.class, 13, null);
		a.findViewById(R.id.active_iv_publish1).performClick();
		refuses(a, "标题不能为空");
		text(a, R.id.active_et_title, "春游");
		refuses(a, "内容不能为空");
		text(a, R.id.active_et_content, "spring");
		a.findViewById(R.id.essay_iv_add).performClick();
		// The inline photo uses request code 2, unlike the cover's 1.
		String photo = pick(a, 2);
		a.findViewById(R.id.active_iv_publish2).performClick();
		String url = share(a, R.id.share_weixin);
		Map<String, String> items = items(url);
		assertEquals("[$i_1, content, title]", items.keySet().toString());
		assertEquals("file", items.get("$i_1"));
		// The content is stored URL-encoded and decoded here. The inline image keeps its local
		// path and is named $i_1, the flag its upload is stored under.
		String html = URLDecoder.decode(items.get("content"), "UTF-8");
		assertTrue(html, html.contains("spring") && html.contains("<img src=\"" + photo + "\" name='$i_1'"));
		String page = TestSupport.get("page2.html?shareId=" + Uri.parse(url).getQueryParameter("shareId"));
		// The server's rendered page swaps in the uploaded file's URL.
		assertTrue(page.contains("<img src=\"" + server + "file/"));
		assertEquals(url.replace("page.html", "page2.html"), shortcut());
	}

	/** 招聘：标题、介绍、职位、联系方式检查；没选封面就不传 main；快捷方式打开原地址 */
	@Test
	public void recruitFormChecksThenPublishesAndShares() throws Exception {
		RecruitActivity a = open(RecruitActivity.class, 10, null);
		a.findViewById(R.id.active_iv_publish1).performClick();
		refuses(a, "标题不能为空");
		text(a, R.id.active_et_title, "招厨师");
		refuses(a, "介绍不能为空");
		text(a, R.id.active_et_content, "老店");
		refuses(a, "职位不能为空");
		text(a, R.id.recruit_et_position, "厨师");
		refuses(a, "联系方式不能为空");
		text(a, R.id.recruit_et_contact, "13800000000");
		a.findViewById(R.id.active_iv_publish2).performClick();
		String url = share(a, R.id.share_qzone);
		// With no cover chosen, no main item is stored.
		assertEquals("{contact=13800000000, content=老店, position=厨师, title=招厨师}", items(url).toString());
		assertEquals(url, shortcut());
	}

	/** 没选封面发布、分享过一次，再选封面发布：封面也上传（活动、投票、文章） */
	@Test
	public void coverChosenAfterAPublishWithoutOneIsUploaded() throws Exception {
		ActiveActivity active = open(ActiveActivity.class, 9, null);
		text(active, R.id.active_et_title, "周末爬山");
		text(active, R.id.active_et_content, "早上八点集合");
		pickDate(active);
		text(active, R.id.active_et_count, "30");
		VoteActivity vote = open(VoteActivity.class, 11, null);
		text(vote, R.id.active_et_title, "午饭吃什么");
		text(vote, R.id.active_et_content, "选一个");
		pickDate(vote);
		// The list rows are filled only after this click, and the test relies on the four option
		// rows being present by then.
		vote.findViewById(R.id.active_iv_publish1).performClick();
		ListView list = (ListView) vote.findViewById(R.id.vote_list);
		for (int i = 0; i < 4; i++) {
			((EditText) row(list, i).findViewById(R.id.vote_item_et_conent)).setText("选项" + i);
		}
		EssayActivity essay = open(EssayActivity.class, 13, null);
		text(essay, R.id.active_et_title, "春游");
		text(essay, R.id.active_et_content, "spring");
		for (Activity a : new Activity[] { active, vote, essay }) {
			a.findViewById(R.id.active_iv_publish2).performClick();
			// The first publish has no cover, so there is no main item. After a cover is picked,
			// the republish must upload it too, even though a share has already gone out.
			assertNull(items(share(a, R.id.share_weixin)).get("main"));
			WXAPIFactory.lastSent = null;
			cover(a);
			a.findViewById(R.id.active_iv_publish2).performClick();
			assertEquals("file", items(share(a, R.id.share_weixin)).get("main"));
			WXAPIFactory.lastSent = null;
		}
	}

	/** 像模板列表那样打开，等模板数据到达 */
	private <T extends Activity> T open(Class<T> c, int modelId, String url) {
		T a = Robolectric.buildActivity(c, new Intent().putExtra("modelId", modelId).putExtra("modelName", "工具")
				.putExtra("modelStars", 1).putExtra("url", url)).setup().get();
		// GameActivity is not waited on. For the others, ReflectionHelpers reads the private field
		// data and fails the test if that field is renamed. An empty map counts as not yet
		// arrived.
		if (c != GameActivity.class) {
			TestSupport.waitFor(() -> {
				Object data = ReflectionHelpers.getField(a, "data");
				return data != null && !(data instanceof Map && ((Map<?, ?>) data).isEmpty());
			});
		}
		return a;
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void refuses(Activity a, String message) {
		// The toast is read straight after the click, so the validation has to show it
		// synchronously.
		a.findViewById(R.id.active_iv_publish2).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private static void pickDate(Activity a) {
		a.findViewById(R.id.active_tv_time).performClick();
		// The date picker is a PopupWindow, not a dialog, so it is reached through the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.date_window_btn_ok).performClick();
	}

	private static void cover(Activity a) throws Exception {
		a.findViewById(R.id.active_iv_add).performClick();
		pick(a, 1);
	}

	/** 在“拍照/相册”里选相册，给回一张图片，返回其路径 */
	private static String pick(Activity a, int request) throws Exception {
		TestSupport.choose(1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Checks which chooser path started the picker: 1 is used for the cover and 2 for the
		// essay's inline image.
		assertEquals(request, started.requestCode);
		File f = TestSupport.png(60, 40);
		// The picked image comes back as a file path in the "path" extra.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
		return f.getPath();
	}

	private static void pageStarted(WebView web, String url) {
		// The shadow WebView loads no pages, so the client's page-start callback is invoked by
		// hand.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	private static View row(ListView list, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed directly, with no header or scroll offset, so this only works while
		// the rows in use are visible from the top.
		return list.getChildAt(i);
	}

	/** 点分享对话框里的目标，等分享发出，返回分享的地址 */
	private String share(Activity a, int target) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		if (target == R.id.share_qzone) {
			TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			return shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).replaceAll(".*\\s", "");
		}
		return TestSupport.weixinUrl();
	}

	/** 服务器上该页面的各项：flag → 内容(上传的文件记为 file) */
	private Map<String, String> items(String url) throws Exception {
		Map<String, String> m = new TreeMap<>();
		String list = TestSupport.get("page/items?shareId=" + Uri.parse(url).getQueryParameter("shareId"));
		for (JsonElement e : new JsonParser().parse(list).getAsJsonObject().getAsJsonArray("list")) {
			JsonObject o = e.getAsJsonObject();
			// getAsString returns the bare value without JSON quotes, so the file prefix is
			// matched without a leading quote, unlike TimelineQuizTest.entries.
			String v = o.get("resourceUrl").getAsString();
			m.put(o.get("flag").getAsString(), v.startsWith(server + "file/") ? "file" : v);
		}
		return m;
	}

	/** 最后一个桌面快捷方式打开 WebModelActivity 的地址 */
	private static String shortcut() {
		Intent target = TestSupport.shortcut();
		assertEquals(WebModelActivity.class.getName(), target.getComponent().getClassName());
		return target.getStringExtra("url");
	}
}
