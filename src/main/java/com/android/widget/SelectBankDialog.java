/*
 * Shows a dialog of thirteen bank rows and a close icon, centred and 90% of the display width
 * wide. Clicking a row sorts it into a platform group and moves the highlight to that row. If a
 * listener is set, it receives the group plus a type and name split from the row's tag. The close
 * icon only dismisses the dialog.
 */
package com.android.widget;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mimedor.elegantlife.tt.R;

public class SelectBankDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * These are the three platformType values: rows one and two give NETWORKPLATFORM, rows three
	 * to twelve give ONLINEBANK, and the other row gives OTHERBANK.
	 */
	public static String NETWORKPLATFORM = "NETWORKPLATFORM"; // 网络平台

	public static String ONLINEBANK = "ONLINEBANK"; // 网上银行

	public static String OTHERBANK = "OTHERBANK"; // 其他银行

	private RelativeLayout rlyt_bank_one;

	private RelativeLayout rlyt_bank_two;

	private RelativeLayout rlyt_bank_three;

	private RelativeLayout rlyt_bank_four;

	private RelativeLayout rlyt_bank_five;

	private RelativeLayout rlyt_bank_six;

	private RelativeLayout rlyt_bank_seven;

	private RelativeLayout rlyt_bank_eight;

	private RelativeLayout rlyt_bank_nine;

	private RelativeLayout rlyt_bank_ten;

	private RelativeLayout rlyt_bank_eleven;

	private RelativeLayout rlyt_bank_twelve;

	private RelativeLayout rlyt_bank_other;

	/**
	 * The row currently drawn with bg_bank_cur; it is null until the first row is picked.
	 */
	private RelativeLayout rlyt_selectbank;

	private ISelectListener m_ISelectListener;

	private String m_PlatformType;

	public SelectBankDialog(Context context) {
		super(context, R.layout.dialog_selectbank, R.style.dialog);
		getWindow().setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The int cast truncates the width, so a 1080-pixel display gives 972.
		p.width = (int) (d.getWidth() * 0.9);
		getWindow().setAttributes(p);
	}

	@Override
	public void initView() {
		rlyt_bank_one = (RelativeLayout) findViewById(R.id.rlyt_bank_one);
		rlyt_bank_two = (RelativeLayout) findViewById(R.id.rlyt_bank_two);
		rlyt_bank_three = (RelativeLayout) findViewById(R.id.rlyt_bank_three);
		rlyt_bank_four = (RelativeLayout) findViewById(R.id.rlyt_bank_four);
		rlyt_bank_five = (RelativeLayout) findViewById(R.id.rlyt_bank_five);
		rlyt_bank_six = (RelativeLayout) findViewById(R.id.rlyt_bank_six);
		rlyt_bank_seven = (RelativeLayout) findViewById(R.id.rlyt_bank_seven);
		rlyt_bank_eight = (RelativeLayout) findViewById(R.id.rlyt_bank_eight);
		rlyt_bank_nine = (RelativeLayout) findViewById(R.id.rlyt_bank_nine);
		rlyt_bank_ten = (RelativeLayout) findViewById(R.id.rlyt_bank_ten);
		rlyt_bank_eleven = (RelativeLayout) findViewById(R.id.rlyt_bank_eleven);
		rlyt_bank_twelve = (RelativeLayout) findViewById(R.id.rlyt_bank_twelve);
		rlyt_bank_other = (RelativeLayout) findViewById(R.id.rlyt_bank_other);
	}

	@Override
	public void setListener() {
		rlyt_bank_one.setOnClickListener(this);
		rlyt_bank_two.setOnClickListener(this);
		rlyt_bank_three.setOnClickListener(this);
		rlyt_bank_four.setOnClickListener(this);
		rlyt_bank_five.setOnClickListener(this);
		rlyt_bank_six.setOnClickListener(this);
		rlyt_bank_seven.setOnClickListener(this);
		rlyt_bank_eight.setOnClickListener(this);
		rlyt_bank_nine.setOnClickListener(this);
		rlyt_bank_ten.setOnClickListener(this);
		rlyt_bank_eleven.setOnClickListener(this);
		rlyt_bank_twelve.setOnClickListener(this);
		rlyt_bank_other.setOnClickListener(this);

		this.findViewById(R.id.iv_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean m_IsClose = false;
		switch (v.getId()) {
		case R.id.rlyt_bank_one:
			m_PlatformType = NETWORKPLATFORM;
			break;
		case R.id.rlyt_bank_two:
			m_PlatformType = NETWORKPLATFORM;
			break;
		case R.id.rlyt_bank_three:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_four:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_five:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_six:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_seven:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_eight:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_nine:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_ten:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_eleven:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_twelve:
			m_PlatformType = ONLINEBANK;
			break;
		case R.id.rlyt_bank_other:
			m_PlatformType = OTHERBANK;
			break;
		case R.id.iv_close:
			this.dismiss();
			m_IsClose = true;
			break;
		default:
			break;
		}
		// The close click is skipped here because the code below casts v to RelativeLayout and
		// reads its tag, which only the rows supply.
		if (!m_IsClose) {
			// The reference check skips resetting a row that is clicked twice in a row; that row
			// is just set to bg_bank_cur again.
			if (rlyt_selectbank != null && rlyt_selectbank != (RelativeLayout) v) {
				rlyt_selectbank.setBackgroundResource(R.drawable.bg_bank);
			}
			v.setBackgroundResource(R.drawable.bg_bank_cur);
			rlyt_selectbank = (RelativeLayout) v;
			// Each row tag must be a String "type|name", and the pipe is escaped because split
			// takes a regular expression. For example, "T|N" gives bankType "T" and bankName "N".
			// A tag without a pipe throws ArrayIndexOutOfBoundsException, but only when a listener
			// is set.
			String m_BankInfo = (String) v.getTag();
			if (m_ISelectListener != null) {
				String m_BankType = m_BankInfo.split("\\|")[0];
				String p_BankName = m_BankInfo.split("\\|")[1];
				m_ISelectListener.SelectListener(m_PlatformType, m_BankType,
						p_BankName);
			}
		}
	}

	public interface ISelectListener {
		public void SelectListener(String platformType, String bankType,
				String bankName);
	}

	/**
	 * The listener is optional: without one, a click still moves the highlight but reports
	 * nothing.
	 */
	public void setISelectListener(ISelectListener p_ISelectListener) {
		m_ISelectListener = p_ISelectListener;
	}

}
