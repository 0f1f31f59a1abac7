/*
 * Robolectric tests that log in as a fixed user and drive the CEO forum screens against the
 * server: the post list, a post with its comments, posting comments and replies through the
 * text-entry screen, opening a comment's reply list, and paging comments by pulling. Helpers reach
 * through the PullToRefreshListView to the wrapped BaseAdapter. They read one TextView per adapter
 * position by rendering each row, and they tap rows by their on-screen position after the header.
 * Every action that starts a load is followed by a TestSupport.waitFor on a condition and a short
 * main-looper idle, so assertions run only after the response is bound. Text is entered by
 * answering the pending started-for-result request with a typed result, not by running the text
 * screen.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.base.ui.BaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * CEO 互动：帖子列表、帖子和评论、发评论、回复评论、评论的回复列表、翻页；填写文字界面
 */
@RunWith(RobolectricTestRunner.class)
public class CeoTest {

	@Before
	public void setUp() throws Exception {
		// The author name asserted after posting a comment is this login name, so the two must
		// stay equal.
		TestSupport.login("ceo_user");
	}

	private static CEOActivity open(Intent i) {
		// setup() runs the activity to the resumed state; the intent's "type" extra selects what
		// the same activity class shows: post list, one post, or a comment's replies.
		return Robolectric.buildActivity(CEOActivity.class, i).setup().get();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
	}

	private static BaseAdapter<?> adapter(Activity a) {
		// ListView wraps its adapter in a HeaderViewListAdapter only when it has header or footer
		// views, so this cast depends on the pull list adding one.
		return (BaseAdapter<?>) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** 适配器里每一行 id 为 viewId 的文字，等到 ok 成立 */
	private static List<String> texts(Activity a, int viewId, Predicate<List<String>> ok) {
		// Each poll rebuilds the text list, so the predicate always sees current adapter data; the
		// idle lets any posted UI work settle before the final read.
		TestSupport.waitFor(() -> ok.test(texts(a, viewId)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(a, viewId);
	}

	private static List<String> texts(Activity a, int viewId) {
		ListView lv = list(a);
		List<String> out = new ArrayList<>();
		// The adapter is fetched again on every pass, and getView with a null convertView inflates
		// a fresh row, so off-screen items are read too.
		for (int i = 0; i < adapter(a).getCount(); i++) {
			out.add(((TextView) adapter(a).getView(i, null, lv).findViewById(viewId)).getText().toString());
		}
		return out;
	}

	/** 屏幕上第 index 行（表头之后） */
	private static View row(Activity a, int index) {
		ListView lv = list(a);
		// Children are counted from the first visible position, so the header count is shifted by
		// it; with one header and nothing scrolled, index 1 is child 2, and an off-screen row
		// gives null.
		return lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition() + index);
	}

	private static void tapRow(Activity a, int index) {
		ListView lv = list(a);
		// The tap uses the adapter position and item id of that row view, so the item-click
		// listener sees what a real tap would give it.
		int pos = lv.getPositionForView(row(a, index));
		lv.performItemClick(row(a, index), pos, lv.getItemIdAtPosition(pos));
	}

	private static void pull(Activity a, int dy) {
		TestSupport.pull(a.findViewById(R.id.pull_list), dy);
	}

	/** 在界面刚打开的填写文字界面写下 text；交回结果后等列表重新载入 */
	private static void write(Activity from, String text) {
		// This consumes the request started by the preceding click, so it must run before any
		// other activity is started; with no pending request it throws.
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		// The wait below compares list identity, so it finishes only when the adapter is given a
		// new data list, not when the old one is changed in place.
		List<?> old = adapter(from).getData();
		shadowOf(from).receiveResult(req, Activity.RESULT_OK, TestSupport.typed(req, text));
		TestSupport.waitFor(() -> adapter(from).getData() != old);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 帖子列表里点第 index 个帖子，返回它的评论界面 */
	private static CEOActivity openPost(int index) {
		ShadowToast.reset();
		// The post list is expected to hold exactly three posts, and the wait below blocks until
		// it does.
		CEOActivity ceo = open(new Intent().putExtra("type", CEOActivity.CEO_POST));
		texts(ceo, R.id.ceo_item_tv_title, l -> l.size() == 3);
		tapRow(ceo, index);
		// The tapped post opens as a second CEOActivity built from the started intent.
		CEOActivity post = open(shadowOf(ceo).getNextStartedActivity());
		// 正文和评论（没有评论时提示）都到了
		TestSupport.waitFor(() -> ((TextView) post.findViewById(R.id.ceo_tv_content)).length() > 0
				&& (adapter(post).getCount() > 0 || ShadowToast.getTextOfLatestToast() != null));
		return post;
	}

	private static void comment(int postId, String text) {
		// The comment is posted straight through the server, bypassing the UI; the text is not
		// URL-encoded, so only plain ASCII text like "c1" belongs here.
		TestSupport.get("post/comment?postId=" + postId + "&content=" + text);
	}

	@Test
	public void leftMenuOpensPostsNewestFirstAndTapOpensThePost() {
		MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// Menu position 1 is the CEO entry, as the left-menu test in MainFrameTest also checks.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		CEOActivity ceo = open(shadowOf(main).getNextStartedActivity());
		assertEquals(List.of("分享有礼", "新模板上线了", "欢迎来到CEO论坛"),
				texts(ceo, R.id.ceo_item_tv_title, l -> l.size() == 3));
		assertEquals(List.of("2014-09-20 20:00:00", "2014-09-10 10:30:00", "2014-09-01 09:00:00"),
				texts(ceo, R.id.ceo_item_tv_time));
		// 没有更新或更早的帖子：下拉、上拉都只提示，列表不变
		for (int dy : new int[] { 400, -400 }) {
			// Resetting first makes sure the awaited toast comes from this pull and not from the
			// previous one.
			ShadowToast.reset();
			pull(ceo, dy);
			TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(3, texts(ceo, R.id.ceo_item_tv_title).size());
		}

		// Posts are listed newest first, so row 1 is the middle post, whose title, time and body
		// are checked below.
		tapRow(ceo, 1);
		CEOActivity post = open(shadowOf(ceo).getNextStartedActivity());
		TestSupport.waitFor(() -> ((TextView) post.findViewById(R.id.ceo_tv_content)).length() > 0);
		assertEquals("新模板上线了", ((TextView) post.findViewById(R.id.ceo_item_tv_title)).getText().toString());
		assertEquals("2014-09-10 10:30:00", ((TextView) post.findViewById(R.id.ceo_item_tv_time)).getText().toString());
		assertEquals("时光轴、投票和美文模板都可以用了，快去试试吧。",
				((TextView) post.findViewById(R.id.ceo_tv_content)).getText().toString());
	}

	@Test
	public void newCommentAppearsAfterPosting() {
		CEOActivity post = openPost(0);
		post.findViewById(R.id.ceo_btn_discuss).performClick();
		// The leading and trailing spaces are sent on purpose; the assertion expects the stored
		// comment to be trimmed, and to appear at row 0 because comments are listed newest first.
		write(post, "  第一条评论 ");
		assertEquals("第一条评论", texts(post, R.id.ceo_item_tv_content).get(0));
		assertEquals("ceo_user", texts(post, R.id.ceo_item_tv_title).get(0));
	}

	@Test
	public void replyToCommentThenReplyInItsReplyList() {
		CEOActivity post = openPost(1);
		post.findViewById(R.id.ceo_btn_discuss).performClick();
		write(post, "评论");
		// Row 0 is the comment just written; its reply icon opens the same text-entry request flow
		// as the discuss button.
		row(post, 0).findViewById(R.id.ceo_item_iv_reply).performClick();
		write(post, "回复一");

		// Tapping the comment itself, not its reply icon, opens its reply list as a new
		// CEOActivity with type CEO_REPLY.
		tapRow(post, 0);
		Intent i = shadowOf(post).getNextStartedActivity();
		assertEquals(CEOActivity.CEO_REPLY, i.getIntExtra("type", 0));
		CEOActivity replies = open(i);
		assertEquals(List.of("回复一"), texts(replies, R.id.ceo_item_tv_content, l -> !l.isEmpty()));
		row(replies, 0).findViewById(R.id.ceo_item_iv_reply).performClick();
		write(replies, "回复二");
		// Replies are listed newest first as well, so the reply made inside the reply list comes
		// before the one made from the post.
		assertEquals(List.of("回复二", "回复一"), texts(replies, R.id.ceo_item_tv_content));
	}

	@Test
	public void pullUpLoadsOlderCommentsAndPullDownNewerOnes() {
		// Eleven comments go to postId 1, which the assertions below show to be the third row, the
		// oldest post; this is one more than a first page holds.
		for (int n = 1; n <= 11; n++) {
			comment(1, "c" + n);
		}
		CEOActivity post = openPost(2);
		List<String> page = texts(post, R.id.ceo_item_tv_content, l -> l.size() == 10);
		// The first page shows ten comments, newest first, so c11 through c2, and c1 is left for
		// the next page.
		assertEquals(List.of("c11", "c2"), List.of(page.get(0), page.get(9)));
		ListView lv = list(post);
		// 滑到最后一条评论（其后是不能选中的上拉加载行），再上拉加载更早的
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(post, -400);
		// Pulling up appends the older page, so c1 lands at index 10, after the ten already shown.
		assertEquals("c1", texts(post, R.id.ceo_item_tv_content, l -> l.size() == 11).get(10));

		// A comment added after the screen has loaded is only seen when the list pulls down from
		// its top, so the selection moves to 0 first.
		comment(1, "c12");
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(post, 400);
		List<String> all = texts(post, R.id.ceo_item_tv_content, l -> l.size() == 12);
		// The newer comment is put in front, giving twelve items from c12 down to c1.
		assertEquals(List.of("c12", "c11", "c1"), List.of(all.get(0), all.get(1), all.get(11)));
	}

	@Test
	public void textScreenRefusesEmptyTextAndCutsAtTheLimit() {
		CEOActivity post = openPost(1);
		post.findViewById(R.id.ceo_btn_discuss).performClick();
		Intent req = shadowOf(post).getNextStartedActivityForResult().intent;
		// The text screen is built directly from the captured request intent, so it gets the same
		// extras, including the length limit, as a real launch.
		MakeTextActivity m = Robolectric.buildActivity(MakeTextActivity.class, req).setup().get();
		EditText et = (EditText) m.findViewById(R.id.make_text_et_content);
		et.setText("   ");
		m.findViewById(R.id.actionbar_iv_right2).performClick();
		// A whitespace-only text counts as empty: the screen stays open and shows a toast instead
		// of returning a result.
		assertFalse(m.isFinishing());
		assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
		// 评论最多 100 字
		et.setText("字".repeat(120));
		// The field itself stops input at 100 characters, so 120 typed characters leave exactly
		// 100 and a remaining-count hint of 0.
		assertEquals(100, et.length());
		assertEquals("您还可以输入 0 个字", ((TextView) m.findViewById(R.id.make_text_tv_hint)).getText().toString());
	}
}
