/*
 * Full-screen popup that shows an inflated loading layout and is configured entirely in its
 * constructor. Callers show and dismiss it through the inherited PopupWindow methods.
 */
package com.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mimedor.elegantlife.tt.R;

public class LoadingPopWindow extends PopupWindow {

	@SuppressLint("InflateParams")
	public LoadingPopWindow(Context context) {
		super();
		setContentView(LayoutInflater.from(context).inflate(R.layout.logingpro,
				null));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Color 0 is fully transparent, so only the inflated layout is visible over the screen.
		setBackgroundDrawable(new ColorDrawable(0));
	}

}
