/*
 * Builds one shared set of display options for each image shape, so every screen shows the same
 * placeholder and caching for that shape. All sets come from build when the class loads.
 */
package com.mimedor.elegantlife.objects;

import com.mimedor.elegantlife.tt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal Image Loader display options by image shape, with the matching placeholders. */
public class ImageLoaderHelper {
	/** 600x300 banners and merchant pictures */
	public static DisplayImageOptions options_600_300 = build(R.drawable.ic_loading_600_300);
	/** square product and category pictures */
	public static DisplayImageOptions options_400_400 = build(R.drawable.ic_loading_400_400);
	/** user avatars */
	public static DisplayImageOptions options_200_200 = build(R.drawable.ic_user);
	/** small logos and heads */
	public static DisplayImageOptions options_100_100 = build(R.drawable.img_default);

	/**
	 * Uses the one placeholder for loading, for an empty URI and for a failed load, caches in both
	 * memory and disk, and honours EXIF orientation. The fields are public and not final, so
	 * reassigning one changes it for every caller.
	 */
	private static DisplayImageOptions build(int p_Placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(p_Placeholder)
				.showImageForEmptyUri(p_Placeholder)
				.showImageOnFail(p_Placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}
}
