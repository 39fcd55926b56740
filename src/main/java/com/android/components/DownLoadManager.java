/*
 * Streams a URL through HttpURLConnection into the downloads folder of the app's external files
 * dir, in 8 KB chunks. It reports the running byte count to an optional ProgressDialog. Streams
 * and the connection are closed in finally, and errors propagate to the caller.
 */
package com.android.components;

import android.app.ProgressDialog;
import android.os.Environment;

import com.mimedor.elegantlife.tt.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file (the update APK) into the app's external files dir, driving a ProgressDialog. */
public class DownLoadManager {
	private static final int TIME_OUT = 10000;

	/**
	 * 从服务器下载文件
	 * @return 下载好的文件；外部存储不可用时返回null
	 */
	public static File getFileFromServer(String p_Url, ProgressDialog p_ProgressDialog) throws Exception {
		File m_Dir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (m_Dir == null || (!m_Dir.exists() && !m_Dir.mkdirs())) {
			return null;
		}
		HttpURLConnection m_Conn = (HttpURLConnection) new URL(p_Url).openConnection();
		m_Conn.setConnectTimeout(TIME_OUT);
		m_Conn.setReadTimeout(TIME_OUT);
		InputStream m_In = null;
		OutputStream m_Out = null;
		try {
			// Any status other than 200 ends the download with an exception that carries the code.
			if (m_Conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("下载失败:" + m_Conn.getResponseCode());
			}
			// The max is set only when the server sends a length; without one, the dialog keeps
			// its old max while progress still rises.
			if (p_ProgressDialog != null && m_Conn.getContentLength() > 0) {
				p_ProgressDialog.setMax(m_Conn.getContentLength());
			}
			String m_Name = new URL(p_Url).getPath();
			// A URL ending in /app.apk gives app.apk. A URL ending in a slash gives an empty name,
			// so update.apk is used. An existing file with that name is overwritten.
			m_Name = m_Name.substring(m_Name.lastIndexOf('/') + 1);
			File m_File = new File(m_Dir, StringHelper.isEmpty(m_Name) ? "update.apk" : m_Name);
			m_In = m_Conn.getInputStream();
			m_Out = new FileOutputStream(m_File);
			byte[] m_Buffer = new byte[8192];
			int m_Len;
			int m_Total = 0;
			while ((m_Len = m_In.read(m_Buffer)) != -1) {
				m_Out.write(m_Buffer, 0, m_Len);
				m_Total += m_Len;
				if (p_ProgressDialog != null) {
					p_ProgressDialog.setProgress(m_Total);
				}
			}
			return m_File;
		} finally {
			if (m_Out != null) {
				m_Out.close();
			}
			if (m_In != null) {
				m_In.close();
			}
			m_Conn.disconnect();
		}
	}
}
