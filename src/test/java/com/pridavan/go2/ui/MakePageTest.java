/*
 * Drives the page-making screens end to end under Robolectric with native graphics. Each test
 * opens a maker activity and fills items by clicking tagged views, answering started activities or
 * cropping through TestSupport. It then publishes and shares, and checks what the server at
 * TestSupport.server() stored and which shortcut was made. setUp logs in, fixes the width
 * preference at 320, reports 512 MiB of memory and registers MediaScanner before every test, so
 * the crop, recording and camera paths all start from the same conditions. The private helpers
 * turn repeated steps into single calls: record holds the recording button, run feeds
 * SelectImageActivity a camera photo, and items, item and field read back what the server holds
 * for a share.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.*;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.ui.widget.MusicDialog;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.*;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 模板制作(头像/照片、多图)：填写各项、裁剪图片、发布、分享、桌面快捷方式
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakePageTest {

	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.login("maker9");
		// Expected widths scale by this value: an image 600 wide is expected at 600*320/720, which
		// is 266 after integer division.
		SharedPreferencesUtil.put("width", 320f);
		// 512L << 20 is 536,870,912 bytes; cropReturnsFileOfAskedFrame lowers it to 0 to reach the
		// system-crop branch.
		TestSupport.memory(512L << 20);
		// Every media source reports a 2000 ms duration and no preparation delay, so recordings
		// can be played back; one test later swaps in a provider that returns null.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** 系统的媒体扫描：相机输出文件的地址就用文件本身的 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method name, with the file Uri of the path passed as
		 * arg, stored under EXTRA_STREAM; the other operations return null or 0.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 照片模板：文字、裁剪的照片、录音、分享图片 → 只传改过的项，一项接一项，再分享 → 地址到微信 → 快捷方式 */
	@Test
	public void showTemplateIsPublishedSharedToWeixinWithShortcut() throws Exception {
		// Model 1 of type "show" is expected to lay out two flipper pages.
		MakePageFaceActivity a = maker(MakePageFaceActivity.class, 1, "show");
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getChildCount() == 2);
		// Tag 102 is a text item: its click starts an editor activity, whose result is answered
		// with typed text.
		flipper.findViewWithTag(102).performClick();
		Intent text = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(text, Activity.RESULT_OK, TestSupport.typed(text, "我们的第一张合照"));
		flipper.findViewWithTag(101).performClick();
		// The cropped photo is scaled: 600*320/720 = 192000/720, which integer division makes 266.
		assertEquals(600 * 320 / 720, TestSupport.crop(a, 101).<CliV>getParcelableExtra("value").getWidth());
		// 滑到第二页，按住录音、松开、确定
		TestSupport.swipe(flipper, 280, 40, 400);
		assertEquals(1, flipper.getDisplayedChild());
		flipper.findViewWithTag(105).performClick();
		record(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.music_dialog_btn_ok).performClick();
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_iv_image).performClick();
		// The share image, tag 999, keeps its full 600 width, unlike item 101.
		assertEquals(600, TestSupport.crop(a, 999).<CliV>getParcelableExtra("value").getWidth());
		// Cleared so that the URL read next can only come from this Weixin click.
		WXAPIFactory.lastSent = null;
		share.findViewById(R.id.share_weixin).performClick();
		String url = TestSupport.weixinUrl();
		int shareId = Integer.parseInt(Uri.parse(url).getQueryParameter("shareId"));
		assertEquals(TestSupport.server() + "page.html?shareId=" + shareId, url);
		// 模板原图 103 没改不上传；各项按序号先后，都在 upValue 之后，分享图片(upShareValue)在最后
		JsonArray items = items(shareId);
		assertEquals("[101,102,104,105]", field(items, "paramId"));
		assertTrue(item(items, 0, "resourceUrl").startsWith(TestSupport.server() + "file/"));
		assertEquals("我们的第一张合照", item(items, 1, "resourceUrl"));
		assertEquals("我们的故事", item(items, 2, "resourceUrl"));
		assertTrue(item(items, 3, "resourceUrl").endsWith(".mp3"));
		// Resource ids grow in upload order, so the share record must come before the first item.
		assertTrue(shareId < Integer.parseInt(item(items, 0, "resourceId")));
		int last = Integer.parseInt(item(items, 3, "resourceId"));
		String mine = TestSupport.get("page/list?id=0");
		// The regex keeps only the digits after /file/ that follow this share's entry in the list,
		// so for ..."shareId":57,.../file/63... it yields 63, which must exceed the last item's id
		// because the share picture is sent last.
		assertTrue(last < Integer.parseInt(mine.replaceAll(".*\"shareId\":" + shareId + ",.*?/file/(\\d+).*", "$1")));
		// 微信答复，提示分享成功；桌面快捷方式打开页面统计
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent target = TestSupport.shortcut();
		assertEquals(MyPageInfoActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(shareId, target.getIntExtra("shareId", 0));
		assertEquals(url, target.getStringExtra("url"));
	}

	/** 阅后即焚：相机预览可关掉，头像从相册选，上传的是头像框的画面；分享到 QQ，快捷方式打开读者列表 */
	@Test
	public void snapchatFaceIsUploadedSharedToQqWithReadersShortcut() throws Exception {
		// The snapchat model lays out a single page holding the face view with id 99999.
		MakePageFaceActivity a = maker(MakePageFaceActivity.class, 3, "snapchat");
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getChildCount() == 1);
		View face = flipper.findViewById(99999);
		face.performClick();
		// Choice 0 opens the camera preview; back closes it and leaves the face view visible for
		// another try.
		TestSupport.choose(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.make_page_btn_camera).getVisibility());
		a.onBackPressed();
		assertEquals(View.VISIBLE, face.getVisibility());
		face.performClick();
		// Choice 1 goes to the album, which is answered with a 400x300 PNG.
		TestSupport.choose(1);
		Intent album = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TestSupport.png(400, 300))));
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> a.isLoadOk);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		TestSupport.waitFor(() -> TestSupport.shortcut() != null);
		Intent qq = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		int shareId = Integer.parseInt(Uri.parse(qq.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("shareId"));
		JsonArray items = items(shareId);
		assertEquals("[301,302]", field(items, "paramId"));
		Bitmap shot = BitmapFactory.decodeStream(new URL(item(items, 0, "resourceUrl")).openStream());
		// The upload is the frame's picture, not the album file: 400*320/720 is 177 after integer
		// division.
		assertEquals(400 * 320 / 720, shot.getWidth());
		Intent target = TestSupport.shortcut();
		assertEquals(SnapchatInfoActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(TestSupport.server() + "page2.html?shareId=" + shareId, target.getStringExtra("url"));
	}

	/** 裁剪：相机照片按矩形框、圆形框裁出所要大小的文件；内存不足时交给系统裁剪，结果是给它的文件 */
	@Test
	public void cropReturnsFileOfAskedFrame() throws Exception {
		// Type 2 takes the camera path; run supplies a 400x300 photo, and the result file must
		// match the asked frame, 200x120.
		Intent i = new Intent(app, SelectImageActivity.class).putExtra("value", new CliV(0, 0, 200, 120)).putExtra("type", 2);
		assertEquals("200x120", size(run(Robolectric.buildActivity(SelectImageActivity.class, i).setup().get())));
		// The same intent is reused, so isCircle and the 90x90 frame also stay set for the third
		// activity.
		i.putExtra("value", new CliV(0, 0, 90, 90)).putExtra("isCircle", true);
		assertEquals("90x90", size(run(Robolectric.buildActivity(SelectImageActivity.class, i).setup().get())));
		// With no memory reported and type 1, the activity starts an external crop intent instead
		// of cropping itself.
		TestSupport.memory(0);
		SelectImageActivity s = Robolectric.buildActivity(SelectImageActivity.class, i.putExtra("type", 1)).setup().get();
		Intent system = shadowOf(s).getNextStartedActivity();
		assertEquals(90, system.getIntExtra("outputX", 0));
		File out = new File(((Uri) system.getParcelableExtra("output")).getPath());
		// Plays the system crop by placing a file at the output Uri; the returned path must be
		// that file.
		TestSupport.png(90, 90).renameTo(out);
		shadowOf(s).receiveResult(system, Activity.RESULT_OK, new Intent());
		assertEquals(out.getPath(), shadowOf(s).getResultIntent().getStringExtra("path"));
	}

	/** 多图模板：预览页的笔打开制作页；滑动翻页填三张照片、“旋转”效果、分享图片 → 发布 → 分享到微博，不建快捷方式 */
	@Test
	public void slideshowIsPublishedWithChosenEffectAndSharedToWeibo() throws Exception {
		String sample = TestSupport.server() + "templet/4.html";
		WebShowActivity w = Robolectric.buildActivity(WebShowActivity.class, new Intent(app, WebShowActivity.class)
				.putExtra("modelId", 4).putExtra("modelName", "音乐相册").putExtra("url", sample)).setup().get();
		assertEquals(sample, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		// The pen button must finish the preview and start the maker with the intent read next.
		w.findViewById(R.id.actionbar_iv_right2).performClick();
		assertTrue(w.isFinishing());
		Intent make = shadowOf(w).getNextStartedActivity();
		MakePageImagesActivity a = Robolectric.buildActivity(MakePageImagesActivity.class, make).setup().get();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getChildCount() == 3);
		// 点当前页的加号选照片，在页面别处左滑到下一页
		for (int paramId = 402; paramId <= 404; paramId++) {
			flipper.getCurrentView().findViewById(R.id.flipper_image_add).performClick();
			TestSupport.crop(a, paramId);
			TestSupport.swipe(flipper, 280, 40, 30);
		}
		// The effect chosen here must reach the server as actionFlag "rotate" on the first item
		// only.
		a.findViewById(R.id.radio1).performClick();
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_iv_image).performClick();
		String picture = TestSupport.crop(a, 999).getStringExtra("path");
		share.findViewById(R.id.share_weibo).performClick();
		Intent[] weibo = new Intent[1];
		// Started activities are popped until one carries a share extra, so any others still
		// queued are skipped; the one-slot array lets the lambda store the match.
		TestSupport.waitFor(() -> (weibo[0] = shadowOf(a).getNextStartedActivity()) != null && weibo[0].hasExtra("share"));
		assertEquals(picture, weibo[0].<Share>getParcelableExtra("share").getSharePicture());
		// WXEntryActivity is built from the Weibo intent and is expected to send the request
		// recorded in WeiboShareSDK.lastSent.
		Robolectric.buildActivity(WXEntryActivity.class, weibo[0]).setup();
		TestSupport.waitFor(() -> WeiboShareSDK.lastSent != null);
		String url = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastSent).multiMessage.mediaObject.actionUrl;
		JsonArray items = items(Integer.parseInt(Uri.parse(url).getQueryParameter("shareId")));
		assertEquals("[402,403,404]", field(items, "paramId"));
		assertEquals("[\"rotate\",null,null]", field(items, "actionFlag"));
		// A Weibo share creates no shortcut.
		assertNull(TestSupport.shortcut());
	}

	/** 多图模板：没填完就点了分享，之后录音、给空着的页选照片照样填得上 */
	@Test
	public void slideshowItemsLeftEmptyAtAShareCanStillBeFilled() throws Exception {
		MakePageImagesActivity a = maker(MakePageImagesActivity.class, 4, "pages");
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getChildCount() == 3);
		flipper.getCurrentView().findViewById(R.id.flipper_image_add).performClick();
		TestSupport.crop(a, 402);
		a.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> a.isLoadOk);
		// Cancelling the share dialog leaves the half-filled pages editable.
		ShadowDialog.getLatestDialog().cancel();
		a.findViewById(R.id.makepage_images_iv_mack).performClick();
		record(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.music_dialog_btn_ok).performClick();
		// After the share attempt, the second page must still accept a photo.
		TestSupport.swipe(flipper, 280, 40, 30);
		flipper.getCurrentView().findViewById(R.id.flipper_image_add).performClick();
		TestSupport.crop(a, 403);
		assertNotNull(((ImageView) flipper.getCurrentView().findViewById(R.id.flipper_image_target)).getDrawable());
	}

	/** 录音框：确定只交出一次录音；放不了的录音不会让它一再重试 */
	@Test
	public void musicDialogHandsOverARecordingOnceAndSurvivesOneThatCannotPlay() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<>();
		// Every recording the dialog hands over is appended to got.
		MusicDialog music = new MusicDialog(host, got::add);
		music.show(1);
		Dialog d = ShadowDialog.getLatestDialog();
		record(d);
		d.findViewById(R.id.music_dialog_btn_ok).performClick();
		// Idling runs any posted work before the count is checked, so a second hand-over would
		// show up as size 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertTrue(got.get(0).endsWith(".mp3"));

		// From here no source can be played; the dialog must still settle on a length of 0" rather
		// than retrying.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		MusicDialog broken = new MusicDialog(host, got::add);
		broken.show(2);
		record(ShadowDialog.getLatestDialog());
		assertEquals("0\"", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.music_dialog_tv_length)).getText().toString());
	}

	/** 第一次拍照时应用文件夹还没有：照片文件夹连同它建好；裁不出图（裁剪框为 0）时不当作选好了 */
	@Test
	public void cameraMakesItsFolderAndACropThatFailsIsCancelled() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "iapp");
		if (dir.exists()) {
			try (Stream<Path> all = Files.walk(dir.toPath())) {
				// Reverse order visits children before their folders, so each folder is already
				// empty when it is deleted.
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// A 0x0 frame leaves nothing to crop.
		Intent i = new Intent(app, SelectImageActivity.class).putExtra("value", new CliV(0, 0, 0, 0)).putExtra("type", 2);
		SelectImageActivity s = Robolectric.buildActivity(SelectImageActivity.class, i).setup().get();
		// Creating the activity alone has to build iapp/photo.
		assertTrue(new File(dir, "photo").isDirectory());
		run(s);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
	}

	/** 按住录音框的按钮，稍后松开 */
	private static void record(Dialog d) throws InterruptedException {
		View play = d.findViewById(R.id.music_dialog_iv_play);
		// Both events carry down and event time 0; the 100 ms real sleep gives the recorder time
		// between press and release.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(100);
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private <T extends Activity> T maker(Class<T> c, int modelId, String type) {
		// Every maker gets modelStars 1 and the same name; only id and type vary.
		return Robolectric.buildActivity(c, new Intent(app, c).putExtra("modelId", modelId).putExtra("modelName", "模板")
				.putExtra("modelStars", 1).putExtra("modelType", type)).setup().get();
	}

	/** 相机给出一张 400x300 的照片，点确定，等裁剪结果 */
	private static Intent run(SelectImageActivity s) throws Exception {
		Intent pick = shadowOf(s).getNextStartedActivity();
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder is created so that renameTo can move the PNG to the path the activity
		// asked the camera for.
		out.getParentFile().mkdirs();
		TestSupport.png(400, 300).renameTo(out);
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent());
		s.findViewById(R.id.actionbar_iv_right2).performClick();
		// Cropping ends by finishing the activity, so the result intent is read only after
		// isFinishing turns true.
		TestSupport.waitFor(s::isFinishing);
		return shadowOf(s).getResultIntent();
	}

	private static String size(Intent result) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are allocated just to read the size.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(result.getStringExtra("path"), o);
		return o.outWidth + "x" + o.outHeight;
	}

	/** 服务器上该页面的各项，按收到的先后 */
	private static JsonArray items(int shareId) {
		// Reads the list array from the page/items response for this share.
		return new JsonParser().parse(TestSupport.get("page/items?shareId=" + shareId)).getAsJsonObject().getAsJsonArray("list");
	}

	private static String item(JsonArray items, int i, String name) {
		// The member must exist: a missing one makes get return null and the call throws.
		return items.get(i).getAsJsonObject().get(name).getAsString();
	}

	/**
	 * Collects one member from every item into a JSON array string such as [101,102,104,105];
	 * items lacking it add JSON null, shown as null in ["rotate",null,null].
	 */
	private static String field(JsonArray items, String name) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			out.add(e.getAsJsonObject().get(name));
		}
		return out.toString();
	}
}
