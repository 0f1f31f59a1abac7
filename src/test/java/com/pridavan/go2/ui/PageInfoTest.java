/*
 * Checks the statistics screens against the server. Helpers seed a page through TestSupport GET
 * calls, publishing it, sharing it and opening it as named readers, and they post comments as a
 * second user. The tests then open MyPageInfoActivity, RankingActivity or SnapchatInfoActivity and
 * compare counts, rows and bar widths with what the server returns. login sets the user for every
 * later call, so comment switches to page_reader and back to page_owner. The row helpers read only
 * the laid-out children of the inner ListView and skip header rows, so the tall screen qualifier
 * leaves room for more rows to be read.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.Comment;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.ui.fragment.HotFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的作品的统计和评论、排行榜、阅后即焚页面的阅读者
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PageInfoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("page_owner");
	}

	/** 发布一个页面，分享 shares 次，再由 readers 各打开一次 */
	static int publish(int modelId, int shares, String... readers) throws Exception {
		// page/new answers with the new share id as plain text.
		int id = Integer.parseInt(TestSupport.get("page/new?modelId=" + modelId + "&modelStars=1"));
		for (int i = 0; i < shares; i++) {
			TestSupport.get("page/share?shareId=" + id);
		}
		for (String r : readers) {
			// Each reader opens page.html once, which counts as one read; names are URL-encoded so
			// that non-ASCII text survives the query string.
			TestSupport.get("page.html?shareId=" + id + "&commenterName=" + URLEncoder.encode(r, "UTF-8"));
		}
		return id;
	}

	/** 读者 page_reader 给页面发评论 */
	static void comment(int shareId, String... texts) throws Exception {
		// Comments are posted as page_reader, then the session returns to page_owner, so later
		// calls act as the owner again.
		TestSupport.login("page_reader");
		for (String text : texts) {
			String json = new JSONObject().put("shareId", shareId).put("type", "commenting").put("comment", text).toString();
			TestSupport.get("page/comment?data=" + URLEncoder.encode(json, "UTF-8"));
		}
		TestSupport.login("page_owner");
	}

	static JSONObject stats(int shareId) throws Exception {
		// With method=old and id 0, the response holds the counts, the maxima and the comment list
		// that the assertions compare with.
		return new JSONObject(TestSupport.get("page/comments?shareId=" + shareId + "&method=old&id=0"));
	}

	/** 像“我的作品”列表那样打开页面的统计界面，等阅读数到来 */
	static MyPageInfoActivity openInfo(Intent i, String reads) {
		MyPageInfoActivity a = Robolectric.buildActivity(MyPageInfoActivity.class, i).setup().get();
		// Waits until the read count equals reads, then lets 100 ms of main-looper time pass so
		// that posted work such as list layout runs.
		TestSupport.waitFor(() -> reads.equals(text(a, R.id.mypageinfo_tv_readcount)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_list)).getRefreshableView();
	}

	/** 排行榜“热门”页的列表 */
	static ListView ranking(RankingActivity r) {
		View hot = null;
		// Keeps the view of the last HotFragment found; any other fragment leaves hot unchanged.
		for (Fragment f : r.getSupportFragmentManager().getFragments()) {
			hot = f instanceof HotFragment ? f.getView() : hot;
		}
		return list(hot);
	}

	/** 列表上显示出来的各行（表头之后）中 id 为 viewId 的文字 */
	static List<String> rows(Activity a, int viewId) {
		ListView lv = list(a.getWindow().getDecorView());
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(viewId);
			// A child's adapter position is firstVisible + i, and positions below the header count
			// are headers; with two headers and firstVisible 0, children 0 and 1 are dropped.
			if (v != null && lv.getFirstVisiblePosition() + i >= lv.getHeaderViewsCount()) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(ListView lv, int row) {
		// row counts from the first non-header row: with two headers, row 1 is position 3, and its
		// child index subtracts the first visible position.
		int pos = lv.getHeaderViewsCount() + row;
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
	}

	static void pull(Activity a, int dy) {
		// As the tests use it, a positive dy pulls down to refresh, and a negative one pulls up at
		// the end to load older items.
		TestSupport.pull(a.findViewById(R.id.pull_list), dy);
	}

	/** 比例条占它那一栏的 n/max，至少 10 */
	static void assertBar(Activity a, int id, int n, int max) {
		View bar = a.findViewById(id);
		// Width is parentWidth*n/max with integer division, floored at 10: a 300-wide column with
		// n 2 and max 3 gives 200, while n 1 and max 100 gives 3, raised to 10.
		assertEquals(Math.max(10, ((View) bar.getParent()).getWidth() * n / max), bar.getLayoutParams().width);
	}

	@Test
	public void myPageShowsCountsAndCommentsTheServerHolds() throws Exception {
		// Three readers and two shares, so the screen must show 3 reads and 2 shares.
		int id = publish(1, 2, "甲", "乙", "丙");
		comment(id, "好看");
		MyPageInfoActivity a = openInfo(new Intent().putExtra("shareId", id).putExtra("modelName", "甜蜜相册"), "3");
		assertEquals("2", text(a, R.id.mypageinfo_tv_sharecount));
		assertEquals("1", text(a, R.id.mypageinfo_tv_disseminatecount));
		assertEquals(List.of("page_reader"), rows(a, R.id.mypageinfo_tv_name));
		assertEquals(List.of("好看"), rows(a, R.id.mypageinfo_tv_content));

		// 又有人读了一次：下拉没有新评论，只提示，统计照样更新
		TestSupport.get("page.html?shareId=" + id);
		// A fourth read exists on the server; pulling must refresh the count to 4 while the
		// comment list, with nothing new, stays the same.
		pull(a, 400);
		TestSupport.waitFor(() -> "4".equals(text(a, R.id.mypageinfo_tv_readcount)));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("好看"), rows(a, R.id.mypageinfo_tv_content));
	}

	@Test
	public void commentAndReplyArePostedAndShown() throws Exception {
		int id = publish(2, 1, "甲");
		comment(id, "第一");
		MyPageInfoActivity a = openInfo(new Intent().putExtra("shareId", id).putExtra("modelName", "照片墙"), "1");
		EditText et = (EditText) a.findViewById(R.id.mypageinfo_et_content);
		View send = a.findViewById(R.id.mypageinfo_btn_send);
		send.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// 用户点了输入框（Robolectric 的 getCurrentFocus 只报告这里设的）
		et.requestFocus();
		shadowOf(a).setCurrentFocus(et);
		et.setText("写得好");
		send.performClick();
		TestSupport.waitFor(() -> rows(a, R.id.mypageinfo_tv_content).size() == 2);
		AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ok.isShowing());
		assertEquals("发表成功", shadowOf(ok).getMessage().toString());
		assertEquals(List.of("写得好", "第一"), rows(a, R.id.mypageinfo_tv_content));
		assertEquals("", et.getText().toString());
		assertEquals("2", text(a, R.id.mypageinfo_tv_disseminatecount));
		// 重新载入后的比例条按服务器的最大值算
		assertBar(a, R.id.mypageinfo_disseminate_top, 2, stats(id).getInt("dissMax"));
		ok.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// 点统计表头不是回复谁
		ListView lv = list(a.getWindow().getDecorView());
		// Position 1 is the second header row, so tapping it must not start a reply.
		lv.performItemClick(lv.getChildAt(1 - lv.getFirstVisiblePosition()), 1, lv.getItemIdAtPosition(1));
		assertEquals("", et.getText().toString());
		// 点别人的评论回复他
		tap(lv, 1);
		assertEquals("@page_reader@", et.getText().toString());
		et.append("谢谢");
		send.performClick();
		TestSupport.waitFor(() -> rows(a, R.id.mypageinfo_tv_content).size() == 3);
		assertEquals("@page_reader 谢谢", rows(a, R.id.mypageinfo_tv_content).get(0));
		// The newest comment on the server must record the owner replying to page_reader with the
		// text 谢谢.
		JSONObject reply = stats(id).getJSONArray("comments").getJSONObject(0);
		assertEquals("page_owner>page_reader replying 谢谢", reply.getString("commenterName") + ">"
				+ reply.getString("replyerName") + " " + reply.getString("type") + " " + reply.getString("comment"));
	}

	@Test
	public void olderCommentsLoadWhenPulledAtTheEnd() throws Exception {
		int id = publish(1, 1, "甲");
		comment(id, "评论1", "评论2", "评论3", "评论4", "评论5", "评论6", "评论7", "评论8", "评论9", "评论10", "评论11", "评论12");
		MyPageInfoActivity a = openInfo(new Intent().putExtra("shareId", id), "1");
		ListView lv = list(a.getWindow().getDecorView());
		// 两个表头 + 最新的 10 条 + 上拉加载行
		assertEquals(2 + 10 + 1, lv.getCount());
		// Scrolls to the last comment row so the upward pull happens at the end of the list.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(a, -400);
		TestSupport.waitFor(() -> lv.getCount() == 2 + 12 + 1);
		// Newest first: positions 2 to 13 hold 评论12 down to 评论1, so position 11 is 评论3 and
		// position 13 is 评论1.
		assertEquals("评论3", ((Comment) lv.getItemAtPosition(2 + 9)).getComment());
		assertEquals("评论1", ((Comment) lv.getItemAtPosition(2 + 11)).getComment());
	}

	@Test
	public void showPageOpensTheViewerAndTheInfinitePageItsEditor() throws Exception {
		int id = publish(5, 1, "甲");
		MyPageInfoActivity a = openInfo(new Intent().putExtra("shareId", id).putExtra("modelName", "时光轴"), "1");
		a.findViewById(R.id.myapgeinfo_btn_showpage).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(WebModelActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(id, show.getIntExtra("shareId", 0));
		// The viewer must get the shareUrl the server holds for the page.
		assertEquals(stats(id).getJSONObject("pageinfo").getString("shareUrl"), show.getStringExtra("url"));
		a.findViewById(R.id.myapgeinfo_btn_update).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(MakePageInfiniteUpdateActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("shareId", 0));
	}

	@Test
	public void rankingListsPagesByReadsAndOpensTheirStatistics() throws Exception {
		TestSupport.login("rank_author");
		// Sets the author's name and sex so that the ranking row can be checked against them.
		TestSupport.get("account/update?data=" + URLEncoder.encode("{\"userName\":\"排行作者\",\"userSex\":\"男\"}", "UTF-8"));
		int few = publish(4, 1, "甲");
		// few gets one read and many gets five, so many must rank above few.
		int many = publish(2, 3, "甲", "乙", "丙", "丁", "戊");

		RankingActivity r = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ListView lv = ranking(r);
		TestSupport.waitFor(() -> lv.getCount() > 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 第 0 行和最后一行是下拉、上拉的加载行
		List<Integer> order = new ArrayList<>();
		// Entries 1 to count-2 are pages, and each one's clickNum must not exceed the one above
		// it.
		for (int n = 1; n < lv.getCount() - 1; n++) {
			Ranking item = (Ranking) lv.getItemAtPosition(n);
			order.add(item.getShareId());
			assertTrue(n == 1 || item.getClickNum() <= ((Ranking) lv.getItemAtPosition(n - 1)).getClickNum());
		}
		int row = order.indexOf(many);
		assertTrue(row < order.indexOf(few));
		// Scrolling to the row first makes sure its view is laid out before getChildAt reads it.
		lv.setSelection(1 + row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View v = lv.getChildAt(1 + row - lv.getFirstVisiblePosition());
		assertEquals("排行作者", ((TextView) v.findViewById(R.id.ranking_item_tv_name)).getText().toString());
		assertEquals("男", ((TextView) v.findViewById(R.id.ranking_item_tv_sex)).getText().toString());
		int readMax = new JSONObject(TestSupport.get("page/ranking")).getInt("readMax");
		// The bar is 80*5/readMax floored at 10: readMax 20 gives 20, while readMax 50 gives 8,
		// raised to 10.
		assertEquals(Math.max(10, 80 * 5 / readMax), v.findViewById(R.id.rankingitem_read_top).getLayoutParams().width);

		tap(lv, row);
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(many, i.getIntExtra("shareId", 0));
		MyPageInfoActivity info = openInfo(i, "5");
		// Opened from the ranking, the statistics screen must show the author account block.
		assertTrue(info.findViewById(R.id.mypage_info_lin_acoount).isShown());
		assertEquals("3", text(info, R.id.mypageinfo_tv_sharecount));
	}

	@Test
	public void snapchatPageListsItsReadersWithTheDay() throws Exception {
		int id = publish(3, 1, "阿花", "阿草");
		// “我的作品”打开阅后即焚页面时用 page2.html（作者自己的视图）
		String url = stats(id).getJSONObject("pageinfo").getString("shareUrl").replace("page.html", "page2.html");
		Intent i = new Intent().putExtra("shareId", id).putExtra("modelName", "阅后即焚").putExtra("url", url);
		SnapchatInfoActivity a = Robolectric.buildActivity(SnapchatInfoActivity.class, i).setup().get();
		TestSupport.waitFor(() -> rows(a, R.id.mypageinfo_tv_name).size() == 2);
		// Readers appear newest first, so 阿草, who read second, is on top.
		assertEquals(List.of("阿草", "阿花"), rows(a, R.id.mypageinfo_tv_name));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(List.of(today, today), rows(a, R.id.mypageinfo_tv_time));
		assertEquals("2", text(a, R.id.mypageinfo_tv_readcount));
		// 又有人读了：下拉后新读者在最上面，统计和比例条按新数更新
		TestSupport.get("page.html?shareId=" + id);
		pull(a, 400);
		TestSupport.waitFor(() -> "3".equals(text(a, R.id.mypageinfo_tv_readcount)));
		// The anonymous read appears as 游客 at the top after the pull.
		assertEquals(List.of("游客", "阿草", "阿花"), rows(a, R.id.mypageinfo_tv_name));
		assertBar(a, R.id.mypageinfo_read_top, 3, stats(id).getInt("readMax"));

		a.findViewById(R.id.myapgeinfo_btn_showpage).performClick();
		assertEquals(url, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}

	/** 读者的头像：列表刷新后（头像已在内存缓存中）仍是头像，不被默认图盖掉 */
	@Test
	public void readerPhotoStaysAfterTheListIsRefreshed() throws Exception {
		int id = publish(3, 1);
		// This reader supplies a photo URL, so the row should end up showing that loaded picture.
		TestSupport.get("page.html?shareId=" + id + "&commenterName=A&commenterPhoto="
				+ URLEncoder.encode(TestSupport.server() + "img/reader.png", "UTF-8"));
		SnapchatInfoActivity a = Robolectric.buildActivity(SnapchatInfoActivity.class,
				new Intent().putExtra("shareId", id).putExtra("url", "x")).setup().get();
		ListView lv = list(a.getWindow().getDecorView());
		BooleanSupplier photo = () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				View row = lv.getChildAt(i);
				TextView name = (TextView) row.findViewById(R.id.mypageinfo_tv_name);
				if (name != null && "A".equals(name.getText().toString())) {
					Drawable d = ((ImageView) row.findViewById(R.id.mypageinfo_iv_icon)).getDrawable();
					// The photo counts as shown once the drawable exists and was not created from
					// R.drawable.test.
					return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.test;
				}
			}
			return false;
		};
		TestSupport.waitFor(photo);
		// A second read forces a refresh; afterwards the row, with its photo already cached, must
		// still pass the same check.
		TestSupport.get("page.html?shareId=" + id);
		pull(a, 400);
		TestSupport.waitFor(() -> "2".equals(text(a, R.id.mypageinfo_tv_readcount)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(photo.getAsBoolean());
	}
}
