/*
 * Dialog base class. The one-argument constructor applies R.style.dialog and a transparent
 * background only, while the three-argument one sets the content and then runs the initView,
 * setListener, initData hooks.
 */
package com.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mimedor.elegantlife.tt.R;

public class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context context;

	public BaseDialog(Context context) { 
		super(context, R.style.dialog); 
		this.context = context;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	/**
	 * The hooks run inside this constructor, before any subclass field initializers, so overrides
	 * must not depend on those fields.
	 */
	public BaseDialog(Context p_Context, int resId, int p_Style) {
		super(p_Context, p_Style);
		context = p_Context;
        setContentView(resId);
        
        init();
    }

	public void init() {
		initView();
		setListener();
		initData();
	}

	public void initView() {

	}

	public void initData() {

	}

	public void setListener() {

	}

	public void onClick(View v) {

	}
}
