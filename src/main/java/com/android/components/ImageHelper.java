/*
 * Displays remote images in ImageViews through the Universal Image Loader singleton. A bitmap
 * already in the memory cache is shown at once; otherwise an asynchronous load is queued.
 */
package com.android.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mimedor.elegantlife.tt.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/** Shows network images through Universal Image Loader (configured in App), cached in memory and on disk. */
public class ImageHelper {
	/**
	 * 图片磁盘缓存目录（App初始化UIL时使用）
	 */
	public static String CACHE_DIR = new File(App.getContext().getCacheDir(), "images").getAbsolutePath();

	private static ImageHelper m_ImageHelper = null;
	/**
	 * One options object serves every load: memory and disk caching, with EXIF orientation
	 * applied.
	 */
	private final DisplayImageOptions m_Options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public static synchronized ImageHelper getInstance() {
		if (m_ImageHelper == null) {
			m_ImageHelper = new ImageHelper();
		}
		return m_ImageHelper;
	}

	/**
	 * 显示图片
	 * @return 图片已在内存缓存中并已显示时返回true；否则开始异步加载并返回false
	 */
	public boolean show(ImageView p_ImageView, String p_Url) {
		if (p_ImageView == null || StringHelper.isEmpty(p_Url)) {
			return false;
		}
		ImageLoader m_ImageLoader = ImageLoader.getInstance();
		// This matches cache entries for the URL at any decoded size, so a copy cached for a
		// different view size may be shown.
		List<Bitmap> m_Cached = MemoryCacheUtils.findCachedBitmapsForImageUri(p_Url, m_ImageLoader.getMemoryCache());
		for (Bitmap m_Bitmap : m_Cached) {
			if (m_Bitmap != null && !m_Bitmap.isRecycled()) {
				// A load still running for an earlier url of a recycled row must not overwrite this.
				m_ImageLoader.cancelDisplayTask(p_ImageView);
				p_ImageView.setImageBitmap(m_Bitmap);
				return true;
			}
		}
		// The bitmap appears later, after this method has returned false.
		m_ImageLoader.displayImage(p_Url, p_ImageView, m_Options);
		return false;
	}

	/**
	 * 字节数组转Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] p_Bytes) {
		// Empty input returns null without decoding; bytes that BitmapFactory cannot decode also
		// give null.
		if (p_Bytes == null || p_Bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(p_Bytes, 0, p_Bytes.length);
	}
}
