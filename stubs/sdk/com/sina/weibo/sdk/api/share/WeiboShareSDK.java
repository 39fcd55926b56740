// Stand-in for the Sina Weibo share SDK (no vendor source recalled): no Weibo client is installed,
// so nothing is registered or sent and no response ever arrives.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context p_Context, String p_AppKey) {
		return new NoClientWeiboShareAPI();
	}

	private static class NoClientWeiboShareAPI implements IWeiboShareAPI {
		private IWeiboDownloadListener m_DownloadListener;

		@Override
		public boolean registerApp() {
			return false;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return -1;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener p_Listener) {
			// Kept but never called, since this stub shows no download dialog whose cancel the SDK
			// would report.
			m_DownloadListener = p_Listener;
		}

		@Override
		public boolean checkEnvironment(boolean p_ShowDownloadDialog) {
			throw new WeiboShareException("微博客户端未安装");
		}

		@Override
		public boolean sendRequest(BaseRequest p_Request) {
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent p_Intent, IWeiboHandler.Response p_Response) {
			return false;
		}
	}
}
