package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.android.widget.SelectBankDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends MeTabSupport {

	@Test
	public void selectBankDialogShowsItsBanksAndReportsTheChoice() {
		SelectBankDialog m_Dialog = new SelectBankDialog(Robolectric.buildActivity(Activity.class).setup().get());
		final List<String> m_Chosen = new ArrayList<String>();
		m_Dialog.setISelectListener((p_Platform, p_Type, p_Name) -> {
			m_Chosen.add(p_Platform);
			m_Chosen.add(p_Type);
			m_Chosen.add(p_Name);
		});
		m_Dialog.show();
		ViewGroup m_Row = (ViewGroup) m_Dialog.findViewById(R.id.rlyt_bank_three);
		assertEquals("中国工商银行", ((TextView) m_Row.getChildAt(0)).getText().toString());
		m_Row.performClick();
		m_Dialog.findViewById(R.id.rlyt_bank_one).performClick();
		assertArrayEquals(new String[] { SelectBankDialog.ONLINEBANK, "ICBC", "中国工商银行", SelectBankDialog.NETWORKPLATFORM, "ALIPAY", "支付宝" },
				m_Chosen.toArray());
		m_Dialog.findViewById(R.id.rlyt_bank_other).performClick();
		assertEquals("其他银行", m_Chosen.get(m_Chosen.size() - 1));
		assertEquals(SelectBankDialog.OTHERBANK, m_Chosen.get(m_Chosen.size() - 3));
		assertTrue(m_Dialog.isShowing());
		m_Dialog.findViewById(R.id.iv_close).performClick();
		assertFalse(m_Dialog.isShowing());
		assertEquals(9, m_Chosen.size());
	}
}
