package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageInfoTest {
	String token;

	@Before
	public void setUp() throws Exception {
		token = TestSupport.login("page_owner");
	}

	static String http(String path, String token) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		URL url = new URL(base + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "token=" + token));
		try (InputStream in = ((HttpURLConnection) url.openConnection()).getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	int publish(int modelId, int shares, String... readers) throws Exception {
		int id = Integer.parseInt(http("page/new?modelId=" + modelId + "&modelStars=1", token));
		for (int i = 0; i < shares; i++) {
			http("page/share?shareId=" + id, token);
		}
		for (String r : readers) {
			http("page.html?shareId=" + id + "&commenterName=" + URLEncoder.encode(r, "UTF-8"), null);
		}
		return id;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
	}

	static List<String> texts(Activity a, int viewId) {
		ListView lv = list(a);
		Adapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(((TextView) ad.getView(i, null, lv).findViewById(viewId)).getText().toString());
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void explore() throws Exception {
		int id = publish(1, 2, "甲", "乙", "丙");
		String other = TestSupport.login("page_reader");
		http("page/comment?data=" + URLEncoder.encode("{\"shareId\":" + id + ",\"type\":\"commenting\",\"comment\":\"好看\"}", "UTF-8"), other);
		token = TestSupport.login("page_owner");
		org.robolectric.shadows.ShadowLog.stream = System.out;
		final int sid = id;
		com.pridavan.go2.http.Request.getInstance().findPageStatistics(RuntimeEnvironment.getApplication(), sid, "old", 0, new com.pridavan.go2.http.PageInfoRespons() {
			public void onSuccess(com.pridavan.go2.bean.PageData<com.pridavan.go2.bean.Comment> r) { System.out.println("DIAG ok " + r); }
			public void onFailure(int sc, org.apache.http.Header[] h, Throwable t, String raw, com.pridavan.go2.bean.PageData<com.pridavan.go2.bean.Comment> e) { System.out.println("DIAG fail " + sc + " " + raw); t.printStackTrace(System.out); }
		});
		TestSupport.waitFor(() -> false);
		Intent i = new Intent().putExtra("shareId", id).putExtra("modelName", "甜蜜相册");
		MyPageInfoActivity a = Robolectric.buildActivity(MyPageInfoActivity.class, i).setup().get();
		try { TestSupport.waitFor(() -> "3".equals(text(a, R.id.mypageinfo_tv_readcount))); } catch (AssertionError e) {
			System.out.println("DIAG read=" + text(a, R.id.mypageinfo_tv_readcount) + " toast=" + ShadowToast.getTextOfLatestToast() + " json=" + http("page/comments?shareId=" + id + "&method=old&id=0", token));
			throw e; }
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		System.out.println("share " + text(a, R.id.mypageinfo_tv_sharecount) + " diss " + text(a, R.id.mypageinfo_tv_disseminatecount));
		System.out.println("texts " + texts(a, R.id.mypageinfo_tv_content) + " children " + list(a).getChildCount() + " headers " + list(a).getHeaderViewsCount());
		View bar = a.findViewById(R.id.mypageinfo_read_top);
		System.out.println("bar " + bar.getWidth() + " parent " + ((View) bar.getParent()).getWidth());
		EditText et = (EditText) a.findViewById(R.id.mypageinfo_et_content);
		et.setText("写得好");
		a.findViewById(R.id.mypageinfo_btn_send).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TestSupport.waitFor(() -> texts(a, R.id.mypageinfo_tv_content).size() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		System.out.println("texts " + texts(a, R.id.mypageinfo_tv_content) + " children " + list(a).getChildCount());
		System.out.println("bar " + bar.getWidth() + " parent " + ((View) bar.getParent()).getWidth());
		ListView lv = list(a);
		for (int k = 0; k < lv.getChildCount(); k++) System.out.println("child " + k + " " + lv.getChildAt(k));
		lv.performItemClick(lv.getChildAt(3), 3, 0);
		System.out.println("et " + et.getText() + " focus " + a.getCurrentFocus());
	}
}
