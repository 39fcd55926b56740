/*
 * Shows a modal loading dialog for an activity. The dialog is built on the first show() and reused
 * on later calls, and dismiss() does nothing before the first show().
 */
package com.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mimedor.elegantlife.tt.R;

public class LaodDialog {

	private Activity activity;
	private Dialog dialog;
	
	public LaodDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		
		// Built only once, so repeated show() calls reuse the same inflated view. Neither back
		// presses nor outside taps can cancel it; only dismiss() closes it.
		if(dialog == null) {
			dialog = new Dialog(activity,R.style.DialogStyle);
			dialog.getWindow().setContentView(contentView());
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		dialog.show();
	}
	
	private View contentView(){
		
		View content = activity.getLayoutInflater().inflate(R.layout.progressbar_loading, null);
    	
    	return content;
	}

	public void dismiss() {
		
		if(dialog != null)
			dialog.dismiss();
		
	}
}
