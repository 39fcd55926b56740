// Stand-in for the Umeng social SDK 4.x (no vendor source recalled).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA p_Platform, int p_StCode, SocializeEntity p_Entity);
	}
}
