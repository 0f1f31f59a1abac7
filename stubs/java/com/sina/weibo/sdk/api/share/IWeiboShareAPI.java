/* Stand-in for the Sina Weibo SDK (served by no registry): the app's link to the Weibo app for sharing. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean checkEnvironment(boolean showDownloadDialog);

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
