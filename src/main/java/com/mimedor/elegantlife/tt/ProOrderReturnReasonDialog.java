/*
 * A bottom-anchored, full-width dialog whose seven reason buttons and cancel button share one
 * click handler; the choice reaches only a listener given through the setter.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.widget.BaseDialog;

/**
 * 退货原因选择框：点击某个原因按钮即把按钮文字交给监听并关闭，"取消"只关闭
 */
public class ProOrderReturnReasonDialog extends BaseDialog {

	/** 选择退货原因回调 */
	public interface ISelectProOrderReturnReasonListener {
		void SelectProOrderReturnReasonListener(String p_SelectReason);
	}

	// No field initialisers here: BaseDialog runs initView() inside its constructor, before they would run.
	private ISelectProOrderReturnReasonListener m_Listener;

	/**
	 * Static, so the ids are already set whenever setListener runs, even from within the super
	 * constructor.
	 */
	private static final int[] REASON_IDS = { R.id.btn_returnreason_one, R.id.btn_returnreason_two,
			R.id.btn_returnreason_three, R.id.btn_returnreason_four, R.id.btn_returnreason_five,
			R.id.btn_returnreason_six, R.id.btn_returnreason_seven };

	public ProOrderReturnReasonDialog(Context p_Context) {
		super(p_Context, R.layout.dialog_proorderreturnreason, R.style.dialog);
		// Needs the window BaseDialog has made; bottom gravity and MATCH_PARENT width pin the
		// dialog full-width to the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams m_Params = getWindow().getAttributes();
		m_Params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(m_Params);
	}

	@Override
	public void setListener() {
		for (int m_Id : REASON_IDS) {
			findViewById(m_Id).setOnClickListener(this);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View p_View) {
		// Every view except cancel is cast to a Button whose text is the reason; with no listener
		// set, a click only dismisses.
		if (p_View.getId() != R.id.btn_cancel && m_Listener != null) {
			m_Listener.SelectProOrderReturnReasonListener(((Button) p_View).getText().toString());
		}
		dismiss();
	}

	public void setSelectProOrderReturnReasonListener(ISelectProOrderReturnReasonListener p_Listener) {
		m_Listener = p_Listener;
	}
}
