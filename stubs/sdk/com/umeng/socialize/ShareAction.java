// Stand-in for the Umeng social SDK 5.x (no vendor source recalled): share() sends nothing; it keeps the
// share as the last one and hands the chosen platform's answer (setAnswer; onCancel by default, as when
// the user backs out of the platform) to the listener on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** A platform's answer to a share. */
	public enum Answer {
		RESULT, ERROR, CANCEL
	}

	private static final Map<SHARE_MEDIA, Answer> m_Answers = new EnumMap<SHARE_MEDIA, Answer>(SHARE_MEDIA.class);
	private static ShareAction m_LastShare = null;

	/** Sets what p_Platform answers from now on (null: back to onCancel). */
	public static synchronized void setAnswer(SHARE_MEDIA p_Platform, Answer p_Answer) {
		m_Answers.put(p_Platform, p_Answer);
	}

	/** The last share handed to a platform, or null. */
	public static synchronized ShareAction getLastShare() {
		return m_LastShare;
	}

	/** Forgets the answers set and the last share. */
	public static synchronized void reset() {
		m_Answers.clear();
		m_LastShare = null;
	}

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

	public SHARE_MEDIA getPlatform() {
		return m_Platform;
	}

	public String getTitle() {
		return m_Title;
	}

	public String getText() {
		return m_Text;
	}

	public UMImage getMedia() {
		return m_Media;
	}

	public String getTargetUrl() {
		return m_TargetUrl;
	}

	public void share() {
		final UMShareListener m_Callback = m_Listener;
		final SHARE_MEDIA m_SharePlatform = m_Platform;
		final Answer m_Answer;
		synchronized (ShareAction.class) {
			m_LastShare = this;
			m_Answer = m_Answers.get(m_Platform);
		}
		if (m_Callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_Answer == Answer.RESULT) {
					m_Callback.onResult(m_SharePlatform);
				} else if (m_Answer == Answer.ERROR) {
					// The Throwable always carries the same fixed message, where the SDK passes on
					// the platform's own error.
					m_Callback.onError(m_SharePlatform, new Throwable("分享失败"));
				} else {
					m_Callback.onCancel(m_SharePlatform);
				}
			}
		});
	}
}
