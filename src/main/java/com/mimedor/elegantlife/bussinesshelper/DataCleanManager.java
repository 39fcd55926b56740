/*
 * Empties the app's internal cache folder, its external cache folder when storage is mounted, or
 * any given folder. All three call one recursive helper that deletes a folder's contents but keeps
 * the folder itself. Deletions that fail are not reported.
 */
package com.mimedor.elegantlife.bussinesshelper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Clears the app's cache folders ("清除缓存"). */
public class DataCleanManager {
	/**
	 * 清除内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context p_Context) {
		deleteContents(p_Context.getCacheDir());
	}

	/**
	 * 清除外部缓存(/mnt/sdcard/android/data/包名/cache)
	 */
	public static void cleanExternalCache(Context p_Context) {
		// When storage is not mounted, the external folder is left alone.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(p_Context.getExternalCacheDir());
		}
	}

	/**
	 * 清除自定义目录下的文件
	 */
	public static void cleanCustomCache(String p_FilePath) {
		if (p_FilePath != null && p_FilePath.length() > 0) {
			deleteContents(new File(p_FilePath));
		}
	}

	// Deletes what the folder holds; the folder itself stays.
	private static void deleteContents(File p_Dir) {
		// getExternalCacheDir can return null.
		if (p_Dir == null) {
			return;
		}
		File[] m_Files = p_Dir.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read, so a missing
		// folder is a no-op.
		if (m_Files == null) {
			return;
		}
		for (File m_File : m_Files) {
			if (m_File.isDirectory()) {
				// File.delete fails on a non-empty directory, so the subfolder is emptied before
				// it is deleted.
				deleteContents(m_File);
			}
			m_File.delete();
		}
	}
}
