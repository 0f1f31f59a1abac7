/*
 * Sends a Share to WeChat friends, WeChat Moments, QQ, QQ Zone or Weibo, chosen by its
 * shareAddress. WeChat receives a webpage message with a small JPEG thumbnail, and its result
 * comes back through a one-shot broadcast receiver to the WeixinMessage listener. QQ and QQ Zone
 * both receive the same plain-text intent. Weibo is routed through WXEntryActivity first, and
 * weiboShare later builds a text-plus-webpage message. The held Activity starts intents, registers
 * receivers and supplies resources.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pridavan.go2.R;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareType;
import com.pridavan.go2.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信好友、朋友圈、QQ、QQ空间、微博
 */
public class ShareUtil {

	private Activity context;
	/**
	 * Receives the message text from the WeChat result broadcast; only WeixinShare uses it.
	 */
	private WeixinMessage listener;

	/**
	 * 微信分享结果回调
	 */
	public interface WeixinMessage {
		void onMessage(String message);
	}

	public ShareUtil(Activity context, WeixinMessage listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 按 shareAddress 分享到对应的地方
	 */
	public void share(Share s) {
		// valueOf needs the exact enum constant name. A null address throws NullPointerException
		// and an unknown name throws IllegalArgumentException; neither is ignored.
		switch (ShareType.valueOf(s.getShareAddress())) {
			case weixin:
				WeixinShare(s, 1);
				break;
			case weif:
				WeixinShare(s, 2);
				break;
			case qq:
				QQShare(s);
				break;
			case qzone:
				ZoneShare(s);
				break;
			case weibo:
				isWeiboShare(s);
				break;
		}
	}

	/**
	 * 微博要先授权：交给 WXEntryActivity，授权后它调用 weiboShare
	 */
	public void isWeiboShare(Share s) {
		Intent intent = new Intent(context, WXEntryActivity.class);
		// Share travels as an intent extra, so it is Serializable or Parcelable for this putExtra
		// call to compile.
		intent.putExtra("share", s);
		context.startActivity(intent);
	}

	public void QQShare(Share s) {
		// QQ and QQ Zone take the same path; neither passes any zone-specific flag to QQ.
		sendToQQ(s);
	}

	public void ZoneShare(Share s) {
		sendToQQ(s);
	}

	/**
	 * 用 QQ 发送文字(标题和链接)
	 */
	private void sendToQQ(Share s) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Pinning the QQ package skips the system chooser. If QQ is not installed, startActivity
		// throws ActivityNotFoundException, which is caught below.
		intent.setPackage("com.tencent.mobileqq");
		intent.putExtra(Intent.EXTRA_TEXT, getText(s));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort("没有安装QQ");
		}
	}

	/**
	 * 分享网页到微信
	 * 
	 * @param scene 1 好友，2 朋友圈
	 */
	public void WeixinShare(Share s, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(s.getUrl()));
		msg.title = s.getShareTitle();
		msg.description = s.getShareIntroduce();
		// The thumbnail comes from getThumb, which uses the default picture when the path is empty
		// or cannot be decoded.
		msg.thumbData = getThumb(s.getSharePicture());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each share request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 1 goes to Moments, not just 2.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// 微信返回结果由 WXEntryActivity 广播过来
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context c, Intent intent) {
				// Unregistering first makes the receiver one-shot. Each WeixinShare registers a
				// new receiver, and each one handles at most one result.
				context.unregisterReceiver(this);
				listener.onMessage(intent.getStringExtra("message"));
			}
		}, new IntentFilter("com.pridavan.weibroadcast"));
		// The receiver is registered before the request is sent, so a result broadcast finds a
		// listener waiting.
		api.sendReq(req);
	}

	/**
	 * 分享到微博(授权之后)
	 */
	public void weiboShare(Share s) {
		TextObject text = new TextObject();
		text.text = getText(s);
		WebpageObject web = new WebpageObject();
		web.actionUrl = s.getUrl();
		web.title = s.getShareTitle();
		web.description = s.getShareIntroduce();
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = text;
		msg.mediaObject = web;
		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		// The millisecond timestamp serves as the Weibo transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = msg;
		// 结果由微博返回给 WXEntryActivity
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		api.sendRequest(req);
	}

	private String getText(Share s) {
		// A null or empty title gives just the URL; otherwise the result is the title, a space,
		// then the URL.
		return TextUtils.isEmpty(s.getShareTitle()) ? s.getUrl() : s.getShareTitle() + " " + s.getUrl();
	}

	/**
	 * 分享图片缩成 100x100 的 JPEG 作缩略图，没有图片时用默认图
	 */
	private byte[] getThumb(String path) {
		// decodeFile returns null for a missing or unreadable file, which also falls through to
		// the default picture.
		Bitmap bm = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
		}
		// Scaling ignores the aspect ratio, so a 400x300 picture becomes a squashed 100x100.
		bm = Bitmap.createScaledBitmap(bm, 100, 100, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 80 into memory; the resulting bytes become
		// WXMediaMessage.thumbData.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
