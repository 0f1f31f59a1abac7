package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CEO 互动：帖子列表、帖子的评论、发评论、回复评论、评论的回复列表；填写文字界面
 */
@RunWith(RobolectricTestRunner.class)
public class CeoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("ceo_user");
	}

	private static CEOActivity open(Intent i) {
		return Robolectric.buildActivity(CEOActivity.class, i).setup().get();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
	}

	/** 列表各行中 id 为 viewId 的文字（表头除外） */
	private static List<String> texts(Activity a, int viewId) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView lv = list(a);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (lv.getPositionForView(row) >= lv.getHeaderViewsCount() && row.findViewById(viewId) != null) {
				out.add(((TextView) row.findViewById(viewId)).getText().toString());
			}
		}
		return out;
	}

	private static List<String> waitTexts(Activity a, int viewId, int count) {
		TestSupport.waitFor(() -> texts(a, viewId).size() == count);
		return texts(a, viewId);
	}

	private static View row(Activity a, int index) {
		ListView lv = list(a);
		return lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition() + index);
	}

	private static void tapRow(Activity a, int index) {
		ListView lv = list(a);
		View row = row(a, index);
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	/** 在列表上拖动：dy>0 下拉（更新），dy<0 上拉（加载更多） */
	private static void pull(Activity a, int dy) {
		View v = a.findViewById(R.id.pull_list);
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 打开界面启动的填写文字界面，输入 text 并确定，把结果交回 */
	private static MakeTextActivity write(Activity from, String text) {
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		MakeTextActivity m = Robolectric.buildActivity(MakeTextActivity.class, req).setup().get();
		((EditText) m.findViewById(R.id.make_text_et_content)).setText(text);
		m.getActionbarView().findViewById(R.id.actionbar_iv_right2).performClick();
		if (m.isFinishing()) {
			shadowOf(from).receiveResult(req, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		}
		return m;
	}

	@Test
	public void postsNewestFirstAndTapOpensPost() {
		CEOActivity ceo = open(new Intent().putExtra("type", CEOActivity.CEO_POST));
		assertEquals(List.of("分享有礼", "新模板上线了", "欢迎来到CEO论坛"), waitTexts(ceo, R.id.ceo_item_tv_title, 3));
		ShadowToast.reset();
		pull(ceo, 400);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("pull down " + ShadowToast.getTextOfLatestToast() + texts(ceo, R.id.ceo_item_tv_title));
		ShadowToast.reset();
		pull(ceo, -400);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("pull up " + ShadowToast.getTextOfLatestToast() + texts(ceo, R.id.ceo_item_tv_title));
		tapRow(ceo, 1);
		Intent i = shadowOf(ceo).getNextStartedActivity();
		System.out.println(i + " " + i.getExtras());
		CEOActivity post = open(i);
		TestSupport.waitFor(() -> ((TextView) post.findViewById(R.id.ceo_tv_content)).length() > 0);
		System.out.println(((TextView) post.findViewById(R.id.ceo_item_tv_title)).getText() + " "
				+ ((TextView) post.findViewById(R.id.ceo_tv_content)).getText());
		post.findViewById(R.id.ceo_btn_discuss).performClick();
		write(post, "  第一条评论 ");
		System.out.println(waitTexts(post, R.id.ceo_item_tv_content, 1));
		row(post, 0).findViewById(R.id.ceo_item_iv_reply).performClick();
		write(post, "回复一");
		tapRow(post, 0);
		CEOActivity replies = open(shadowOf(post).getNextStartedActivity());
		System.out.println(waitTexts(replies, R.id.ceo_item_tv_content, 1));
		row(replies, 0).findViewById(R.id.ceo_item_iv_reply).performClick();
		write(replies, "回复二");
		System.out.println(waitTexts(replies, R.id.ceo_item_tv_content, 2));
	}
}
