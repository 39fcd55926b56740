// Stand-in for the Umeng social SDK 5.x (no vendor source recalled): share() sends nothing and
// reports onCancel on the main looper, as when the user backs out of the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity m_Activity;
	private SHARE_MEDIA m_Platform;
	private UMShareListener m_Listener;
	private String m_Title;
	private String m_Text;
	private UMImage m_Media;
	private String m_TargetUrl;

	public ShareAction(Activity p_Activity) {
		m_Activity = p_Activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA p_Platform) {
		m_Platform = p_Platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener p_Listener) {
		m_Listener = p_Listener;
		return this;
	}

	public ShareAction withTitle(String p_Title) {
		m_Title = p_Title;
		return this;
	}

	public ShareAction withText(String p_Text) {
		m_Text = p_Text;
		return this;
	}

	public ShareAction withMedia(UMImage p_Media) {
		m_Media = p_Media;
		return this;
	}

	public ShareAction withTargetUrl(String p_TargetUrl) {
		m_TargetUrl = p_TargetUrl;
		return this;
	}

	public void share() {
		final UMShareListener m_Callback = m_Listener;
		final SHARE_MEDIA m_SharePlatform = m_Platform;
		if (m_Callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_Callback.onCancel(m_SharePlatform);
			}
		});
	}
}
