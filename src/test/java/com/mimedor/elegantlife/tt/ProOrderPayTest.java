/*
 * Drives the product-order pay screen end to end against the test server. checkout creates a
 * two-merchant order on the server, and openPay starts ProOrderPayActivity for its trading number
 * and waits for the server's total. Each test then picks a channel, clicks pay, and checks the
 * toast, the button text and the OrderStatus of the server's order rows. The payment SDK classes
 * hold their canned answer in static state set through setTestResult, so each test sets the answer
 * it needs before clicking, and unpaidStandIns clears it around every test.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.android.widget.ChoosePayTypeView;
import com.android.widget.GetKeyPopWindow;
import com.mimedor.elegantlife.tt.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import server.IOrderBaseDataApi;
import server.Store;

/** Paying a product order: ProOrderPayActivity with ChoosePayTypeView and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProOrderPayTest extends AppTestSupport {

	/**
	 * Runs both before and after each test, so an answer one test leaves in the static SDK state
	 * cannot decide another test's payment. With null, PayTask answers cancelled and UnionPay acts
	 * as if its plugin were missing, as the first steps of those tests show.
	 */
	@Before
	@After
	public void unpaidStandIns() {
		PayTask.setTestResult(null);
		WXAPIFactory.setTestResult(null);
		UPPayAssistEx.setTestResult(null);
	}

	/** Checks out cart lines 1 and 3 (two merchants: 268+10 freight, 218+10) to a seeded address on the server; the trading number. */
	private String checkout() throws Exception {
		// The address is looked up rather than fixed, so the call uses whichever stored address
		// row belongs to customer 1; get() throws when there is none.
		Store m_Store = m_Server.getStore();
		ObjectNode m_Address = m_Store.table("addresses").stream().filter(a -> a.path("CustomerID").getIntValue() == 1)
				.findFirst().get();
		// A case-insensitive map lets SaveMoreOrder find each key whatever case it asks for, since
		// lowercase and mixed-case keys sit side by side here.
		Map<String, String> m_Params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		m_Params.put("customerid", "1");
		m_Params.put("id", "1, 3");
		m_Params.put("receiveaddressid", m_Address.path("ID").asText());
		m_Params.put("IdentityCardName", "李雅");
		m_Params.put("IdentityCardNumber", "11010519491231002X");
		return (String) new IOrderBaseDataApi(m_Store).SaveMoreOrder(m_Params);
	}

	/** The pay screen as ProOrderConfirmActivity opens it, once it shows the server's amount. */
	private ProOrderPayActivity openPay(String p_TradingNo) throws Exception {
		Intent m_Intent = new Intent(App.getContext(), ProOrderPayActivity.class);
		m_Intent.putExtra("orderno", p_TradingNo + "_3");
		m_Intent.putExtra("orderdesc", "雪肌精化妆水 200ml,爱他美婴幼儿配方奶粉 3段 800g");
		// The total passed in is 0.00 and isGetTotalAmount is set, so the screen has to fetch the
		// real amount from the server. Waiting for ￥506.00 proves that fetch finished before any
		// payment starts.
		m_Intent.putExtra("ordertotalamount", "0.00");
		m_Intent.putExtra("isGetTotalAmount", true);
		final ProOrderPayActivity m_Pay = Robolectric.buildActivity(ProOrderPayActivity.class, m_Intent).setup().get();
		waitFor(() -> text(m_Pay, R.id.tv_propayprice).equals("￥506.00"), 20000);
		return m_Pay;
	}

	private int status(String p_TradingNo, int p_Index) {
		// Orders sharing the trading number come back in table order, so indexes 0 and 1 are the
		// two per-merchant orders checkout made; get throws if fewer exist. Status 1 is what the
		// tests see before paying and 2 after a successful payment.
		return m_Server.getStore().table("orders").stream()
				.filter(o -> o.path("TradingNo").asText().equals(p_TradingNo)).toList().get(p_Index)
				.path("OrderStatus").getIntValue();
	}

	/** Pays and waits for the success screen, which shows the amount. */
	private ProOrderPaySuccessActivity paidLeadsToSuccess(ProOrderPayActivity p_Pay, String p_TradingNo) throws Exception {
		final ProOrderPayActivity m_Pay = p_Pay;
		// The success screen is started asynchronously once payment is confirmed, so
		// StartTest.next runs only after a started activity is queued. Both orders must then be at
		// status 2, not just the first.
		waitFor(() -> shadowOf(m_Pay).peekNextStartedActivity() != null, 20000);
		ProOrderPaySuccessActivity m_Success = StartTest.next(m_Pay, ProOrderPaySuccessActivity.class).get();
		assertEquals("￥506.00", text(m_Success, R.id.tv_ordertotalamount));
		assertEquals(2, status(p_TradingNo, 0));
		assertEquals(2, status(p_TradingNo, 1));
		return m_Success;
	}

	@Test
	public void aliPayCancelledThenPaid() throws Exception {
		logIn();
		String m_TradingNo = checkout();
		final ProOrderPayActivity m_Pay = openPay(m_TradingNo);
		final Button m_Button = (Button) m_Pay.findViewById(R.id.btn_payproorder);
		m_Pay.findViewById(R.id.rlyt_alipay).performClick();

		// the stand-in answers cancelled: the screen says so and offers to pay again
		m_Button.performClick();
		// The button text returning to 立即付款 marks the end of the cancelled attempt, after which
		// the order is still at status 1.
		waitFor(() -> m_Button.getText().toString().equals("立即付款"), 20000);
		assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals(1, status(m_TradingNo, 0));

		// paid: Alipay's notification reaches the server with the order string the app signed; a
		// qualified distributor gets the popup
		ObjectNode m_Qualified = Store.MAPPER.createObjectNode();
		// A distributorQualifications row for customer 1 with SeniorityState 2 is what makes the
		// app show GetKeyPopWindow after this payment.
		m_Qualified.put("CustomerID", 1);
		m_Qualified.put("SeniorityState", 2);
		m_Server.getStore().insert("distributorQualifications", m_Qualified);
		// "9000" is the PayTask answer the app treats as paid; clicking the same button again
		// starts a fresh attempt on the same screen.
		PayTask.setTestResult("9000");
		m_Button.performClick();
		paidLeadsToSuccess(m_Pay, m_TradingNo);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof GetKeyPopWindow, 20000);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void weChatPayCancelledThenPaid() throws Exception {
		logIn();
		String m_TradingNo = checkout();
		// The WeChat result reaches the app through WXPayEntryActivity, which the SDK class
		// starts. With -2 it reports a cancel, the entry screen finishes itself and the pay button
		// is reset.
		WXAPIFactory.setTestResult(-2);
		final ProOrderPayActivity m_Pay = openPay(m_TradingNo);
		final Button m_Button = (Button) m_Pay.findViewById(R.id.btn_payproorder);
		m_Pay.findViewById(R.id.rlyt_wechatpay).performClick();

		m_Button.performClick();
		waitFor(() -> shadowOf(m_Pay).peekNextStartedActivity() != null, 20000);
		WXPayEntryActivity m_Entry = StartTest.next(m_Pay, WXPayEntryActivity.class).get();
		assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals("立即付款", m_Button.getText().toString());
		assertEquals(true, m_Entry.isFinishing());
		assertEquals(1, status(m_TradingNo, 0));

		// Code 0 plus the notify URL makes the SDK class report success and post the payment
		// notice to the server, which moves both orders to status 2.
		WXAPIFactory.setTestResult(0, m_Server.getBaseUrl() + "/pay/notify/wxpay");
		m_Button.performClick();
		waitFor(() -> shadowOf(m_Pay).peekNextStartedActivity() != null, 20000);
		// The entry activity has to be built first so its result reaches the pay screen; only
		// after that is the success screen queued.
		StartTest.next(m_Pay, WXPayEntryActivity.class);
		paidLeadsToSuccess(m_Pay, m_TradingNo);
	}

	@Test
	public void unionPayNotInstalledFailedThenPaid() throws Exception {
		logIn();
		String m_TradingNo = checkout();
		final ProOrderPayActivity m_Pay = openPay(m_TradingNo);
		final Button m_Button = (Button) m_Pay.findViewById(R.id.btn_payproorder);
		m_Pay.findViewById(R.id.rlyt_unionpay).performClick();

		// no plugin: the screen offers to install it
		m_Button.performClick();
		// With no answer set, the plugin counts as missing: nothing is paid and a dialog offers
		// the install.
		waitFor(() -> m_Button.getText().toString().equals("立即付款"), 20000);
		assertEquals("完成购买需要安装银联支付控件，是否安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		UPPayAssistEx.setTestResult("fail");
		m_Button.performClick();
		waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(1, status(m_TradingNo, 0));

		// "success" together with the notify URL is the UnionPay answer that marks the orders
		// paid, whereas "fail" above left them at 1.
		UPPayAssistEx.setTestResult("success", m_Server.getBaseUrl() + "/pay/notify/unionpay");
		m_Button.performClick();
		paidLeadsToSuccess(m_Pay, m_TradingNo);
	}

	@Test
	public void bankRemittanceShowsTheTradingNumber() throws Exception {
		logIn();
		String m_TradingNo = checkout();
		ProOrderPayActivity m_Pay = openPay(m_TradingNo);
		m_Pay.findViewById(R.id.rlyt_bankpay).performClick();
		Button m_Button = (Button) m_Pay.findViewById(R.id.btn_payproorder);
		// Choosing bank remittance turns the button into 确认汇款 and uses no SDK. The click opens
		// RemitActivity, which shows the trading number without the suffix given to the pay
		// screen.
		assertEquals("确认汇款", m_Button.getText().toString());
		m_Button.performClick();
		RemitActivity m_Remit = StartTest.next(m_Pay, RemitActivity.class).get();
		assertEquals("订单号：" + m_TradingNo, text(m_Remit, R.id.tv_remit_orderno));
	}

	@Test
	public void amountsAndRefusals() throws Exception {
		logIn();
		String m_TradingNo = checkout();
		ProOrderPayActivity m_Pay = openPay(m_TradingNo);

		// yuan to fen for any number of decimals
		ChoosePayTypeView m_View = (ChoosePayTypeView) m_Pay.findViewById(R.id.view_choosepaytype_proorder);
		// changeTotal rounds to whole fen rather than truncating. 59.699997 × 100 is 5969.9997,
		// which comes out as 5970, the same as 59.7; 59 gains two zeros and 506.00 gives 50600.
		assertEquals("5970", m_View.changeTotal("59.7"));
		assertEquals("5970", m_View.changeTotal("59.699997"));
		assertEquals("5900", m_View.changeTotal("59"));
		assertEquals("50600", m_View.changeTotal("506.00"));

		// UnionPay refuses an amount other than the order's
		m_Server.getStore().table("orders").stream().filter(o -> o.path("TradingNo").asText().equals(m_TradingNo))
				.findFirst().get().put("TotalAmount", 279.0);
		// Only the first order's TotalAmount changes, to 279.0, while the screen still shows
		// 506.00. The UnionPay path compares the two and refuses with a toast before paying, so no
		// activity is queued and the button resets.
		UPPayAssistEx.setTestResult("success", m_Server.getBaseUrl() + "/pay/notify/unionpay");
		final Button m_Button = (Button) m_Pay.findViewById(R.id.btn_payproorder);
		m_Pay.findViewById(R.id.rlyt_unionpay).performClick();
		m_Button.performClick();
		waitFor(() -> "交易金额与订单金额不符".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals("立即付款", m_Button.getText().toString());
		assertNull(shadowOf(m_Pay).peekNextStartedActivity());

		// an unknown trading number: the amount can't be had, the screen offers to retry or leave
		Intent m_Intent = new Intent(App.getContext(), ProOrderPayActivity.class);
		// No order has this trading number, so fetching the amount fails: the server's message
		// shows as a toast and a confirm dialog reports the failure.
		m_Intent.putExtra("orderno", "2099010100000001_3");
		m_Intent.putExtra("ordertotalamount", "0.00");
		m_Intent.putExtra("isGetTotalAmount", true);
		Robolectric.buildActivity(ProOrderPayActivity.class, m_Intent).setup();
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 20000);
		TextView m_Tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_tip);
		assertEquals("获取支付金额失败!", m_Tip.getText().toString());
	}
}
