/*
 * Drives the account screens end to end under Robolectric against the stub server. It covers phone
 * registration and login, and the input checks on both forms. It covers profile editing with
 * birthday, cropped avatar and email validation, then shows the saved data online and offline. It
 * also covers the full-screen image viewer and the purchased-templates tab of the right menu.
 * Tests fill fields and click views through text and fill, then wait on toasts, finishing screens
 * or started intents with TestSupport.waitFor. info asks the server for the saved token's account,
 * so it also proves a stored token still works.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.AccountInfoRespon;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.fragment.RightFragment;
import com.pridavan.go2.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 手机号注册与登录、个人中心、看大图、已购模板
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Application context, used for strings and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Replaces the text of the EditText with the given id in a.
	 */
	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Chooses the login or registration form's ids by the login flag, enters phone and password,
	 * and submits. Validation toasts appear synchronously; network results arrive later.
	 */
	private static void fill(Activity a, boolean login, String phone, String pwd) {
		text(a, login ? R.id.login_account_et_phone : R.id.request_account_et_phone, phone);
		text(a, login ? R.id.login_account_et_passoword : R.id.request_account_et_password, pwd);
		a.findViewById(login ? R.id.login_account_btn_request : R.id.request_account_btn_request).performClick();
	}

	/** 服务器是否认得保存的 token（不认则 401，回调不到 onSuccess） */
	private static UserBean info() {
		final UserBean[] me = new UserBean[1];
		Request.getInstance().getAccountInfo(RuntimeEnvironment.getApplication(), new AccountInfoRespon() {
			@Override
			public void onSuccess(UserBean response) {
				me[0] = response;
			}
		});
		// Blocks until onSuccess runs; for an unknown token it never does, and waitFor fails after
		// 60 s.
		TestSupport.waitFor(() -> me[0] != null);
		return me[0];
	}

	@Test
	public void registerFromLoginScreenThenLoginReachesMainWithAWorkingToken() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The right action-bar text on the login screen opens registration.
		login.findViewById(R.id.actionbar_tv_right).performClick();
		Intent toReg = shadowOf(login).getNextStartedActivity();
		assertEquals(RequestActivity.class.getName(), toReg.getComponent().getClassName());
		Activity reg = Robolectric.buildActivity(RequestActivity.class, toReg).setup().get();
		fill(reg, false, "13800000001", "abc123");
		// Registration closes its screen on success.
		TestSupport.waitFor(reg::isFinishing);

		// Logs in on the original login screen with the account just registered.
		fill(login, true, "13800000001", "abc123");
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainFrameActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Login must have saved the same token in memory and in preferences.
		assertEquals(MyApplication.getToken(), SharedPreferencesUtil.getToken());
		assertNotNull(info());
	}

	@Test
	public void loginAndRegistrationRefuseBadPhoneBadPasswordAndATakenPhone() throws Exception {
		// The same bad-input checks run on both forms.
		for (Class<? extends Activity> c : new Class[] { LoginActivity.class, RequestActivity.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			boolean login = c == LoginActivity.class;
			// Ten digits is rejected as a phone number.
			fill(a, login, "1380000000", "abc123");
			assertEquals("手机格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
			// A five-character password is rejected; the phone here is valid, so this toast shows
			// the password check itself.
			fill(a, login, "13800000002", "abc12");
			assertEquals("密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
			// After draining the looper nothing has been started, so neither form moved on to
			// another screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// 已被注册（密码不同）的手机号：说明原因，留在注册界面
		TestSupport.login("13800000003");
		// login registered this phone with password 123456, so registering it again with abc123 is
		// refused.
		Activity reg = Robolectric.buildActivity(RequestActivity.class).setup().get();
		fill(reg, false, "13800000003", "abc123");
		TestSupport.waitFor(() -> "注册失败：账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the registration screen stays open.
		assertFalse(reg.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileRefusesABadEmailThenSavesAnEditShownFromServerAndOffline() throws Exception {
		TestSupport.login("13800000004");
		PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		View name = p.findViewById(R.id.personal_et_name);
		// Fields start read-only; the right action-bar image turns on edit mode, and a successful
		// save turns it off again.
		assertFalse(name.isEnabled());
		p.findViewById(R.id.actionbar_iv_right2).performClick();
		assertTrue(name.isEnabled());
		text(p, R.id.personal_et_name, "张三");
		p.findViewById(R.id.personal_rb_man).performClick();
		text(p, R.id.personal_et_job, "设计师");
		text(p, R.id.personal_et_address, "深圳");
		text(p, R.id.personal_et_introduce, "你好");
		// 生日：日期窗口选 1990-05-20
		p.findViewById(R.id.personal_tv_date).performClick();
		// The birthday picker lives in a popup window, reached through the latest PopupWindow.
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) window.findViewById(R.id.date_window_picker)).updateDate(1990, 4, 20);
		window.findViewById(R.id.date_window_btn_ok).performClick();
		// DatePicker months count from 0, so month 4 is shown as 05.
		assertEquals("1990-05-20", ((TextView) p.findViewById(R.id.personal_tv_date)).getText().toString());
		// 头像：相册里选一张，裁剪
		TestSupport.memory(512L << 20);
		// 512L << 20 bytes (512 MB) of free memory keeps cropping inside the app. Tapping the
		// avatar opens the photo chooser.
		p.findViewById(R.id.personal_iv_head).performClick();
		// crop asserts that the profile screen asked for the crop with request code 999.
		TestSupport.crop(p, 999);

		// An address with no dot in its domain is rejected by the email check with a toast.
		text(p, R.id.personal_et_email, "zs@example");
		p.findViewById(R.id.actionbar_iv_right2).performClick();
		assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
		text(p, R.id.personal_et_email, "zs@example.com");
		p.findViewById(R.id.actionbar_iv_right2).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful save ends edit mode.
		assertFalse(name.isEnabled());

		UserBean stored = SharedPreferencesUtil.getUser();
		// Choosing the man radio button is saved as 男.
		assertEquals("男", stored.getUserSex());
		// userAge is checked as the current year minus the birth year 1990, with no month or day
		// adjustment.
		assertTrue(SharedPreferencesUtil.get("user_info")
				.contains("\"userAge\":" + (Calendar.getInstance().get(Calendar.YEAR) - 1990)));
		UserBean server = info();
		assertEquals("zs@example.com", server.getUserEmail());
		// The avatar was uploaded, and its address is served from the server's file/ path.
		assertTrue(server.getUserPhoto().startsWith(app.getString(R.string.server_url) + "file/"));
		Bitmap head = BitmapFactory.decodeStream(new URL(server.getUserPhoto()).openStream());
		int c = head.getPixel(head.getWidth() / 2, head.getHeight() / 2);
		// 存成 JPEG，颜色略有出入
		for (int shift = 0; shift < 32; shift += 8) {
			// Compares each of the four 8-bit channels (shifts 0, 8, 16, 24) with a tolerance of
			// 8.
			assertEquals(TestSupport.PHOTO >>> shift & 0xFF, c >>> shift & 0xFF, 8);
		}

		// 再打开：联网时显示服务器上的资料，断网时显示保存的资料
		Activity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Reopened online, the screen fills its fields from the server asynchronously, hence the
		// wait.
		TestSupport.waitFor(() -> "张三".equals(((EditText) again.findViewById(R.id.personal_et_name)).getText().toString()));
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.personal_rb_man)).isChecked());
		// With no active network, the screen falls back to the user_info saved earlier.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// No wait is needed: the offline data is shown during setup.
		assertEquals("设计师", ((EditText) offline.findViewById(R.id.personal_et_job)).getText().toString());
	}

	/** 断网、又没保存过资料时打开个人中心：各项空着 */
	@Test
	public void profileOpenedOfflineWithNothingSavedStaysEmpty() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Empty text, rather than any placeholder or error text.
		assertEquals("", ((EditText) offline.findViewById(R.id.personal_et_name)).getText().toString());
	}

	@Test
	public void imageViewerShowsTheGivenImagesFromThePosition() {
		String base = TestSupport.server();
		// position 1 is the second image, so the counter reads 2/3.
		Intent i = new Intent(app, ShowWebImageActivity.class).putExtra("position", 1)
				.putExtra("imageSrc", new String[] { base + "img/a.png", base + "img/b.png", base + "img/c.png" });
		Activity v = Robolectric.buildActivity(ShowWebImageActivity.class, i).setup().get();
		TextView count = v.findViewById(R.id.tv_zoom_image_count);
		// The counter is set asynchronously, so the test waits for the expected text.
		TestSupport.waitFor(() -> "2/3".equals(count.getText().toString()));
		ViewPager pager = v.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		v.findViewById(R.id.iv_zoom_image_exit).performClick();
		// The exit button finishes the viewer.
		assertTrue(v.isFinishing());

		// 取不到的图片：提示并关闭
		i.putExtra("imageSrc", new String[] { base + "nothing.png" });
		// Reuses the same intent and position, now with a single unreachable address.
		Activity bad = Robolectric.buildActivity(ShowWebImageActivity.class, i).setup().get();
		TestSupport.waitFor(bad::isFinishing);
		// A failed load shows a toast and closes the viewer.
		assertEquals("图片请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	/** 右侧菜单第二页：先点“已购模板”再让它加载（加载时可见，空列表才提示） */
	private static GridView purchases() {
		// A bare FragmentActivity hosts RightFragment, so the test needs no main screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RightFragment.newInstance())
				.commit();
		// executePendingTransactions attaches the fragment so its views exist before the tab is
		// clicked.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.menuright_tabs2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = host.findViewById(R.id.menuright_viepager);
		assertEquals(1, pager.getCurrentItem());
		// Takes the second page's fragment view to reach its pull-to-refresh grid.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		return ((PullToRefreshGridView) page.findViewById(R.id.gridview)).getRefreshableView();
	}

	@Test
	public void purchasedTabIsEmptyUntilAPurchaseIsRecordedAndOpensTheMaker() throws Exception {
		TestSupport.login("13800000005");
		GridView grid = purchases();
		// With no purchases, the tab shows toast_notdata and the grid stays empty.
		TestSupport.waitFor(() -> app.getString(R.string.toast_notdata).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getAdapter().getCount());

		// Records a purchase of template 100 directly in the server; a new menu instance then
		// loads it.
		StubServer.recordPurchase("13800000005", 100);
		GridView bought = purchases();
		// Waits until exactly one row has been laid out.
		TestSupport.waitFor(() -> bought.getChildCount() == 1);
		View row = bought.getChildAt(0);
		assertEquals("默契大考验", ((TextView) row.findViewById(R.id.mypage_item_tv_name)).getText().toString());
		// The price is shown with a ￥ prefix and one decimal place.
		assertEquals("￥6.0", ((TextView) row.findViewById(R.id.mypage_item_tv_money)).getText().toString());
		// The star row holds two children, matching modelStars 2 in the intent below.
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.mypage_item_lin_stat)).getChildCount());
		// Clicking the row with id 100 starts the maker with that template's id and star count.
		bought.performItemClick(row, 0, 100);
		Intent maker = shadowOf((Activity) bought.getContext()).getNextStartedActivity();
		assertEquals(MakePageQuestionActivity.class.getName(), maker.getComponent().getClassName());
		assertEquals(100, maker.getIntExtra("modelId", 0));
		assertEquals(2, maker.getIntExtra("modelStars", 0));
	}
}
