/*
 * Custom title bar that inflates widget_titleh5 into itself from every constructor, so its child
 * views come from that layout.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mimedor.elegantlife.tt.R;

public class TitleH5 extends RelativeLayout{

	private Context mContext;
	
	
	public TitleH5(Context context) {
		super(context);
		init(context);
	}
	public TitleH5(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TitleH5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mContext=context;
		// With attachToRoot set to true, the inflated views become children of this
		// RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.widget_titleh5, this, true);
	}

	private View.OnClickListener mCKListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			view.getId();
		}

	};

	private void regiestListener() {
	}
	



}
