/*
 * Drives the app's service-order screens end to end under Robolectric, with each test logging in
 * first and checking both the screens and the server store held in m_Server. Tests click views,
 * follow each started activity with StartTest.next, and poll with waitFor until asynchronous
 * replies reach the UI or the store. The store's serviceOrders, voucherSms and serviceRefunds
 * tables are read, and once altered, to check what the screens sent and how they react to what
 * comes back. orderNos turns a list view's items into order numbers so lists can be compared in
 * order.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import com.mimedor.elegantlife.models.ServiceOrderModels;

/** Service orders: ordering, paying, the customer's orders by status, an order's detail and a refund. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest extends AppTestSupport {

	/**
	 * Returns the order number of each item that ActivitiesTabTest.items yields, keeping its
	 * order; every item must be a ServiceOrderModels or the cast throws ClassCastException.
	 */
	static List<String> orderNos(ListView p_List) {
		List<String> m_Nos = new ArrayList<String>();
		for (Object m_Item : ActivitiesTabTest.items(p_List)) {
			m_Nos.add(((ServiceOrderModels) m_Item).getOrderNo());
		}
		return m_Nos;
	}

	@Test
	public void orderAServiceForANewVerifiedMobile() throws Exception {
		logIn();
		// The confirm screen opened by ActivitiesTabTest.reserve(6) starts at one unit priced
		// 19.9.
		ServiceConfirmOrderActivity m_Confirm = ActivitiesTabTest.reserve(6);
		assertEquals("19.9", text(m_Confirm, R.id.tv_currentprice));
		m_Confirm.findViewById(R.id.iv_add).performClick();
		m_Confirm.findViewById(R.id.iv_add).performClick();
		// Two clicks on iv_add raise the count from 1 to 3, so the total is 3 x 19.9 = 59.7.
		assertEquals("3", text(m_Confirm, R.id.tv_vouchervodecount));
		assertEquals("59.7", text(m_Confirm, R.id.tv_totalamount));
		// The bound mobile 13800138000 is shown with only its first three and last three digits.
		assertEquals("138*****000", text(m_Confirm, R.id.tv_bindmobile));

		// the account's mobile is verified first: a wrong code is refused, the sent one passes
		m_Confirm.findViewById(R.id.rllyt_editservicebindmobile).performClick();
		final ValidateMobileActivity m_Current = StartTest.next(m_Confirm, ValidateMobileActivity.class).get();
		assertEquals("138*****000", text(m_Current, R.id.et_mobile));
		m_Current.findViewById(R.id.btn_sendmobilevalcode).performClick();
		// The SMS code is read only once the store has recorded it, and the send button has then
		// switched to its 60-second countdown text.
		waitFor(() -> m_Server.getStore().smsCode("13800138000") != null, 20000);
		assertEquals("60秒后可重新发送", text(m_Current, R.id.btn_sendmobilevalcode));
		// The next line enters a code that is sure to differ from the one sent: 222222 if the sent
		// code is 111111, otherwise 111111.
		String m_Code = m_Server.getStore().smsCode("13800138000");
		((EditText) m_Current.findViewById(R.id.et_editmobilevalcode)).setText(m_Code.equals("111111") ? "222222" : "111111");
		m_Current.findViewById(R.id.btn_nextstep).performClick();
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// A refused code shows the toast and keeps the screen open.
		assertFalse(m_Current.isFinishing());
		((EditText) m_Current.findViewById(R.id.et_editmobilevalcode)).setText(m_Code);
		m_Current.findViewById(R.id.btn_nextstep).performClick();
		// The correct code finishes this screen, and a second ValidateMobileActivity is then
		// expected for entering the new number.
		waitFor(() -> m_Current.isFinishing(), 20000);

		// then the new mobile, with its own code
		final ValidateMobileActivity m_New = StartTest.next(m_Current, ValidateMobileActivity.class).get();
		((EditText) m_New.findViewById(R.id.et_mobile)).setText("13900139000");
		m_New.findViewById(R.id.btn_sendmobilevalcode).performClick();
		waitFor(() -> m_Server.getStore().smsCode("13900139000") != null, 20000);
		((EditText) m_New.findViewById(R.id.et_editmobilevalcode)).setText(m_Server.getStore().smsCode("13900139000"));
		m_New.findViewById(R.id.btn_nextstep).performClick();
		waitFor(() -> m_New.isFinishing(), 20000);
		// Back on the confirm screen, the newly verified mobile replaces the old one, masked the
		// same way.
		assertEquals("139*****000", text(m_Confirm, R.id.tv_bindmobile));

		// the order is made for the new mobile and goes to payment
		m_Confirm.findViewById(R.id.btn_sumitserviceorder).performClick();
		waitFor(() -> shadowOf(m_Confirm).peekNextStartedActivity() != null, 20000);
		// The submitted order is looked up as serviceOrders record 5 and must carry the new
		// mobile, count 3, total 59.7 and status 1, the status before payment.
		ObjectNode m_Order = m_Server.getStore().find("serviceOrders", 5);
		assertEquals("13900139000", m_Order.path("Mobile").asText());
		assertEquals(3, m_Order.path("ServiceNum").getIntValue());
		assertEquals("59.7", m_Order.path("TotalAmount").asText());
		assertEquals(1, m_Order.path("OrderStatus").getIntValue());
		ServiceOrderPayActivity m_Pay = StartTest.next(m_Confirm, ServiceOrderPayActivity.class).get();
		assertEquals("59.7", text(m_Pay, R.id.tv_totalamount));
	}

	@Test
	public void payAServiceOrderThenSeeAndResendItsVouchers() throws Exception {
		logIn();
		ServiceConfirmOrderActivity m_Confirm = ActivitiesTabTest.reserve(6);
		m_Confirm.findViewById(R.id.iv_add).performClick();
		m_Confirm.findViewById(R.id.iv_add).performClick();
		m_Confirm.findViewById(R.id.btn_sumitserviceorder).performClick();
		waitFor(() -> shadowOf(m_Confirm).peekNextStartedActivity() != null, 20000);
		final ServiceOrderPayActivity m_Pay = StartTest.next(m_Confirm, ServiceOrderPayActivity.class).get();
		// the total is exact: 19.9 x 3
		assertEquals("59.7", text(m_Pay, R.id.tv_totalamount));
		// tv_buytotalamount holds the voucher count, 3, not a price.
		assertEquals("3", text(m_Pay, R.id.tv_buytotalamount));

		// the billing stand-in answers unpaid: the screen stays, ready to pay again
		m_Pay.findViewById(R.id.rlyt_alipay).performClick();
		m_Pay.findViewById(R.id.btn_payserviceorder).performClick();
		// With no test result set, PayTask's answer makes the screen toast a cancellation, keep
		// its pay label and start no activity.
		waitFor(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals("立即付款", text(m_Pay, R.id.btn_payserviceorder));
		assertEquals(null, shadowOf(m_Pay).peekNextStartedActivity());

		// a paid answer (the stand-in notifies the backend, which marks the order paid) leads to the vouchers
		ObjectNode m_Order = m_Server.getStore().find("serviceOrders", 5);
		assertEquals(1, m_Order.path("OrderStatus").getIntValue());
		// A "9000" result is read by the pay screen as a successful payment.
		PayTask.setTestResult("9000");
		try {
			m_Pay.findViewById(R.id.btn_payserviceorder).performClick();
			waitFor(() -> shadowOf(m_Pay).peekNextStartedActivity() != null, 20000);
		} finally {
			// Reset in finally so later tests get the default unpaid answer even if the wait above
			// fails.
			PayTask.setTestResult(null);
		}
		// The node fetched before paying is read again and is expected to show status 2 now, so
		// the test relies on the store updating it in place.
		assertEquals(2, m_Order.path("OrderStatus").getIntValue());
		ServiceOrderPaySuccessActivity m_Success = StartTest.next(m_Pay, ServiceOrderPaySuccessActivity.class).get();
		final ViewGroup m_Vouchers = (ViewGroup) m_Success.findViewById(R.id.llyt_vouchervodeList);
		// The success screen adds one voucher view per unit bought, three here.
		waitFor(() -> m_Vouchers.getChildCount() == 3, 20000);
		assertEquals("59.7元", text(m_Success, R.id.tv_paysuccess_serviceordertotalamount));
		assertEquals(m_Order.path("OrderNo").asText(), text(m_Success, R.id.tv_paysuccess_serviceorderno));

		// the vouchers are sent again by SMS to the order's mobile
		m_Success.findViewById(R.id.btn_sendsms).performClick();
		waitFor(() -> m_Server.getStore().table("voucherSms").size() == 1, 20000);
		// The resent SMS must contain the text of the third voucher view.
		assertTrue(m_Server.getStore().table("voucherSms").get(0).path("Content").asText().contains(
				((TextView) m_Vouchers.getChildAt(2)).getText().toString()));
		assertEquals("60秒后可重新发送", text(m_Success, R.id.btn_sendsms));

		// and the order is listed among the customer's service orders
		m_Success.findViewById(R.id.btn_showserviceorder).performClick();
		ServiceOrderMainActivity m_Orders = StartTest.next(m_Success, ServiceOrderMainActivity.class).get();
		final ViewPager m_Pager = (ViewPager) m_Orders.findViewById(R.id.vp_myserviceorder);
		// The first page should list five orders with the new one first; the list test below sees
		// four orders for the same customer before any purchase.
		waitFor(() -> m_Pager.getChildCount() > 0 && orderNos((ListView) m_Pager.getChildAt(0).findViewById(R.id.ptrl_servicereorderlist)).size() == 5, 20000);
		assertEquals(m_Order.path("OrderNo").asText(), orderNos((ListView) m_Pager.getChildAt(0).findViewById(R.id.ptrl_servicereorderlist)).get(0));
	}

	@Test
	public void ordersByStatusDetailAndRefundOfUnusedVouchers() throws Exception {
		logIn();
		OrderModuleActivity m_Module = Robolectric.buildActivity(OrderModuleActivity.class).setup().get();
		m_Module.findViewById(R.id.tv_serviceorder).performClick();
		// Idling the main looper runs the pending fragment work so the fragment tagged "1" exists
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View m_Tab = m_Module.getSupportFragmentManager().findFragmentByTag("1").getView();
		final ViewPager m_Pager = (ViewPager) m_Tab.findViewById(R.id.vp_myserviceorder);
		// A one-element array lets the lambda store the list it finds, since a captured local must
		// be effectively final.
		final ListView[] m_List = new ListView[1];
		waitFor(() -> (m_List[0] = (ListView) m_Pager.getChildAt(0).findViewById(R.id.ptrl_servicereorderlist)) != null
				&& orderNos(m_List[0]).size() == 4, 20000);
		// The first tab lists every order, newest number first.
		assertEquals("[FW201510220004, FW201510210003, FW201510210002, FW201510200001]", orderNos(m_List[0]).toString());

		// the 退款 tab lists the refunded order only
		m_Pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's children need not follow page order, so every child page is searched for a
		// list holding only FW201510210003.
		waitFor(() -> {
			for (int i = 0; i < m_Pager.getChildCount(); i++) {
				ListView m_Page = (ListView) m_Pager.getChildAt(i).findViewById(R.id.ptrl_servicereorderlist);
				if (orderNos(m_Page).toString().equals("[FW201510210003]")) {
					return true;
				}
			}
			return false;
		}, 20000);

		// a paid order's detail shows its vouchers; its unused ones are refunded
		ActivitiesTabTest.row(m_List[0], 2).performClick();
		ServiceOrderDetailInfoActivity m_Detail = StartTest.next(m_Module, ServiceOrderDetailInfoActivity.class).get();
		final ViewGroup m_Vouchers = (ViewGroup) m_Detail.findViewById(R.id.llyt_vouchercodelist);
		waitFor(() -> m_Vouchers.getChildCount() == 2, 20000);
		assertEquals("41729306", ((TextView) m_Vouchers.getChildAt(0).findViewById(R.id.tv_vouchercode)).getText().toString());
		assertEquals("¥198.0", text(m_Detail, R.id.tv_servicereorderdetailprice));
		assertEquals(View.VISIBLE, m_Detail.findViewById(R.id.btn_applyrefund).getVisibility());
		m_Detail.findViewById(R.id.btn_applyrefund).performClick();
		ServiceOrderRefundActivity m_Refund = StartTest.next(m_Detail, ServiceOrderRefundActivity.class).get();
		// The refund screen starts at one voucher, 198.0, and one iv_add click makes it two, 2 x
		// 198.0 = 396.0.
		assertEquals("198.0", text(m_Refund, R.id.tv_refundmoney));
		m_Refund.findViewById(R.id.iv_add).performClick();
		assertEquals("396.0", text(m_Refund, R.id.tv_refundmoney));
		m_Refund.findViewById(R.id.iv_refundreason_notime).performClick();
		m_Refund.findViewById(R.id.btn_sumitrefund).performClick();
		final ObjectNode m_Order = m_Server.getStore().find("serviceOrders", 2);
		// After the refund the order's status becomes 3 and its second voucher reads 已退款; the
		// refund record keeps the count 2 and the chosen reason 没有时间.
		waitFor(() -> m_Order.path("OrderStatus").getIntValue() == 3, 20000);
		assertEquals("已退款", m_Order.path("Vouchers").get(1).path("VoucherStatus").asText());
		ObjectNode m_Record = m_Server.getStore().table("serviceRefunds").get(0);
		assertEquals(2, m_Record.path("Num").getIntValue());
		assertEquals("没有时间", m_Record.path("Reason").asText());
		// The success dialog's show-order button finishes both the refund and the detail screens.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_refundsuccessshoworder) != null, 20000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_refundsuccessshoworder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m_Refund.isFinishing());
		assertTrue(m_Detail.isFinishing());
	}

	@Test
	public void serviceOrderRules() throws Exception {
		logIn();
		// a free service is seen as free: only its original price is shown
		ServiceOrderDetailInfoActivity m_Detail = Robolectric.buildActivity(ServiceOrderDetailInfoActivity.class,
				new android.content.Intent(App.getContext(), ServiceOrderDetailInfoActivity.class).putExtra("orderid", 4)).setup().get();
		// Order 4's detail shows 58.0 in the price view and hides the original-price view.
		waitFor(() -> text(m_Detail, R.id.tv_serviceorderno).equals("FW201510220004"), 20000);
		assertEquals("58.0", text(m_Detail, R.id.tv_servicereorderdetailprice));
		assertEquals(View.GONE, m_Detail.findViewById(R.id.tv_servicereorderdetailoriginalprice).getVisibility());

		// an answer that does not read as an order still takes the loading dialog away
		m_Server.getStore().find("serviceOrders", 3).put("ServiceNum", "many");
		// Record 3's ServiceNum was just set to a non-number, so this detail reply cannot be read
		// as an order; the order-number view must stay empty.
		ServiceOrderDetailInfoActivity m_Unread = Robolectric.buildActivity(ServiceOrderDetailInfoActivity.class,
				new android.content.Intent(App.getContext(), ServiceOrderDetailInfoActivity.class).putExtra("orderid", 3)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
		assertEquals("", text(m_Unread, R.id.tv_serviceorderno));

		// the unit price of 9 vouchers for 179.1 is 19.9, and refunding 3 of them is exact too
		ServiceOrderRefundActivity m_Refund = Robolectric.buildActivity(ServiceOrderRefundActivity.class,
				new android.content.Intent(App.getContext(), ServiceOrderRefundActivity.class).putExtra("serviceorderid", "2")
						.putExtra("totalamount", "179.1").putExtra("vouchervodecount", "9").putExtra("novouchernum", "3")).setup().get();
		// The extras are strings: total 179.1 over 9 vouchers gives a unit of 19.9, the screen
		// starts at one unit, and two clicks make 3 x 19.9 = 59.7.
		assertEquals("19.9", text(m_Refund, R.id.tv_refundmoney));
		m_Refund.findViewById(R.id.iv_add).performClick();
		m_Refund.findViewById(R.id.iv_add).performClick();
		assertEquals("59.7", text(m_Refund, R.id.tv_refundmoney));
	}
}
