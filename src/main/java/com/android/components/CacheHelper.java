/*
 * Keeps each value in its own file, named by the MD5 hex of its key, under a subdirectory of the
 * app's files dir. One shared instance guards every call with its monitor. Writes go to a
 * temporary file that is then renamed over the target, so callers of this instance never read a
 * half-written value.
 */
package com.android.components;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Persistent key -> String cache, one file per key in the app's files dir; survives restarts. */
public class CacheHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static CacheHelper m_CacheHelper = null;
	private final File m_CacheDir;

	private CacheHelper(File p_CacheDir) {
		m_CacheDir = p_CacheDir;
	}

	/**
	 * 获取缓存实例
	 */
	public static synchronized CacheHelper get(Context p_Context) {
		if (m_CacheHelper == null) {
			// The application context is used so the singleton holds no activity; the directory
			// itself is created lazily by put.
			m_CacheHelper = new CacheHelper(new File(p_Context.getApplicationContext().getFilesDir(), "CacheHelper"));
		}
		return m_CacheHelper;
	}

	/**
	 * 读取缓存，不存在时返回null
	 */
	public synchronized String getAsString(String p_Key) {
		File m_File = getFile(p_Key);
		if (!m_File.exists()) {
			return null;
		}
		InputStream m_In = null;
		try {
			m_In = new FileInputStream(m_File);
			ByteArrayOutputStream m_Out = new ByteArrayOutputStream();
			byte[] m_Buffer = new byte[4096];
			int m_Len;
			while ((m_Len = m_In.read(m_Buffer)) != -1) {
				m_Out.write(m_Buffer, 0, m_Len);
			}
			// The bytes are decoded as UTF-8, matching how put encodes them; an empty file yields
			// an empty string, not null.
			return new String(m_Out.toByteArray(), UTF8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(m_In);
		}
	}

	/**
	 * 保存缓存（null值等同删除）
	 */
	public synchronized void put(String p_Key, String p_Value) {
		if (p_Value == null) {
			remove(p_Key);
			return;
		}
		// If the directory cannot be created, the value is dropped without any signal to the
		// caller.
		if (!m_CacheDir.exists() && !m_CacheDir.mkdirs()) {
			return;
		}
		File m_File = getFile(p_Key);
		// Writing to a sibling file first means a failed write leaves any earlier value in place.
		File m_Temp = new File(m_CacheDir, m_File.getName() + ".tmp");
		OutputStream m_Out = null;
		try {
			m_Out = new FileOutputStream(m_Temp);
			m_Out.write(p_Value.getBytes(UTF8));
			m_Out.close();
			m_Out = null;
			// renameTo may fail when the target already exists, so the old file is deleted and the
			// rename tried again.
			if (!m_Temp.renameTo(m_File)) {
				m_File.delete();
				m_Temp.renameTo(m_File);
			}
		} catch (IOException e) {
			e.printStackTrace();
			m_Temp.delete();
		} finally {
			close(m_Out);
		}
	}

	/**
	 * 删除缓存
	 */
	public synchronized boolean remove(String p_Key) {
		return getFile(p_Key).delete();
	}

	/**
	 * 清除全部缓存
	 */
	public synchronized void clear() {
		// Leftover .tmp files are removed as well, since they share this directory.
		File[] m_Files = m_CacheDir.listFiles();
		if (m_Files != null) {
			for (File m_File : m_Files) {
				m_File.delete();
			}
		}
	}

	private File getFile(String p_Key) {
		// String.valueOf turns a null key into the text null, so a null key shares its file with
		// the key "null".
		return new File(m_CacheDir, md5(String.valueOf(p_Key)));
	}

	private static String md5(String p_Str) {
		try {
			byte[] m_Digest = MessageDigest.getInstance("MD5").digest(p_Str.getBytes(UTF8));
			// Zero-padding to 32 hex digits keeps every name the same length even when the digest
			// starts with zero bytes.
			return String.format("%032x", new BigInteger(1, m_Digest));
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(p_Str.hashCode());
		}
	}

	private static void close(java.io.Closeable p_Closeable) {
		if (p_Closeable != null) {
			try {
				p_Closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
