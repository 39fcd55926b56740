// Stand-in for the Sina Weibo share SDK (no vendor source recalled).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public byte[] thumbData;

	public void setThumbImage(Bitmap p_Bitmap) {
		thumbData = toBytes(p_Bitmap);
	}
}
