package com.android.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 底部导航的FragmentTabHost（support库的FragmentTabHost，切换由页面自己的按钮驱动）
 */
public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context p_Context) {
		super(p_Context);
	}

	public MyFragmentTabHost(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
	}
}
