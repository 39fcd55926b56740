/*
 * LinearLayout that calls a single registered callback whenever a key event is dispatched through
 * it or a touch passes its intercept check. It then hands the event to the normal LinearLayout
 * handling, so the callback never changes how events are routed.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyLinearLayout(Context context) {
		super(context);

	}

	/**
	 * 	监听MyLinearLayout里面的所有按键事件，
	 * 	 通过 ICallBack 接口回调到调用的Activity或者Fragment中
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(callBack!=null){
			callBack.onTouchListener();
		}
		
		return super.dispatchKeyEvent(event);
	}

	public interface ICallBack {
		void onTouchListener();
	}
	
	/**
	 * 	监听MyLinearLayout里面的所有触摸事件，
	 * 	 通过 ICallBack 接口回调到调用的Activity或者Fragment中
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(callBack!=null){
			callBack.onTouchListener();
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	
	/**
	 * Null until setCallBack is called; without a callback, events pass through untouched.
	 */
	private ICallBack callBack;

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}
}
