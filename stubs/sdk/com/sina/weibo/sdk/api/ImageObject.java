// Stand-in for the Sina Weibo share SDK (no vendor source recalled).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	public byte[] imageData;

	public void setImageObject(Bitmap p_Bitmap) {
		imageData = toBytes(p_Bitmap);
	}
}
