// Stand-in for the Umeng social SDK (no vendor source recalled): an image to share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String m_ImageUrl;

	public UMImage(Context p_Context, String p_ImageUrl) {
		m_ImageUrl = p_ImageUrl;
	}

	public String getImageUrl() {
		return m_ImageUrl;
	}
}
