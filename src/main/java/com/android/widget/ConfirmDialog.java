/*
 * A centered confirmation dialog, 70% of the screen wide, whose title, tip text, custom content
 * and button labels are filled in by setters after initView has looked up the views. A click on
 * the cancel text notifies the IConfirmOperator and then dismisses. A click on the confirm text
 * only notifies it, and the close icon dismisses without notifying. Visibility of the title bar,
 * tip, close icon and cancel button is switched by the public setters rather than fixed in the
 * constructor.
 */
package com.android.widget;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.StringHelper;
import com.mimedor.elegantlife.tt.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener
{
	private TextView tv_confirmdialog_cancel;
	private TextView tv_confirmdialog_sure;
	private LinearLayout llyt_confirmdialog_content;
	private RelativeLayout rlyt_confirmdialog_title;
	private TextView tv_confirmdialog_tip;
	private TextView tv_confirmdialog_title;
	private ImageView iv_close;
	private Context m_Context;
	
	private IConfirmOperator m_IConfirmOperator;
	
	public ConfirmDialog(Context context)
	{
		// Layout and theme are handed to BaseDialog; the context is kept afterwards so
		// setOperatorText can inflate content views with it.
		super(context, R.layout.dialog_confirm, R.style.dialog);
		m_Context = context;
		
		this.getWindow().setGravity(Gravity.CENTER);
		
		//设置自定义的窗口大小
		WindowManager m = this.getWindow().getWindowManager();
	    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
	    android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
	    // Only the width is overridden: a 1080 px wide display gives (int) 756.0 = 756 px. The
	    // height keeps whatever the window attributes already held.
	    p.width = (int) (d.getWidth() * 0.7);    //宽度为屏幕的0.7
	    getWindow().setAttributes(p);     //设置生效
	}
	
	public void setTitle(CharSequence title)
	{
		// An empty title leaves the title bar in its current visibility, so callers can pass an
		// empty string to skip it; any other title reveals the bar.
		if(!title.equals(""))
		{
			rlyt_confirmdialog_title.setVisibility(View.VISIBLE);
			tv_confirmdialog_title.setText(title);
		}
	}
	public void setCancelable(boolean flag)
	{
		// Hides the cancel text whatever flag is passed; showCancelBtn is the way to bring it
		// back.
		tv_confirmdialog_cancel.setVisibility(View.GONE);
		super.setCancelable(flag);
	}
	
	public void showCancelBtn()
    {
    	tv_confirmdialog_cancel.setVisibility(View.VISIBLE);
    }
	
	public void showCloseBtn(boolean p_IsShow)
    {
    	iv_close.setVisibility(View.VISIBLE);
    }
	
	public void setOperatorText(String p_CancelText, String p_SureText, int p_ContentViewId)
	{
		setBtn(p_CancelText, p_SureText);
		// Inflated with no parent, so the resource root's layout parameters are not resolved
		// against the content container.
		View m_View = LayoutInflater.from(m_Context).inflate(p_ContentViewId, null);
		if(m_View != null)
		{
			llyt_confirmdialog_content.addView(m_View);
		}
	}
	
	public void setOperatorText(String p_CancelText, String p_SureText, View p_ContentView)
	{
		setBtn(p_CancelText, p_SureText);
		if(p_ContentView != null)
		{
			// Detaching first lets the same view be passed again without addView failing because
			// the view already has this container as its parent; a view held by some other parent
			// is not detached here.
			llyt_confirmdialog_content.removeView(p_ContentView);
			llyt_confirmdialog_content.addView(p_ContentView);
		}
	}
	
	public void setOperatorText(String p_CancelText, String p_SureText, String m_TipContent)
	{
		setBtn(p_CancelText, p_SureText);
		tv_confirmdialog_tip.setText(m_TipContent);
		tv_confirmdialog_tip.setVisibility(View.VISIBLE);
	}
	
	private void setBtn(String p_CancelText, String p_SureText)
	{
		// An empty label keeps the layout's existing text, so a caller can change just one of the
		// two buttons.
		if(!StringHelper.isEmpty(p_CancelText))
		{
			tv_confirmdialog_cancel.setText(p_CancelText);
		}
		if(!StringHelper.isEmpty(p_SureText))
		{
			tv_confirmdialog_sure.setText(p_SureText);
		}
	}
	
	@Override
	public void initView()
	{
		// Every public setter dereferences these fields, so none of them may run before this
		// lookup has filled them.
		tv_confirmdialog_cancel = (TextView) findViewById(R.id.tv_confirmdialog_cancel);
		tv_confirmdialog_sure = (TextView) findViewById(R.id.tv_confirmdialog_sure);
		llyt_confirmdialog_content = (LinearLayout) findViewById(R.id.llyt_confirmdialog_content);
		rlyt_confirmdialog_title = (RelativeLayout) findViewById(R.id.rlyt_confirmdialog_title);
		tv_confirmdialog_tip = (TextView) findViewById(R.id.tv_confirmdialog_tip);
		tv_confirmdialog_title = (TextView) findViewById(R.id.tv_confirmdialog_title);
		iv_close = (ImageView) findViewById(R.id.iv_close);
	}

	@Override
	public void setListener() {

		findViewById(R.id.tv_confirmdialog_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirmdialog_sure).setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	public void setConfirmOperator(IConfirmOperator p_IConfirmOperator)
	{
		m_IConfirmOperator = p_IConfirmOperator;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_confirmdialog_cancel:
				
				if(m_IConfirmOperator != null)
				{
					m_IConfirmOperator.cancel();
				}
				this.dismiss();
				break;
			case R.id.tv_confirmdialog_sure:
				
				if(m_IConfirmOperator != null)
				{
					m_IConfirmOperator.sure();
				}
				// Unlike cancel, the dialog stays open after sure(); closing it is left to the
				// caller.
				break;
			case R.id.iv_close:

				this.dismiss();
			default:
				break;
		}
	}

	public interface IConfirmOperator
	{
		public void sure();
		public void cancel();
	}

}
