/*
 * Full-screen, focusable popup whose content is the inflated pop_get_key layout; tapping the
 * ib_pop_close button inside that layout dismisses the popup.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mimedor.elegantlife.tt.R;

public class GetKeyPopWindow extends PopupWindow {

	public GetKeyPopWindow(Context context) {
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_get_key, null);
		setContentView(popView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimCenter);
		// Alpha is zero, so the popup's own background is fully transparent and only the inflated
		// layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x0000000));
		popView.findViewById(R.id.ib_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetKeyPopWindow.this.dismiss();
			}
		});
	}
}
