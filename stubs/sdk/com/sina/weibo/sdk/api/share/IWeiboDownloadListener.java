// Stand-in for the Sina Weibo share SDK (no vendor source recalled).
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

	void onCancel();
}
