/*
 * Configures the WebView with id webview in the given activity and returns it. It enables DOM
 * storage, app cache, file access and JavaScript, and picks a cache mode from the argument. It
 * also sizes the text from the font_size preference.
 */
package com.pridavan.go2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pridavan.go2.R;

/**
 * WebView 相关设置工具类
 */
public class WebViewUtil {

	/**
	 * The activity's layout must contain a view with id webview, since it is looked up and cast
	 * directly. isCache selects LOAD_DEFAULT when true and LOAD_NO_CACHE when false.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static WebView initWebView(Activity context, boolean isCache) {
		WebView webView = (WebView) context.findViewById(R.id.webview);
		WebSettings webSetting = webView.getSettings();

		// 启用 HTML5 DOM 本地存储
		webSetting.setDomStorageEnabled(true);

		// 启用 Html5 Application Cache 缓存机制
		webSetting.setAppCacheEnabled(true);

		// 设置支持文件访问
		webSetting.setAllowFileAccess(true);

		// 使用缓存策略
		if (isCache) {
            // 使用缓存
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
            // 不使用缓存
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		// 不阻止加载网络图片
		webSetting.setBlockNetworkImage(false);

		// 设置页面加载优先度
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 禁用 WebView 缩放功能
		webSetting.setSupportZoom(false);

		// 设置是否启用 JavaScript 支持
		webSetting.setJavaScriptEnabled(true);

		// 设置是否可以执行 JavaScript 打开或关闭窗口
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		// 获取系统字号大小，设置 WebView 字号
		String fontSizeString = PreferenceManager.getDefaultSharedPreferences(context).getString("font_size", "18");
		// The stored preference is parsed as an integer, so a non-numeric value throws
		// NumberFormatException; when the key is absent the default is 18.
		int fontSizeValue = Integer.parseInt(fontSizeString);
		webSetting.setDefaultFontSize(fontSizeValue);
		webSetting.setDefaultFixedFontSize(fontSizeValue);

        // SDK 11 以上设置 WebView 页面缩放
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Only the four preset sizes change the text zoom, for example 20 gives 120% and 15
			// gives 80%; any other size keeps the default zoom. This switch runs only on API
			// levels above HONEYCOMB.
			switch (fontSizeValue) {
			case 15: // 小
				webSetting.setTextZoom(80);
				break;
			case 18: // 中
				webSetting.setTextZoom(100);
				break;
			case 20: // 大
				webSetting.setTextZoom(120);
				break;
			case 22: // 特大
				webSetting.setTextZoom(140);
				break;
			default:
				break;
			}
		}

		// UTF-8 编码格式
		webSetting.setDefaultTextEncodingName("UTF-8");
		// The same view instance from the layout is returned, now configured, so callers load
		// content into it directly.
		return webView;
	}

}
