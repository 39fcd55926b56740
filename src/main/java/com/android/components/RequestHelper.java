/*
 * Sends signed POST calls to the REST service through one Volley queue. requestServiceData checks
 * connectivity, starts the callback and adds the app version to the caller's parameters. It then
 * builds a request map of method, token, format, user and caller, and getToken copies every caller
 * parameter into that map while signing. The token is an MD5 over the sorted MD5 hashes of user,
 * session and lower-cased interface name, and of each key joined with its value.
 */
package com.android.components;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mimedor.elegantlife.tt.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RequestHelper
{    
	//单例
	public static RequestHelper getInstance(Context context) {
		if (m_RequestHelper == null) {
			m_RequestHelper = new RequestHelper(context);
		}
		return m_RequestHelper;
	}
	
	public RequestHelper(Context context) {
		m_Queue = Volley.newRequestQueue(context);
	}
	
	public void requestServiceData(String p_InterfaceName, Map<String, String> p_Map, HttpCallBack p_CallBack)
	{
		try {
			//判断网络是否连接上
			if (!NetHelper.isNetworkConnected()) {
				DialogHelper.hideRoundProcessDialog();
				ToastHelper.showNetErrorToast();
				return;
			}
			
			// Without a callback nothing is sent, since it is also the request's response and
			// error listener.
			if (p_CallBack != null) {
				p_CallBack.start();
			} else {
				return;
			}
			
			// A null map is replaced so the version entry can still be added and signed.
			if (p_Map == null){
				p_Map = new HashMap<String, String>();
			}
			//添加版本号
			p_Map.put("NewVersion", UtilHelper.getVersionName(App.getContext()));
		
			// Must be created before getToken runs, because getToken writes the caller's
			// parameters into it; a fresh map per call keeps entries from an earlier request out.
			m_Map = new HashMap<String, String>();
			String m_Token = getToken(p_Map, p_InterfaceName).toString();
			m_Map.put("method", escapeDataString(p_InterfaceName));
			m_Map.put("token", escapeDataString(m_Token));
			m_Map.put("format", escapeDataString("json"));
			m_Map.put("user", escapeDataString(m_User));
			m_Map.put("caller", escapeDataString("2"));
			PostRequestJsonObject m_PostRequest = new PostRequestJsonObject(System.getProperty("api.url", "http://service.example/api.rest"), p_CallBack, m_Map);
			m_Queue.add(m_PostRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelAllRequest(Object p_tag) {
		m_Queue.cancelAll(p_tag);
	}
	
	private static String escapeDataString(String param) {
		String data = "";
		try {
			// URL-encodes as UTF-8; the caller's own parameters, copied in by getToken, do not
			// pass through here.
			data = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 签名算法
	 * @param p_Map
	 * @param p_InterfaceName
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private String getToken(Map<String, String> p_Map, String p_InterfaceName) throws NoSuchAlgorithmException
	{
		List<String> m_SNList = new ArrayList<String>();
		String m_Token = "";
		try {
			m_SNList.add(encrypt_MD5(m_User+m_Session+p_InterfaceName.toLowerCase()));
			
			if (p_Map != null) {
				 for (Map.Entry<String, String> entry : p_Map.entrySet()) {
					 m_SNList.add(encrypt_MD5(entry.getKey()+entry.getValue()));
					 m_Map.put(entry.getKey(), entry.getValue());
			     }
			}
			// Sorting makes the token independent of map iteration order. For example, the hash of
			// user, session and name and the hash of NewVersion joined with its value are
			// concatenated in ascending order and then hashed once more.
			Collections.sort(m_SNList);  //按字母从小到大排序

			String m_StrAsc = "";
			for (String str : m_SNList)   //遍历列表
			{
				m_StrAsc += str;
			}
			m_Token = encrypt_MD5(m_StrAsc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return m_Token;
	}
	private String encrypt_MD5(String val) throws NoSuchAlgorithmException
	{
		StringBuffer sb = new StringBuffer(32);
		
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		try {
			// Hashes the GB2312 bytes of the text. Each digest byte is masked with 0xff to drop
			// the sign and left-padded to two hex digits, so byte 10 becomes 0a and byte -1
			// becomes ff. The 16 digest bytes give 32 characters.
			byte[] byteArray = val.getBytes("gb2312");
			byte[] md5Bytes = md5.digest(byteArray);

			for (int i = 0; i < md5Bytes.length; i++) {
				int ch = md5Bytes[i] & 0xff;
				sb.append(StringUtils.leftPad(Integer.toHexString(ch), 2, '0'));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	private RequestQueue m_Queue;
	private static String m_User = "YOUR_USER";
	private static String m_Session = "YOUR_SESSION_KEY";
	private static RequestHelper m_RequestHelper = null;
	private Map<String, String> m_Map;
}
