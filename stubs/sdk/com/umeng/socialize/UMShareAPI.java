// Stand-in for the Umeng social SDK 5.x (no vendor source recalled): no share client is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static UMShareAPI m_UMShareAPI = null;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context p_Context) {
		if (m_UMShareAPI == null) {
			m_UMShareAPI = new UMShareAPI();
		}
		return m_UMShareAPI;
	}

	public boolean isInstall(Activity p_Activity, SHARE_MEDIA p_Platform) {
		return false;
	}

	/** No share client was started, so no result belongs to the SDK. */
	public void onActivityResult(int p_RequestCode, int p_ResultCode, Intent p_Data) {
	}
}
