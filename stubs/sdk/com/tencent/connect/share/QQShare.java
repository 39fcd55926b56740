// Stand-in for the Tencent QQ open SDK (no vendor source recalled): no QQ client is here, so
// shareToQQ sends nothing and reports onCancel on the main looper.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {
	private final QQToken m_QQToken;

	public QQShare(Context p_Context, QQToken p_QQToken) {
		m_QQToken = p_QQToken;
	}

	public void shareToQQ(Activity p_Activity, Bundle p_Params, final IUiListener p_Listener) {
		if (p_Listener == null) {
			return;
		}
		// p_Params go unread and onCancel always follows; the SDK instead opens QQ and reports the
		// share's real outcome.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				p_Listener.onCancel();
			}
		});
	}
}
