/*
 * Downloads to one fixed file, go2.apk in Constants.APP_FOLDER, then opens the system package
 * installer on it. On any failure it only shows a short toast.
 */
package com.pridavan.go2.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.utils.ToastUtil;

import org.apache.http.Header;

import java.io.File;

/**
 * 下载安装包：保存到应用目录，下载完成后交给系统安装
 */
public class DownloadRespons extends FileAsyncHttpResponseHandler {

	protected Context context;

	public DownloadRespons(Context context) {
		super(apkFile());
		this.context = context;
	}

	/**
	 * This must be static because it runs inside the super call, before the instance exists.
	 * mkdirs creates the folder first so the file has somewhere to be written.
	 */
	private static File apkFile() {
		File dir = new File(Constants.APP_FOLDER);
		dir.mkdirs();
		return new File(dir, "go2.apk");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// This flag is needed because context may not be an Activity, and a non-Activity context
		// cannot start an activity without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		ToastUtil.showShort("下载失败，请稍后再试");
	}
}
