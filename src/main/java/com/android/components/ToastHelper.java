/*
 * Shows short, centered messages through one shared Toast built on the application context. Later
 * calls only replace its text and show it again, so a new message replaces the previous one rather
 * than queueing behind it.
 */
package com.android.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.mimedor.elegantlife.tt.App;

/**
 * ToastHelper类
 *
 */
public class ToastHelper extends Toast {

	public ToastHelper(Context context)
	{
		super(context);
	}
	
	/**
	 * 显示toast消息提示框
	 */
	public static void showToast(String p_mMsg)
	{
		// Gravity is set only when the toast is first created and stays in place for every reuse.
		if (m_Toast == null) {
			m_Toast = Toast.makeText(App.getContext(), p_mMsg, Toast.LENGTH_SHORT);
			m_Toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			m_Toast.setText(p_mMsg);
		}
		m_Toast.show();
	}
	
	/**
	 * 显示无法连接服务器提示
	 */
	public static void showNetErrorToast()
	{
		if (m_Toast == null) {
			m_Toast = Toast.makeText(App.getContext(), "无法链接服务器，请检测网络。", Toast.LENGTH_SHORT);
			m_Toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			m_Toast.setText("无法链接服务器，请检测网络。");
		}
		m_Toast.show();
	}
	
	private static Toast m_Toast = null;
}
