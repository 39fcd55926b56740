// Stand-in for the Umeng social SDK 4.x (no vendor source recalled): postShare sends nothing; the
// listener gets onStart and then, on the main looper, onComplete with a code other than 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	/** 200 means shared; this code means the share was cancelled (no platform client is here). */
	private static final int ST_CODE_CANCEL = 40000;

	private final String m_Descriptor;
	private final SocializeConfig m_Config = new SocializeConfig();
	private BaseShareContent m_ShareMedia;

	UMSocialService(String p_Descriptor) {
		m_Descriptor = p_Descriptor;
	}

	public void setShareMedia(BaseShareContent p_ShareMedia) {
		m_ShareMedia = p_ShareMedia;
	}

	public SocializeConfig getConfig() {
		return m_Config;
	}

	public void postShare(Context p_Context, final SHARE_MEDIA p_Platform,
			final SocializeListeners.SnsPostListener p_Listener) {
		// The content set by setShareMedia and p_Context go unread in this stub; the SDK posts
		// that content to p_Platform.
		if (p_Listener == null) {
			return;
		}
		p_Listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				p_Listener.onComplete(p_Platform, ST_CODE_CANCEL, new SocializeEntity(m_Descriptor));
			}
		});
	}
}
