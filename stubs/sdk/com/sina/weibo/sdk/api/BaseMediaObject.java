// Stand-in for the Sina Weibo share SDK (no vendor source recalled).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

	/** The caller may recycle the bitmap right after handing it over, so its bytes are kept. */
	static byte[] toBytes(Bitmap p_Bitmap) {
		ByteArrayOutputStream m_Output = new ByteArrayOutputStream();
		p_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, m_Output);
		return m_Output.toByteArray();
	}
}
