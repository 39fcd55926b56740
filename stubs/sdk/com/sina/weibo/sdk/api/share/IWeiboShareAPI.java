// Stand-in for the Sina Weibo share SDK (no vendor source recalled).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	void registerWeiboDownloadListener(IWeiboDownloadListener p_Listener);

	boolean checkEnvironment(boolean p_ShowDownloadDialog);

	boolean sendRequest(BaseRequest p_Request);

	boolean handleWeiboResponse(Intent p_Intent, IWeiboHandler.Response p_Response);
}
