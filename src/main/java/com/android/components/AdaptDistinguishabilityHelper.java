/*
 * Converts dp to pixels and sizes views in proportion to the screen width. Display metrics come
 * from the app context, or from the system resources when that context is null.
 */
package com.android.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.mimedor.elegantlife.tt.App;

/** Screen adaptation: dp to px, and heights proportional to the screen width. */
public class AdaptDistinguishabilityHelper {
	/**
	 * dp转px
	 */
	public static int dip2px(float p_Dp) {
		Context m_Context = App.getContext();
		DisplayMetrics m_Metrics = m_Context != null ? m_Context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 truncates to 5.
		return (int) (p_Dp * m_Metrics.density + 0.5f);
	}

	/**
	 * 设置控件高度 = 屏幕宽度 × p_Ratio
	 */
	public static void setHeight(Context p_Context, View p_View, float p_Ratio) {
		int m_Height = (int) (p_Context.getResources().getDisplayMetrics().widthPixels * p_Ratio);
		ViewGroup.LayoutParams m_Params = p_View.getLayoutParams();
		// A view not yet added to a parent may have no params, so new ones are made that fill the
		// parent's width.
		if (m_Params == null) {
			m_Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_Height);
		} else {
			m_Params.height = m_Height;
		}
		p_View.setLayoutParams(m_Params);
	}
}
