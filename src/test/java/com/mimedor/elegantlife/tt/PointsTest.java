/*
 * Tests the points screens opened from the Me tab: the points summary, the consumption and
 * distribution lists with a month filter, the points mall zones and products, and withdrawing
 * points to a bound bank card, including its refusals. Screens come from MeTabSupport's fromMe;
 * rows are read through its rows and cell helpers, and each result is checked in the views and in
 * the server's store. Several steps change the store directly and then make the screen ask again,
 * through resume, a fresh screen or a pull refresh, so they test that the app reloads instead of
 * keeping old data.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.widget.EditText;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.widget.DateChangeView;
import com.android.widget.PullToRefreshListView;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;

import server.Store;

/**
 * Robolectric runs each test in a fresh app sandbox, and AppTestSupport starts a new server per
 * test, so store edits in one test do not carry over to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends MeTabSupport {

	/** Picks a year and month in the screen's date view, as its dialog does. */
	private static void pickMonth(DateChangeView p_View, int p_YearIndex, int p_MonthIndex) {
		// The click opens the year/month dialog; the pickers are not moved. The view's own
		// onValueChange is called with each picker as the source, the picker's current value as
		// the old value and the given index as the new one, and the positive button then applies
		// the choice.
		p_View.findViewById(R.id.ll_view_date_change).performClick();
		AlertDialog m_Dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker m_Year = (NumberPicker) m_Dialog.findViewById(R.id.np_year);
		NumberPicker m_Month = (NumberPicker) m_Dialog.findViewById(R.id.np_month);
		p_View.onValueChange(m_Year, m_Year.getValue(), p_YearIndex);
		p_View.onValueChange(m_Month, m_Month.getValue(), p_MonthIndex);
		m_Dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myPointsAndTheirHistory() throws Exception {
		ActivityController<MyPointsActivity> m_Controller = fromMe(R.id.rtlt_integralshop, MyPointsActivity.class);
		MyPointsActivity m_Points = m_Controller.get();
		// Waiting first means the reply to the screen's opening request, which still holds the
		// seed's points, cannot land after the resume's reply and overwrite 580.
		waitForRequests();
		// the screen asks the server again whenever it comes back
		m_Server.getStore().customer(1).put("CurrentIntegral", "580");
		m_Controller.pause().resume();
		waitFor(() -> text(m_Points, R.id.tv_curpoint).equals("580"), 20000);
		assertEquals("800", text(m_Points, R.id.tv_integralbycost));
		assertEquals("320", text(m_Points, R.id.tv_integralbysale));
		assertEquals("120", text(m_Points, R.id.tv_integralbywait));
		// Amounts in this field are shown with two decimals, as "0.00" shows.
		assertEquals("0.00", text(m_Points, R.id.tv_integralbyapply));

		// consumption points, newest first, then one month of them
		m_Points.findViewById(R.id.iv_points_consume).performClick();
		PointsDetailActivity m_Consume = StartTest.next(m_Points, PointsDetailActivity.class).get();
		View m_List = m_Consume.findViewById(R.id.list_view_point_detial);
		waitFor(() -> rows(m_List).getCount() == 3, 20000);
		assertEquals("1000.00", cell(m_List, 0, R.id.tv_item_point_detail_money));
		assertEquals("待生效", cell(m_List, 0, R.id.tv_item_point_detail_detail));
		// Year index 1 and month index 8 narrow the list from three rows to the one row of that
		// month.
		pickMonth((DateChangeView) m_Consume.findViewById(R.id.date_change_points), 1, 8);
		waitFor(() -> rows(m_List).getCount() == 1, 20000);
		assertEquals("500.0", cell(m_List, 0, R.id.tv_item_point_detail_point));

		// distribution points show who bought
		m_Points.findViewById(R.id.iv_points_distribution).performClick();
		PointsDetailActivity m_Sale = StartTest.next(m_Points, PointsDetailActivity.class).get();
		View m_SaleList = m_Sale.findViewById(R.id.list_view_point_detial);
		waitFor(() -> rows(m_SaleList).getCount() == 2, 20000);
		// Distribution rows show the buyer's masked mobile in the date cell.
		assertEquals("139****0102", cell(m_SaleList, 0, R.id.tv_item_point_detail_date));

		// the points rule
		m_Points.findViewById(R.id.iv_titlerightcustomop).performClick();
		assertTrue(h5(m_Points).contains("每消费1元获得1积分"));
	}

	@Test
	public void pointsMallZoneAndItsProducts() throws Exception {
		MyPointsActivity m_Points = fromMe(R.id.rtlt_integralshop, MyPointsActivity.class).get();
		m_Points.findViewById(R.id.rtlt_wydh).performClick();
		PointShopActivity m_Shop = StartTest.next(m_Points, PointShopActivity.class).get();
		assertEquals("1280", text(m_Shop, R.id.tv_dqjftwo));
		View m_Zones = m_Shop.findViewById(R.id.list_view_pointshop);
		waitFor(() -> rows(m_Zones).getCount() == 3, 20000);
		// The zone row is built with the list itself as parent, then clicked as a whole.
		View m_Zone = rows(m_Zones).getView(0, null, (ViewGroup) m_Zones);
		assertEquals("美妆专区", ((TextView) m_Zone.findViewById(R.id.tv_zonename)).getText().toString());
		m_Zone.performClick();

		ZoneProductActivity m_Products = StartTest.next(m_Shop, ZoneProductActivity.class).get();
		assertEquals("美妆专区", text(m_Products, R.id.tv_title));
		View m_List = m_Products.findViewById(R.id.list_view_zoneproducts);
		waitFor(() -> rows(m_List).getCount() == 2, 20000);
		// the third product's row shows no empty second card
		assertEquals(View.INVISIBLE, rows(m_List).getView(1, null, (ViewGroup) m_List).findViewById(R.id.llyt_zoneproduct_two).getVisibility());
		View m_Row = rows(m_List).getView(0, null, (ViewGroup) m_List);
		// The first row's second card is the second product, whose card prefixes its points price
		// with "兑换积分:" and ends it with "起".
		assertEquals("兑换积分:1290起", ((TextView) m_Row.findViewById(R.id.tv_zoneproductprice_two)).getText().toString());
		m_Row.findViewById(R.id.llyt_zoneproduct_two).performClick();
		assertTrue(h5(m_Products).contains("兰芝水库保湿面膜 15片"));
	}

	/** Binds a card for customer 1 in the store. */
	private ObjectNode bindCard() {
		// The card belongs to customer 1, the customer the tests are logged in as, and IsDelete
		// false makes it count as bound.
		ObjectNode m_Card = Store.MAPPER.createObjectNode();
		m_Card.put("CustomerID", 1);
		m_Card.put("BankID", 1);
		m_Card.put("BankName", "中国工商银行");
		m_Card.put("BankAccount", "6222020200112233445");
		m_Card.put("AccountOwn", "李雅");
		m_Card.put("IsDelete", false);
		// The node that insert returns is the one whose "ID" the withdraw test compares with the
		// application's BankAccountID.
		return m_Server.getStore().insert("bankAccounts", m_Card);
	}

	/**
	 * Opens the withdraw screen, waits until it shows the card from bindCard masked to its last
	 * four digits, which means the card reply is in, then fills name, amount and password and
	 * presses next. It returns as soon as next is pressed, so callers wait for the outcome
	 * themselves.
	 */
	private static PointsTakeoutActivity fillTakeout(MyPointsActivity p_Points, String p_Name, String p_Count, String p_Password) throws Exception {
		p_Points.findViewById(R.id.btn_point_takeout).performClick();
		PointsTakeoutActivity m_Takeout = StartTest.next(p_Points, PointsTakeoutActivity.class).get();
		waitFor(() -> text(m_Takeout, R.id.tv_takeout_bankcard).equals("绑定的银行卡号：*********3445"), 20000);
		((EditText) m_Takeout.findViewById(R.id.et_takeout_youname)).setText(p_Name);
		((EditText) m_Takeout.findViewById(R.id.et_takeout_pointcount)).setText(p_Count);
		((EditText) m_Takeout.findViewById(R.id.et_takeout_pass)).setText(p_Password);
		m_Takeout.findViewById(R.id.btn_takeout_next).performClick();
		return m_Takeout;
	}

	@Test
	public void withdrawPointsToTheBoundCard() throws Exception {
		ObjectNode m_Card = bindCard();
		MyPointsActivity m_Points = fromMe(R.id.rtlt_integralshop, MyPointsActivity.class).get();
		PointsTakeoutActivity m_Takeout = fillTakeout(m_Points, "李雅", "100", "123456");
		// 560.0 points can be withdrawn, so the 100 typed is within the limit.
		assertEquals("可兑换积分：560.0", text(m_Takeout, R.id.tv_takeout_allpoint));
		waitFor(() -> m_Takeout.isFinishing(), 20000);
		PointTakeOutDetailActivity m_Detail = StartTest.next(m_Takeout, PointTakeOutDetailActivity.class).get();
		// 560 − 100 = 460, shown with two decimals as the balance after the exchange.
		assertEquals("积分余额：460.00(兑换后)", text(m_Detail, R.id.tv_takeout_detail_lastpoint));
		m_Detail.findViewById(R.id.btn_takeout_detail_post).performClick();
		waitFor(() -> m_Detail.isFinishing(), 20000);
		assertEquals("积分兑换成功!", ShadowToast.getTextOfLatestToast());

		ObjectNode m_Customer = m_Server.getStore().customer(1);
		// The server lowers CurrentIntegral by 100 and adds the 100 to IntegralByApply, which
		// holds the points still under review.
		assertEquals("460", m_Customer.path("CurrentIntegral").asText());
		assertEquals(100, m_Customer.path("IntegralByApply").asInt());
		ObjectNode m_Apply = m_Server.getStore().table("integralApplies").get(0);
		// The application points to the card that bindCard inserted.
		assertEquals(m_Card.path("ID").asInt(), m_Apply.path("BankAccountID").asInt());

		// the application is listed as waiting
		m_Points.findViewById(R.id.tv_wait_point_detail).performClick();
		WaitPointActivity m_Wait = StartTest.next(m_Points, WaitPointActivity.class).get();
		View m_List = m_Wait.findViewById(R.id.list_view_wait_point);
		waitFor(() -> rows(m_List).getCount() == 1, 20000);
		assertEquals("100.0", cell(m_List, 0, R.id.tv_item_wait_point_name2));
		assertEquals("审核中", cell(m_List, 0, R.id.tv_item_wait_point_name3));

		// settled meanwhile: a refresh shows none waiting
		m_Server.getStore().delete("integralApplies", m_Apply.path("ID").getIntValue());
		((PullToRefreshListView) m_List).autoRefresh();
		waitFor(() -> rows(m_List).getCount() == 0, 20000);
	}

	@Test
	public void withdrawRefusalsAndNoCard() throws Exception {
		ObjectNode m_Card = bindCard();
		MyPointsActivity m_Points = fromMe(R.id.rtlt_integralshop, MyPointsActivity.class).get();
		// 561 is one point more than the 560 available, so the server refuses it.
		PointsTakeoutActivity m_Takeout = fillTakeout(m_Points, "李雅", "561", "123456");
		waitFor(() -> "可兑换积分不足".equals(ShadowToast.getTextOfLatestToast()), 20000);
		((EditText) m_Takeout.findViewById(R.id.et_takeout_pointcount)).setText("100");
		((EditText) m_Takeout.findViewById(R.id.et_takeout_pass)).setText("654321");
		m_Takeout.findViewById(R.id.btn_takeout_next).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(!m_Takeout.isFinishing());
		// Neither refusal touched the balance or created an application.
		assertEquals("560", m_Server.getStore().customer(1).path("CurrentIntegral").asText());
		assertTrue(m_Server.getStore().table("integralApplies").isEmpty());

		// without a bound card the withdraw button leads to binding one
		m_Card.put("IsDelete", true);
		MyPointsActivity m_Again = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		// A fresh MyPointsActivity loads the account, and UserInstance then reports no bound card.
		waitFor(() -> !UserInstance.getUserInstance().isBindCard(), 20000);
		m_Again.findViewById(R.id.btn_point_takeout).performClick();
		// With no card, pressing withdraw must open BindBankCardActivity rather than the withdraw
		// screen.
		StartTest.next(m_Again, BindBankCardActivity.class);
	}
}
