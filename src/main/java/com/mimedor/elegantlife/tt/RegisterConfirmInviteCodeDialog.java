/*
 * A dialog that warns the invite code was not found and lets the user either go back to edit it or
 * register anyway. It is centred and sized to 70% of the screen width. "Rewrite" only dismisses.
 * "Sure" forwards to the registered listener, which must dismiss it itself. The tip text colours
 * the words for invite code.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.widget.BaseDialog;

public class RegisterConfirmInviteCodeDialog extends BaseDialog implements OnClickListener 
{
	public interface IConfirmInviteCodeSure
	{
		void ConfirmInviteCodeSure();
	}

	private TextView tv_registerconfirminvitecode_tip;
	/**
	 * May be unset; onClick checks for null before calling it.
	 */
	private IConfirmInviteCodeSure m_IConfirmInviteCodeSure;

	public RegisterConfirmInviteCodeDialog(Context p_Context)
	{
		super(p_Context, R.layout.dialog_registerconfirminvitecode, R.style.dialog);

		getWindow().setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		// For a 1080 px wide display this gives 756 px.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕0.7

		getWindow().setAttributes(p); // 设置生效

	}
	
	@Override
	public void initView()
	{
		tv_registerconfirminvitecode_tip = (TextView) findViewById(R.id.tv_registerconfirminvitecode_tip);
		findViewById(R.id.tv_rewroteinvitecode).setOnClickListener(this);
		findViewById(R.id.tv_sureinvitecode).setOnClickListener(this);
	}

	@Override
	public void onClick(View p_View)
	{
		switch (p_View.getId())
		{
		case R.id.tv_rewroteinvitecode:// 重新填写
			dismiss();
			break;
		case R.id.tv_sureinvitecode:// 确定
			// The dialog does not dismiss itself here; the listener is expected to.
			if (m_IConfirmInviteCodeSure != null)
			{
				m_IConfirmInviteCodeSure.ConfirmInviteCodeSure();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void initData()
	{
		String m_MessageTip = "您输入的邀请码有误，是否确认注册?";
		// 需要处理的文字
		String m_RedName = "邀请码";
		// m_start,m_end表示需要处理的字体在整个字符串的位置区间
		int m_start = m_MessageTip.indexOf(m_RedName);
		// In the tip, "邀请码" starts at index 4, so the coloured span runs from 4 to 7.
		// Exclusive-inclusive means text inserted right after it would also be coloured.
		int m_end = m_start + m_RedName.length();
		// 新建一个可以添加属性的文本对象
		SpannableStringBuilder m_result = new SpannableStringBuilder(m_MessageTip);
		// 新建一个属性对象,设置文字的颜色
		ForegroundColorSpan m_RedColorSpan = new ForegroundColorSpan(Color.parseColor("#721552"));
		// 附加属性到文本
		m_result.setSpan(m_RedColorSpan, m_start, m_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// 设置文本
		tv_registerconfirminvitecode_tip.setText(m_result);
	}

	public void setIConfirmInviteCodeSure(IConfirmInviteCodeSure p_IConfirmInviteCodeSure)
	{
		m_IConfirmInviteCodeSure = p_IConfirmInviteCodeSure;
	}
}
