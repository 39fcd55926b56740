package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product orders from the Me tab's 我的订单: lists by status, detail actions, returns. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderTest extends AppTestSupport {

	/** Logs in, opens the Me tab and clicks 我的订单. */
	static ActivityController<OrderModuleActivity> openOrders() throws InterruptedException {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		m_Main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rtlt_myorder).performClick();
		return StartTest.next(m_Main, OrderModuleActivity.class);
	}

	/** Clicks the product order tab p_Tab (全部, 待付款, 已发货, 退货, 退款) and returns its list page's view once loaded. */
	static View tab(OrderModuleActivity p_Orders, int p_Tab) throws InterruptedException {
		View m_Host = p_Orders.getSupportFragmentManager().findFragmentByTag("0").getView();
		ViewGroup m_Strip = (ViewGroup) ((ViewGroup) m_Host.findViewById(R.id.tabs_myproductorder)).getChildAt(0);
		m_Strip.getChildAt(p_Tab).performClick();
		ViewPager m_Pager = (ViewPager) m_Host.findViewById(R.id.vp_myproductorder);
		final Fragment m_Page = ((android.support.v4.app.FragmentPagerAdapter) m_Pager.getAdapter()).getItem(p_Tab);
		waitFor(() -> m_Page.getView() != null && (list(m_Page.getView()).getCount() > 0
				|| m_Page.getView().findViewById(R.id.llyt_noproductordertip).getVisibility() == View.VISIBLE), 20000);
		return m_Page.getView();
	}

	static ListAdapter list(View p_Page) {
		ListAdapter m_Adapter = ((ListView) p_Page.findViewById(R.id.ptrl_productorderlist)).getAdapter();
		return m_Adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) m_Adapter).getWrappedAdapter() : m_Adapter;
	}

	static View row(View p_Page, int p_Position) {
		return list(p_Page).getView(p_Position, null, (ViewGroup) p_Page.findViewById(R.id.ptrl_productorderlist));
	}

	static String text(View p_View, int p_Id) {
		return ((TextView) p_View.findViewById(p_Id)).getText().toString();
	}

	/** Opens the detail of the list page's row p_Position by clicking it, once it has loaded. */
	static ProOrderDetailActivity detail(OrderModuleActivity p_Orders, View p_Page, int p_Position) throws InterruptedException {
		row(p_Page, p_Position).findViewById(R.id.llyt_productorderitem).performClick();
		final ProOrderDetailActivity m_Detail = StartTest.next(p_Orders, ProOrderDetailActivity.class).get();
		waitFor(() -> !text(m_Detail.findViewById(android.R.id.content), R.id.tv_productorderno).equals(""), 20000);
		return m_Detail;
	}

	/** Types p_Reason into the latest dialog's reason field (when given) and clicks its confirm button. */
	static void confirm(String p_Reason) {
		Dialog m_Dialog = ShadowDialog.getLatestDialog();
		if (p_Reason != null) {
			((EditText) m_Dialog.findViewById(R.id.et_proordercancelreason)).setText(p_Reason);
		}
		m_Dialog.findViewById(R.id.tv_confirmdialog_sure).performClick();
	}

	static ObjectNode order(AppTestSupport p_Test, int p_Id) {
		return p_Test.m_Server.getStore().find("orders", p_Id);
	}

	@Test
	public void ordersByStatusAndTheNoDataTip() throws Exception {
		ObjectNode m_Pending = order(this, 1);
		m_Server.getStore().delete("orders", 1);
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		OrderModuleActivity m_Orders = m_Controller.get();

		// 全部: every order of the customer, newest first, a page of 10
		View m_All = tab(m_Orders, 0);
		assertEquals(10, list(m_All).getCount());
		assertEquals("订单号：201510210014", text(row(m_All, 0), R.id.tv_orderno));
		assertEquals("未退款", text(row(m_All, 0), R.id.tv_orderstatus));

		// 待付款 is empty: the no-data tip shows
		View m_Pay = tab(m_Orders, 1);
		assertEquals(View.VISIBLE, m_Pay.findViewById(R.id.llyt_noproductordertip).getVisibility());
		assertEquals(View.GONE, m_Pay.findViewById(R.id.ptrl_productorderlist).getVisibility());

		// an order comes: back on the screen the list shows it and the tip hides
		m_Server.getStore().table("orders").add(m_Pending);
		m_Controller.pause().resume();
		waitFor(() -> list(m_Pay).getCount() == 1, 20000);
		assertEquals(View.GONE, m_Pay.findViewById(R.id.llyt_noproductordertip).getVisibility());
		assertEquals(View.VISIBLE, m_Pay.findViewById(R.id.ptrl_productorderlist).getVisibility());
		View m_Row = row(m_Pay, 0);
		assertEquals("待付款", text(m_Row, R.id.tv_orderstatus));
		assertEquals(2, ((ViewGroup) m_Row.findViewById(R.id.llyt_orderpruductinfo)).getChildCount());
		assertEquals(View.VISIBLE, m_Row.findViewById(R.id.btn_productorderoperator).getVisibility());

		// 退货 lists the orders in after-sales
		assertEquals(4, list(tab(m_Orders, 3)).getCount());
	}
}
