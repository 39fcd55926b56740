/*
 * Toggles a popup under the search title that offers product and service search types. A tap on
 * either is forwarded to the registered IPopCallBack as the tapped view's id. The popup content is
 * inflated once in the constructor, while each show wraps it in a new PopupWindow.
 */
package com.android.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.components.AdaptDistinguishabilityHelper;
import com.mimedor.elegantlife.tt.R;

public class ChoiceTab
{
	private PopupWindow minePop;
	private View popView, patentView;
	private BaseActivity context;

	private IPopCallBack listener;

	public ChoiceTab(BaseActivity act)
	{
		this.context = act;
		init();
	}

	private void init()
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		popView = inflater.inflate(R.layout.pop_searchtype, null);
		patentView = inflater.inflate(R.layout.title_search, null);
		popView.findViewById(R.id.iv_searchtype_product).setOnClickListener(mCKListener);
		popView.findViewById(R.id.iv_searchtype_service).setOnClickListener(mCKListener);
	}

	public void showMine()
	{
		// Both views are looked up in the owning activity, so its layout must contain llyt_search
		// and tv_searchtype.
		View llyt_search = context.findViewById(R.id.llyt_search);
		View tv_searchtype = context.findViewById(R.id.tv_searchtype);
		minePop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int x = 0;
		int m_Height = llyt_search.getHeight();
		m_Height = AdaptDistinguishabilityHelper.dip2px(62f);
		// The popup's top-left corner is placed at x = 0 and 62 dp down, whatever the measured
		// height of the search bar.
		minePop.showAtLocation(tv_searchtype, Gravity.LEFT | Gravity.TOP, x, m_Height);
		ColorDrawable dw = new ColorDrawable(0x90000000);
		minePop.setBackgroundDrawable(dw);
	}

	public void dismissMine(boolean isRa)
	{
		if (minePop != null && minePop.isShowing())
		{
			minePop.dismiss();
		}
		// Clearing minePop is what lets show() tell the open state from the closed one, so the
		// next call opens it again.
		minePop = null;
	}

	public void show()
	{
		if (minePop == null)
		{
			showMine();
		}
		else
		{
			dismissMine(false);
		}
	}

	public void setListener(IPopCallBack l) 
	{
		listener = l;
	}

	public interface IPopCallBack 
	{
		public void onClick(int viewId);
	}

	private View.OnClickListener mCKListener = new View.OnClickListener() 
	{
		public void onClick(View v)
		{
			// Taps made before setListener is called are ignored.
			if(listener != null)
			{
				listener.onClick(v.getId());
			}
		}
	};
}
