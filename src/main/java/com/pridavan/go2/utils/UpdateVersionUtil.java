/*
 * Checks the server's latest version against the installed version code and, if it is newer, shows
 * a dialog offering to download it. While the download runs, a shared static handler posts a
 * rotating series of toasts every five seconds until the download ends. All state is static and
 * shared by every caller: isRequesting blocks overlapping checks, position indexes the next toast,
 * and the two dialog fields hold the current dialogs.
 */
package com.pridavan.go2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pridavan.go2.R;
import com.pridavan.go2.bean.Version;
import com.pridavan.go2.http.DownloadRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.VersionRespon;
import com.pridavan.go2.ui.widget.AlertDialog;
import com.pridavan.go2.ui.widget.WaitDialog;

/**
 * 升级版本工具类
 */
public class UpdateVersionUtil {

	/** 是否正在请求更新 */
	public static boolean isRequesting = false;
	/**
	 * Index of the next toast to show; once it reaches toasts.length the handler stops posting
	 * itself, which is how onFinish ends the series.
	 */
	static int position = 0;
	static WaitDialog mWaitDialog;
	static AlertDialog mAlertDialog;
	static String[] toasts = new String[] { "o(>﹏<)o 伦家正在努力下载中，请稍后！", "嘿咻嘿咻", "再慢的网速也无法阻止我前进的脚步", "时间一点一点的过去,流量也一点一点的溜走",
			"盛年不再来,岁月不待人,网速不给力，伦家也没辙",
			"漫漫长夜伦家陪你一起度过，心里有苦就对伦家说，反正伦家也当没听见", "~~~~~~~~~~~~~~~", "劝您换个网络试试", "就快好了，嘿咻嘿咻",
			"唉，伦家也不(ˇˍˇ） 想～再贫了，只愿他网速太慢", "好吧，伦家洗洗睡了，主淫^(*￣(oo)￣)^漫漫等吧!!!" };

	/**
	 * Each message shows toasts[position], advances the index and posts itself again 5000 ms
	 * later. With 11 toasts and a first post 3000 ms after the download starts, the last one
	 * appears about 3 + 10 × 5 = 53 s in, unless the download finishes first.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (position < toasts.length) {
				ToastUtil.showLong(toasts[position]);
				position++;
				handler.sendMessageDelayed(new Message(), 5000);
			}
		}
	};

	/**
	 * The flag only controls whether an "already latest" toast appears when no newer version
	 * exists, so a silent check can pass false. A call made while a request is in flight does
	 * nothing, because isRequesting is set in onStart and cleared in onFinish.
	 */
	public static void updateVersion(final Context oThis, final boolean flag) {
		if (!isRequesting) {
			Request.getInstance().updateVersion(oThis, new VersionRespon() {

				@Override
				public void onStart() {
					isRequesting = true;
				}

				@Override
				public void onSuccess(final Version response) {
					// The server's app id is compared as a number against the installed version
					// code, converted to a double; only a strictly greater value counts as an
					// update.
					if (response.getAppId() > Double.valueOf(PhoneInfoUtil.getAppVersionCode(oThis))) {
						mAlertDialog = new AlertDialog.Builder(oThis).setTitle("版本更新")
								.setContent("发现新版本（版本号：" + response.getShowEdition() + "）\n更新时间： "
										+ response.getUpDate() + "\n更新日志：\n " + response.getNote() + "\n")
								.setOnDialogClickListener("更新", "先不要了", new AlertDialog.OnAlertDialogClickListener() {

									@Override
									public void onClickConfirm() {
										ToastUtil.showBuffer(null, R.string.download_start, Toast.LENGTH_LONG);
										Request.getInstance().requestFileDown(oThis, response.getLink(),
												new DownloadRespons(oThis) {
													@Override
													public void onStart() {
														ToastUtil.showLong("");
														mWaitDialog = new WaitDialog(context);
														mWaitDialog.show(1);
														// Starts the toast loop; the handler then
														// reschedules itself every 5000 ms.
														handler.sendMessageDelayed(new Message(), 3000);
													}

													public void onFinish() {
														mWaitDialog.dismiss();
														// Pushing position to the end makes any already
														// queued handler message do nothing and stop
														// rescheduling.
														position = toasts.length;
														ToastUtil.showLong("o(≧v≦)o 下载完毕，请主淫享用！");
													}
												});
									}

									@Override
									public void onClickCancel() {

									}
								}).create();
						mAlertDialog.show();
					} else {
						if (flag)
							Toast.makeText(oThis, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
					isRequesting = false;
				}
			});
		}
	}

}
