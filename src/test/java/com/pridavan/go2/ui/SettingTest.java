/*
 * Robolectric tests of SettingActivity's menu rows. Row 0 opens the company info screen, where
 * calling needs confirmation, mail goes straight out, and a missing mail client gives a toast. Row
 * 1 empties the app folder on external storage after confirmation. Row 2 asks the stub server for
 * a version: a newer one leads to a dialog, a download and an install intent, and the same version
 * leads to a toast. setUp builds a fresh activity for every test, and any asynchronous result is
 * awaited through TestSupport.waitFor before it is asserted.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.TestSupport;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.utils.UpdateVersionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置：关于我们（拨号、发邮件）、清除缓存、检查更新并下载安装包
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Rebuilt in setUp, so each test starts from a newly created activity with no started intents
	 * or dialogs.
	 */
	private SettingActivity setting;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// 别的测试里未答完的检查会留下这个标志
		UpdateVersionUtil.isRequesting = false;
		// setup() runs the full create/start/resume sequence, so the menu list is laid out and
		// clickable before any test taps it.
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Fires the list's item-click listener with no row view and with the position also used as the
	 * id, so the listener must rely only on the position or id. Nothing happens if the list has no
	 * listener.
	 */
	private static void tap(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, position);
	}

	@Test
	public void aboutRowsCallAfterConfirmAndOpenMail() {
		// Robolectric only records the activities that are started, so the test rebuilds
		// CompanyInfoActivity itself from the recorded intent.
		tap(setting, R.id.menu_list, 0);
		Intent i = shadowOf(setting).getNextStartedActivity();
		CompanyInfoActivity about = Robolectric.buildActivity(CompanyInfoActivity.class, i).setup().get();
		// The expected phone number and address are read from the same resources the screen uses,
		// so changing them in the resources does not break the test.
		String tel = about.getString(R.string.company_tel), email = about.getString(R.string.company_email);

		tap(about, R.id.lv_company_info, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要拨打：" + tel + "吗?", ((TextView) d.findViewById(R.id.alert_content)).getText().toString());
		// No call may start until the confirmation dialog is accepted.
		assertNull(shadowOf(about).getNextStartedActivity());
		d.findViewById(R.id.btn_confirm).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());

		// The mail row starts ACTION_SENDTO at once, with no confirmation dialog.
		tap(about, R.id.lv_company_info, 2);
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + email, mail.getDataString());

		// 没有邮件客户端时提示
		shadowOf(about.getApplication()).checkActivities(true);
		// With activity checking on, startActivity throws when no activity resolves the mail
		// intent, so the screen must turn that failure into the toast instead of crashing.
		tap(about, R.id.lv_company_info, 2);
		assertEquals("您木有邮件客户端哦！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesAppFolderAfterConfirm() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "iapp");
		File f = new File(folder, "cache/a/b.png");
		f.getParentFile().mkdirs();
		// One file sits in a nested folder and one at the top level, so clearing has to recurse: a
		// single-level delete would leave cache/a behind and folder.list() would not be empty.
		assertTrue(f.createNewFile() && new File(folder, "logo.png").createNewFile());
		// 取消时不删除
		tap(setting, R.id.menu_list, 1);
		// In this dialog BUTTON_POSITIVE is the cancel button. The main looper is idled so that
		// any posted deletion would run before the file is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.exists());

		tap(setting, R.id.menu_list, 1);
		// “确定”是左边的按钮
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Deletion finishes asynchronously, so the test waits for the completion toast. The folder
		// itself must remain, and only its contents must be gone.
		TestSupport.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, folder.list().length);
	}

	@Test
	public void newerVersionShowsDialogAndUpdateHandsApkToInstaller() throws Exception {
		// Version 2 is newer than the app's version. The finally block puts back version 1 because
		// sameVersionSaysLatestWithoutDialog depends on the server reporting the app's own
		// version.
		StubServer.setVersion(2, "2.0", "2014-12-01", "修复分享问题");
		try {
			tap(setting, R.id.menu_list, 2);
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog d = ShadowDialog.getLatestDialog();
			String text = ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
			// The text is the assertion message, so a failure shows what the dialog actually said.
			assertTrue(text, text.contains("2.0") && text.contains("2014-12-01") && text.contains("修复分享问题"));
			d.findViewById(R.id.btn_confirm).performClick();
			TestSupport.waitFor(() -> "o(≧v≦)o 下载完毕，请主淫享用！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.setVersion(1, "1.0", "2014-10-01", "第一个版本");
		}
		// The install intent is only started after the download toast, so it is read after the
		// wait has finished.
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Constants.APP_FOLDER, "go2.apk"), apk);
		// Opening the file as a zip and finding an entry proves the whole archive arrived, not
		// just an empty or truncated file.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("version.txt") != null);
		}
		// 等待框已关闭
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sameVersionSaysLatestWithoutDialog() {
		// Robolectric resets the shadow dialogs between tests, so a null latest dialog means this
		// check opened none.
		tap(setting, R.id.menu_list, 2);
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
