/*
 * Tests binding and then changing the customer's bank card from the points screens, the refusals
 * on a wrong SMS code or a short card number, and the bank choice dialog's callback. Banks are
 * chosen from a popup list. SMS codes are read back from the stub store after a send button has
 * triggered one. The binding test opens the points screen with fromMe and checks the stub's
 * bankAccounts table as well as the masked card number that the withdraw screen shows.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.widget.SelectBankDialog;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.BankModels;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends MeTabSupport {

	/** Clicks p_Name in the bank list popup the screen shows, which closes after a moment. */
	private static void chooseBank(String p_Name) {
		// Reads the latest popup the application shadow saw, so the bank field must have been
		// clicked just before this call.
		PopupWindow m_Popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView m_Banks = (ListView) m_Popup.getContentView().findViewById(R.id.pop_listview);
		for (int i = 0; i < m_Banks.getCount(); i++) {
			// Every row is compared. A name that is not listed clicks nothing, and the popup check
			// below then fails.
			if (((BankModels) m_Banks.getItemAtPosition(i)).getBankName().equals(p_Name)) {
				// No row view is passed; only the position and the id reach the item listener.
				m_Banks.performItemClick(null, i, i);
			}
		}
		// The popup closes after a delay, so 100 ms of looper time lets that dismissal run before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(m_Popup.isShowing());
	}

	/** Clicks the screen's send-code button; the code the server sent to customer 1. */
	private String sendCode(Activity p_Screen, int p_Id) throws InterruptedException {
		// Clearing the stored code first means the wait sees only the code this click sends, not
		// one left over from before.
		m_Server.getStore().putSmsCode("13800138000", null);
		p_Screen.findViewById(p_Id).performClick();
		waitFor(() -> m_Server.getStore().smsCode("13800138000") != null, 20000);
		return m_Server.getStore().smsCode("13800138000");
	}

	@Test
	public void bindThenChangeTheBankCard() throws Exception {
		MyPointsActivity m_Points = fromMe(R.id.rtlt_integralshop, MyPointsActivity.class).get();
		// Waits until no card is bound, so the withdraw button opens the bind screen.
		waitFor(() -> !UserInstance.getUserInstance().isBindCard(), 20000);
		m_Points.findViewById(R.id.btn_point_takeout).performClick();
		BindBankCardActivity m_Bind = StartTest.next(m_Points, BindBankCardActivity.class).get();
		// The popup lists the banks, so the bank list is waited for before the bank field is
		// clicked.
		waitFor(() -> UserInstance.getUserInstance().getBanks() != null, 20000);
		m_Bind.findViewById(R.id.tv_bind_bank_bankname).performClick();
		chooseBank("中国建设银行");
		assertEquals("中国建设银行", text(m_Bind, R.id.tv_bind_bank_bankname));
		type(m_Bind, R.id.et_bind_bank_cardnum, "6217000010001234567");
		type(m_Bind, R.id.et_bind_bank_youname, "李雅");
		type(m_Bind, R.id.et_bind_bank_younum, "44030519900512002X");
		type(m_Bind, R.id.et_bind_bank_pass, "123456");
		type(m_Bind, R.id.et_bind_bank_checkcode, sendCode(m_Bind, R.id.tv_bind_bank_sendcheckcode));
		m_Bind.findViewById(R.id.btn_bind_bank_postbind).performClick();
		// Success shows up as the screen finishing, and the stored row then holds the chosen bank
		// and customer 1.
		waitFor(() -> m_Bind.isFinishing(), 20000);
		ObjectNode m_Card = m_Server.getStore().table("bankAccounts").get(0);
		assertEquals("中国建设银行", m_Card.path("BankName").asText());
		assertEquals(1, m_Card.path("CustomerID").asInt());

		// the withdraw screen shows the bound card; change it there
		ActivityController<PointsTakeoutActivity> m_TakeoutController = StartTest.next(m_Bind, PointsTakeoutActivity.class);
		PointsTakeoutActivity m_Takeout = m_TakeoutController.get();
		// Only the last four digits are shown: the card 6217000010001234567 ends in 4567.
		waitFor(() -> text(m_Takeout, R.id.tv_takeout_bankcard).equals("绑定的银行卡号：*********4567"), 20000);
		m_Takeout.findViewById(R.id.btn_takeout_changebank).performClick();
		ChangeBankCardActivity m_Change = StartTest.next(m_Takeout, ChangeBankCardActivity.class).get();
		assertEquals("开户姓名：李雅", text(m_Change, R.id.tv_changebank_youname));
		m_Change.findViewById(R.id.tv_changebank_bankname).performClick();
		chooseBank("招商银行");
		type(m_Change, R.id.et_changebank_bankcard, "6225880012349876");
		type(m_Change, R.id.et_changebank_pass, "123456");
		type(m_Change, R.id.et_changebank_checkcode, sendCode(m_Change, R.id.tv_changebank_sendcheckcode));
		m_Change.findViewById(R.id.btn_changebank_post).performClick();
		waitFor(() -> m_Change.isFinishing(), 20000);
		// Resuming makes the withdraw screen load again, so it shows the new card ending in 9876
		// and its bank.
		m_TakeoutController.pause().resume();
		waitFor(() -> text(m_Takeout, R.id.tv_takeout_bankcard).equals("绑定的银行卡号：*********9876"), 20000);
		assertEquals("开户银行名称：招商银行", text(m_Takeout, R.id.tv_takeout_bankname));
		// Changing the card replaces the account, so the table still holds one row.
		assertEquals(1, m_Server.getStore().table("bankAccounts").size());
	}

	@Test
	public void bindingRefusesAWrongCodeOrCardNumber() throws Exception {
		logIn();
		BindBankCardActivity m_Bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
		waitFor(() -> UserInstance.getUserInstance().getBanks() != null, 20000);
		// With no bank chosen the screen refuses before any request is sent, so the toast is
		// checked at once.
		m_Bind.findViewById(R.id.btn_bind_bank_postbind).performClick();
		assertEquals("请选择开户银行!", ShadowToast.getTextOfLatestToast());
		m_Bind.findViewById(R.id.tv_bind_bank_bankname).performClick();
		chooseBank("中国银行");
		type(m_Bind, R.id.et_bind_bank_cardnum, "6217000010001234567");
		type(m_Bind, R.id.et_bind_bank_youname, "李雅");
		type(m_Bind, R.id.et_bind_bank_younum, "44030519900512002X");
		type(m_Bind, R.id.et_bind_bank_pass, "123456");
		// The server refuses a code the store never issued, and the screen shows the wrong-code
		// toast.
		type(m_Bind, R.id.et_bind_bank_checkcode, "000000");
		m_Bind.findViewById(R.id.btn_bind_bank_postbind).performClick();
		waitFor(() -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// A known code is then stored and typed, so the next refusal can only come from the
		// eight-digit card number.
		m_Server.getStore().putSmsCode("13800138000", "246810");
		type(m_Bind, R.id.et_bind_bank_checkcode, "246810");
		type(m_Bind, R.id.et_bind_bank_cardnum, "62170000");
		m_Bind.findViewById(R.id.btn_bind_bank_postbind).performClick();
		waitFor(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Neither refusal finishes the screen or stores an account.
		assertFalse(m_Bind.isFinishing());
		assertTrue(m_Server.getStore().table("bankAccounts").isEmpty());
	}

	@Test
	public void selectBankDialogShowsItsBanksAndReportsTheChoice() {
		SelectBankDialog m_Dialog = new SelectBankDialog(Robolectric.buildActivity(Activity.class).setup().get());
		final List<String> m_Chosen = new ArrayList<String>();
		// Each choice appends three values: the kind constant, the code and the name.
		m_Dialog.setISelectListener((p_Platform, p_Type, p_Name) -> {
			m_Chosen.add(p_Platform);
			m_Chosen.add(p_Type);
			m_Chosen.add(p_Name);
		});
		m_Dialog.show();
		ViewGroup m_Row = (ViewGroup) m_Dialog.findViewById(R.id.rlyt_bank_three);
		assertEquals("中国工商银行", ((TextView) m_Row.getChildAt(0)).getText().toString());
		// The third row is clicked before the first, so the list holds the bank triple before the
		// platform triple.
		m_Row.performClick();
		m_Dialog.findViewById(R.id.rlyt_bank_one).performClick();
		assertArrayEquals(new String[] { SelectBankDialog.ONLINEBANK, "ICBC", "中国工商银行", SelectBankDialog.NETWORKPLATFORM, "ALIPAY", "支付宝" },
				m_Chosen.toArray());
		// The other-banks row adds a third triple, with its name last and its kind three places
		// from the end.
		m_Dialog.findViewById(R.id.rlyt_bank_other).performClick();
		assertEquals("其他银行", m_Chosen.get(m_Chosen.size() - 1));
		assertEquals(SelectBankDialog.OTHERBANK, m_Chosen.get(m_Chosen.size() - 3));
		// Picking leaves the dialog open, and only the close icon shuts it without reporting
		// anything, so the list stays at nine (three picks of three).
		assertTrue(m_Dialog.isShowing());
		m_Dialog.findViewById(R.id.iv_close).performClick();
		assertFalse(m_Dialog.isShowing());
		assertEquals(9, m_Chosen.size());
	}
}
