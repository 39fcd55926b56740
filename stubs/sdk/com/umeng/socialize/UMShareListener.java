// Stand-in for the Umeng social SDK 5.x (no vendor source recalled).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

	void onResult(SHARE_MEDIA p_Platform);

	void onError(SHARE_MEDIA p_Platform, Throwable p_Throwable);

	void onCancel(SHARE_MEDIA p_Platform);
}
