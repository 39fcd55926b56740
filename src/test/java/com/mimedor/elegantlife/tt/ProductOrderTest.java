/*
 * Exercises the product-order screens reached from the Me tab, against the server's stored orders.
 * openOrders walks from MainActivity to OrderModuleActivity, and tab selects a status page and
 * waits for its list or its empty tip. row and detail turn a list position into a
 * ProOrderDetailActivity, and confirm answers whichever dialog opened last. Each test acts on a
 * screen and then checks both the UI and the stored order through order and itemState. Pages
 * reload when the controller is paused and resumed, which is why the helpers hand back controllers
 * rather than bare activities.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;

/** Product orders from the Me tab's 我的订单: lists by status, detail actions, returns. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderTest extends AppTestSupport {

	/** Logs in, opens the Me tab and clicks 我的订单. */
	static ActivityController<OrderModuleActivity> openOrders() throws InterruptedException {
		// Logs in first, because the orders screen is reached as a logged-in customer.
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabMe).performClick();
		// The tab click commits a fragment transaction; idling the main looper runs it, so the Me
		// fragment under tag "4" has a view before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		m_Main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rtlt_myorder).performClick();
		return StartTest.next(m_Main, OrderModuleActivity.class);
	}

	/** Clicks the product order tab p_Tab (全部, 待付款, 已发货, 退货, 退款) and returns its list page's view once loaded. */
	static View tab(OrderModuleActivity p_Orders, int p_Tab) throws InterruptedException {
		View m_Host = p_Orders.getSupportFragmentManager().findFragmentByTag("0").getView();
		// The tab strip is the first child of the tabs view and its children are the tab buttons
		// in order, so p_Tab serves both as the strip index and as the pager position.
		ViewGroup m_Strip = (ViewGroup) ((ViewGroup) m_Host.findViewById(R.id.tabs_myproductorder)).getChildAt(0);
		m_Strip.getChildAt(p_Tab).performClick();
		ViewPager m_Pager = (ViewPager) m_Host.findViewById(R.id.vp_myproductorder);
		final Fragment m_Page = ((android.support.v4.app.FragmentPagerAdapter) m_Pager.getAdapter()).getItem(p_Tab);
		// Waits for either rows or a visible no-data tip, so an empty status page returns too
		// instead of timing out. The null check covers a page whose view is not created yet.
		waitFor(() -> m_Page.getView() != null && (list(m_Page.getView()).getCount() > 0
				|| m_Page.getView().findViewById(R.id.llyt_noproductordertip).getVisibility() == View.VISIBLE), 20000);
		return m_Page.getView();
	}

	static ListAdapter list(View p_Page) {
		// A list with headers or footers hands out a HeaderViewListAdapter whose count and
		// positions include them; unwrapping it makes getCount and getView work in data rows only.
		ListAdapter m_Adapter = ((ListView) p_Page.findViewById(R.id.ptrl_productorderlist)).getAdapter();
		return m_Adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) m_Adapter).getWrappedAdapter() : m_Adapter;
	}

	static View row(View p_Page, int p_Position) {
		// Builds a fresh row from the adapter with no view to reuse, so it reflects the adapter's
		// current data and carries the click listeners the adapter sets.
		return list(p_Page).getView(p_Position, null, (ViewGroup) p_Page.findViewById(R.id.ptrl_productorderlist));
	}

	static int shown(android.app.Activity p_Activity, int p_Id) {
		return p_Activity.findViewById(p_Id).getVisibility();
	}

	/** The ItemState of the order's item p_Index. */
	static String itemState(AppTestSupport p_Test, int p_Order, int p_Index) throws Exception {
		org.codehaus.jackson.JsonNode m_Items = order(p_Test, p_Order).get("OrderItemList");
		// the checkout keeps the items as JSON text
		m_Items = m_Items.isTextual() ? server.Store.MAPPER.readTree(m_Items.asText()) : m_Items;
		// ItemState is read as text, so the tests compare states such as "8" and "12" as strings,
		// whether the stored value is a number or a string.
		return m_Items.get(p_Index).path("ItemState").asText();
	}

	/** The product button of the detail's item row p_Index. */
	static TextView itemButton(ProOrderDetailActivity p_Detail, int p_Index) {
		// Each child of the product-info container is one item row in item order, so p_Index lines
		// up with the index itemState reads.
		return (TextView) ((ViewGroup) p_Detail.findViewById(R.id.llyt_proorderdetailproinfo)).getChildAt(p_Index).findViewById(R.id.btn_productnum);
	}

	/** Opens the detail of the list page's row p_Position by clicking it, once it has loaded. */
	static ActivityController<ProOrderDetailActivity> detail(OrderModuleActivity p_Orders, View p_Page, int p_Position) throws InterruptedException {
		row(p_Page, p_Position).findViewById(R.id.llyt_productorderitem).performClick();
		ActivityController<ProOrderDetailActivity> m_Detail = StartTest.next(p_Orders, ProOrderDetailActivity.class);
		// The order number stays empty until the detail has loaded from the server, so waiting on
		// it keeps later clicks from acting on an unfilled screen.
		waitFor(() -> !text(m_Detail.get(), R.id.tv_productorderno).equals(""), 20000);
		return m_Detail;
	}

	/** Types p_Reason into the latest dialog's reason field (when given) and clicks its confirm button. */
	static void confirm(String p_Reason) {
		// Always acts on the dialog shown last, so it must follow the click that opens that
		// dialog; null skips the reason field for dialogs that have none.
		Dialog m_Dialog = ShadowDialog.getLatestDialog();
		if (p_Reason != null) {
			((EditText) m_Dialog.findViewById(R.id.et_proordercancelreason)).setText(p_Reason);
		}
		m_Dialog.findViewById(R.id.tv_confirmdialog_sure).performClick();
	}

	static ObjectNode order(AppTestSupport p_Test, int p_Id) {
		// Returns the store's live row: changes the app makes through the server show up here, and
		// writes to it change what the app loads next.
		return p_Test.m_Server.getStore().find("orders", p_Id);
	}

	@Test
	public void ordersByStatusAndTheNoDataTip() throws Exception {
		// Order 14 is the only unpaid order, so taking it out before the screen opens leaves 待付款
		// empty. The removed node is kept so it can be put back later.
		ObjectNode m_Pending = order(this, 14);
		m_Server.getStore().delete("orders", 14);
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		OrderModuleActivity m_Orders = m_Controller.get();

		// 全部: every order of the customer, newest first, a page of 10
		View m_All = tab(m_Orders, 0);
		// Ten rows make one page, and with 14 gone, order 201510200013 is the newest.
		assertEquals(10, list(m_All).getCount());
		assertEquals("订单号：201510200013", text(row(m_All, 0), R.id.tv_orderno));
		assertEquals("已付款待发货", text(row(m_All, 0), R.id.tv_orderstatus));

		// 待付款 is empty: the no-data tip shows
		View m_Pay = tab(m_Orders, 1);
		assertEquals(View.VISIBLE, m_Pay.findViewById(R.id.llyt_noproductordertip).getVisibility());
		assertEquals(View.GONE, m_Pay.findViewById(R.id.ptrl_productorderlist).getVisibility());

		// an order comes: back on the screen the list shows it and the tip hides
		m_Server.getStore().table("orders").add(m_Pending);
		// Pausing and resuming makes the pages reload, which is how the returned order 14 appears
		// and the tip hides; the page view fetched before stays in use.
		m_Controller.pause().resume();
		waitFor(() -> list(m_Pay).getCount() == 1, 20000);
		assertEquals(View.GONE, m_Pay.findViewById(R.id.llyt_noproductordertip).getVisibility());
		assertEquals(View.VISIBLE, m_Pay.findViewById(R.id.ptrl_productorderlist).getVisibility());
		View m_Row = row(m_Pay, 0);
		assertEquals("待付款", text(m_Row, R.id.tv_orderstatus));
		// Two product rows, because order 14 holds two products.
		assertEquals(2, ((ViewGroup) m_Row.findViewById(R.id.llyt_orderpruductinfo)).getChildCount());
		assertEquals(View.VISIBLE, m_Row.findViewById(R.id.btn_productorderoperator).getVisibility());

		// 退货 lists the orders in after-sales
		assertEquals(4, list(tab(m_Orders, 3)).getCount());
	}

	@Test
	public void pendingOrderGoesToPayOrIsCancelled() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		// Row 0 of 待付款 is order 14, the one unpaid order, as the later check on order 14's status
		// confirms.
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 1), 0).get();
		assertEquals("待付款", text(m_Detail, R.id.tv_productorderstatus));
		assertEquals(View.VISIBLE, shown(m_Detail, R.id.btn_productordergopay));

		// 去付款 opens the pay screen with the order number (+"_1"), the product names and the total
		m_Detail.findViewById(R.id.btn_productordergopay).performClick();
		Intent m_Pay = shadowOf(m_Detail).getNextStartedActivity();
		assertEquals(ProOrderPayActivity.class.getName(), m_Pay.getComponent().getClassName());
		assertEquals("201510200014_1", m_Pay.getStringExtra("orderno"));
		assertEquals("雪肌精化妆水 200ml,兰芝水库保湿面膜 15片", m_Pay.getStringExtra("orderdesc"));
		// The total passes through as the stored number's text, 526.0, not formatted to two
		// decimals the way the pay screen shows it.
		assertEquals("526.0", m_Pay.getStringExtra("ordertotalamount"));

		// 取消订单 wants a reason, then cancels
		m_Detail.findViewById(R.id.btn_cancelproductorder).performClick();
		// An empty reason is refused with a toast and the dialog stays open, so the next confirm
		// types into the same dialog.
		confirm("");
		assertEquals("请填写理由", ShadowToast.getTextOfLatestToast());
		confirm("不想要了");
		waitFor(() -> text(m_Detail, R.id.tv_productorderstatus).equals("已取消"), 20000);
		assertEquals("不想要了", text(m_Detail, R.id.tv_returnreason));
		assertEquals(View.GONE, shown(m_Detail, R.id.llyt_proorderop));
		// 6 is the status the server stores for a cancelled order.
		assertEquals(6, order(this, 14).path("OrderStatus").getIntValue());

		// back in the list the order shows its new status
		m_Detail.findViewById(R.id.iv_back).performClick();
		// Back only finishes the detail; the list shows 已取消 only after the pause-and-resume
		// reload.
		m_Controller.pause().resume();
		assertEquals("已取消", text(row(tab(m_Controller.get(), 0), 0), R.id.tv_orderstatus));
	}

	@Test
	public void shippedOrderIsExtendedReturnsOneProductAndIsReceived() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		// Row 1 of 已发货 is order 11, a shipped order with two products; the checks that follow read
		// its stored row.
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 2), 1).get();
		assertEquals("已发货", text(m_Detail, R.id.tv_productorderstatus));
		assertEquals("YT2000000011", text(m_Detail, R.id.tv_productorderexpressno));

		// 申请延期
		m_Detail.findViewById(R.id.btn_productorderdelay).performClick();
		// The delay dialog has no reason field. Success is stored as isLongDate and turns the
		// button into 已延期.
		confirm(null);
		waitFor(() -> text(m_Detail, R.id.btn_productorderdelay).equals("已延期"), 20000);
		assertEquals("延期成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order(this, 11).path("isLongDate").asBoolean());

		// one product of two is returned on its own
		assertEquals("申请退货", itemButton(m_Detail, 0).getText().toString());
		// The item's own button returns only that product: item 0 moves to ItemState 8 while item
		// 1 keeps 2, and the order stays shipped until 确认收货.
		itemButton(m_Detail, 0).performClick();
		confirm("少发了一盒");
		waitFor(() -> itemButton(m_Detail, 0).getText().toString().equals("已申请退货"), 20000);
		assertEquals("8", itemState(this, 11, 0));
		assertEquals("2", itemState(this, 11, 1));

		// 确认收货 completes the order and closes the screen
		m_Detail.findViewById(R.id.btn_productorderend).performClick();
		confirm(null);
		// Confirming receipt finishes the detail screen instead of redrawing it, so the test waits
		// on isFinishing and reads the outcome from the store.
		waitFor(() -> m_Detail.isFinishing(), 20000);
		assertEquals("订单完成", order(this, 11).path("OrderStatusName").asText());
	}

	@Test
	public void paidOrderRefundsOneProductThenTheWholeOrder() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		// Row 1 of 全部 is order 13, paid but not shipped, so its whole-order button reads 申请退款
		// rather than 取消订单.
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 0), 1).get();
		assertEquals("已付款待发货", text(m_Detail, R.id.tv_productorderstatus));
		assertEquals("申请退款", text(m_Detail, R.id.btn_cancelproductorder));

		itemButton(m_Detail, 1).performClick();
		confirm("不需要了");
		waitFor(() -> itemButton(m_Detail, 1).getText().toString().equals("已申请退款"), 20000);
		// A refunded item is stored with ItemState 12.
		assertEquals("12", itemState(this, 13, 1));

		m_Detail.findViewById(R.id.btn_cancelproductorder).performClick();
		// The refund dialog uses the cancel dialog's layout, and only its title tells the refund
		// case apart.
		assertEquals("确定要申请退款吗?", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_proordercanceltitle));
		confirm("不想要了");
		waitFor(() -> text(m_Detail, R.id.tv_productorderstatus).equals("退款中"), 20000);
		// The whole refund adds a refund amount and a second number, TK followed by the order
		// number; refunding orders are listed on tab 4.
		assertEquals("¥555.0", text(m_Detail, R.id.tv_refundmoney));
		assertEquals("TK201510200013", text(m_Detail, R.id.tv_productorderno2));

		// the list's 退款 tab now holds it
		m_Detail.findViewById(R.id.iv_back).performClick();
		m_Controller.pause().resume();
		assertEquals("订单号：201510200013", text(row(tab(m_Controller.get(), 4), 0), R.id.tv_orderno));
	}

	@Test
	public void returnInProgressTakesTheParcelsExpressData() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		// Row 1 of 退货 is order 6, a return under way, whose express block stays hidden until the
		// parcel details are sent.
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 3), 1).get();
		assertEquals("退货中", text(m_Detail, R.id.tv_productorderstatus));
		assertEquals("轻奢生活馆售后", text(m_Detail, R.id.tv_productordname_r));
		assertEquals(View.GONE, shown(m_Detail, R.id.llyt_expressinfo));

		m_Detail.findViewById(R.id.btn_writelogistics).performClick();
		Dialog m_Dialog = ShadowDialog.getLatestDialog();
		((EditText) m_Dialog.findViewById(R.id.et_returnexpress)).setText("顺丰快递");
		((EditText) m_Dialog.findViewById(R.id.et_returnexpressno)).setText("SF9000000006");
		// This dialog has its own express fields, filled above, so confirm is called without a
		// reason.
		confirm(null);
		waitFor(() -> shown(m_Detail, R.id.llyt_expressinfo) == View.VISIBLE, 20000);
		assertEquals("回填成功", ShadowToast.getTextOfLatestToast());
		assertEquals("SF9000000006", text(m_Detail, R.id.tv_productorderexpressno));
		assertEquals("顺丰快递", order(this, 6).path("ExpressName").asText());
	}

	@Test
	public void wholeOrderIsReturnedWithAPickedReason() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		ActivityController<ProOrderDetailActivity> m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 2), 1);
		// The whole-order return opens its own screen instead of a dialog; row 1 of 已发货 is again
		// order 11.
		m_Detail.get().findViewById(R.id.btn_applyreturn).performClick();
		ProApplyReturnGoodsActivity m_Return = StartTest.next(m_Detail.get(), ProApplyReturnGoodsActivity.class).get();

		// the merchant's phone comes from GetBusinessContactInfo; a tap calls it
		waitFor(() -> text(m_Return, R.id.tv_returntelephone).equals("0755-88880003"), 20000);
		m_Return.findViewById(R.id.tv_returntelephone).performClick();
		Intent m_Call = shadowOf(m_Return).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, m_Call.getAction());
		assertEquals("tel:0755-88880003", m_Call.getDataString());

		// no reason yet: refused on the screen
		m_Return.findViewById(R.id.btn_applyreturn).performClick();
		assertEquals("请选择退货/退款原因", ShadowToast.getTextOfLatestToast());

		m_Return.findViewById(R.id.rlyt_returnreason).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProOrderReturnReasonDialog);
		// The second reason button sets 商品与描述不符, which the server stores as CancelReason; the
		// return screen closes once the request succeeds.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_returnreason_two).performClick();
		assertEquals("商品与描述不符", text(m_Return, R.id.tv_returnreason));
		m_Return.findViewById(R.id.btn_applyreturn).performClick();
		confirm(null);
		waitFor(() -> m_Return.isFinishing(), 20000);
		assertEquals("商品与描述不符", order(this, 11).path("CancelReason").asText());

		// back on the detail: 等待审核 with the return number
		m_Detail.pause().resume();
		waitFor(() -> text(m_Detail.get(), R.id.tv_productorderstatus).equals("等待审核"), 20000);
		assertEquals("TH201510200011", text(m_Detail.get(), R.id.tv_productorderno2));
	}

	@Test
	public void parcelIsTrackedOnTheH5HostAndBackClosesTheScreen() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), tab(m_Controller.get(), 2), 1).get();
		m_Detail.findViewById(R.id.btn_productorder_expressdetail).performClick();
		KuaiDi100Activity m_Track = StartTest.next(m_Detail, KuaiDi100Activity.class).get();

		// The tracking URL carries the express company code and order 11's parcel number; the page
		// is then fetched over HTTP to check what it shows.
		String m_Url = shadowOf((android.webkit.WebView) m_Track.findViewById(R.id.wv_kuaidi)).getLastLoadedUrl();
		assertEquals(m_Server.getBaseUrl() + "/index_all.html?type=yuantong&postid=YT2000000011", m_Url);
		String m_Page = new String(new java.net.URL(m_Url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(m_Page, m_Page.contains("快递公司：圆通速递") && m_Page.contains("快递单号：YT2000000011"));

		// no page history: back closes this screen only
		m_Track.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(m_Track.isFinishing());
		assertFalse(m_Detail.isFinishing());
	}

	/** Calls the server as the app does: "OK" and the message, or the refusal's message. */
	static String call(String p_Method, String... p_KeyValues) throws InterruptedException {
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		Map<String, String> m_Map = new HashMap<String, String>();
		for (int i = 0; i < p_KeyValues.length; i += 2) {
			m_Map.put(p_KeyValues[i], p_KeyValues[i + 1]);
		}
		// A one-element array lets the anonymous callbacks store their answer; the wait ends as
		// soon as either callback has written it.
		final String[] m_Answer = new String[1];
		RequestHelper.getInstance(App.getContext()).requestServiceData(p_Method, m_Map, new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_Result) {
				// The "OK " prefix tells success apart from a failure, whose message is returned
				// unchanged.
				m_Answer[0] = "OK " + p_Result.getMessage();
			}

			@Override
			public void onFailure(String p_Message) {
				m_Answer[0] = p_Message;
			}
		});
		waitFor(() -> m_Answer[0] != null, 20000);
		return m_Answer[0];
	}

	@Test
	public void checkoutOrderIsListedAndOnceItIsPaidItsProductsCanBeRefunded() throws Exception {
		ActivityController<OrderModuleActivity> m_Controller = openOrders();
		assertTrue(call("IOrderBaseDataApi.SaveMoreOrder", "customerid", "1", "id", "1,2", "receiveaddressid", "1", "expressid", "1",
				"leavemessage", "", "producttobuystr", "", "IdentityCardName", "李雅", "IdentityCardNumber", "11010519491231002X").startsWith("OK"));
		ObjectNode m_Order = order(this, 15);
		assertEquals("待付款", m_Order.path("OrderStatusName").asText());
		// as the payment notice leaves it
		m_Order.put("OrderStatus", 2);
		m_Order.put("OrderStatusName", "已付款待发货");

		m_Controller.pause().resume();
		final View m_Page = tab(m_Controller.get(), 0);
		// the reload replaces the rows shown before: the new order comes first
		waitFor(() -> ((com.mimedor.elegantlife.models.ProductOrderListItemModels) list(m_Page).getItem(0)).getOrderNo()
				.equals(m_Order.path("OrderNo").asText()), 20000);
		// Row 0 is opened only after the wait above has seen the new order at the top of the
		// reloaded page.
		ProOrderDetailActivity m_Detail = detail(m_Controller.get(), m_Page, 0).get();
		assertEquals(m_Order.path("OrderNo").asText(), text(m_Detail, R.id.tv_productorderno));
		assertEquals("广东省深圳市南山区科技园南路88号", text(m_Detail, R.id.tv_productorderaddress));
		assertEquals("申请退款", itemButton(m_Detail, 0).getText().toString());
		itemButton(m_Detail, 0).performClick();
		confirm("不想要了");
		waitFor(() -> itemButton(m_Detail, 0).getText().toString().equals("已申请退款"), 20000);
		// The same ItemState 12 as for a stored order, so item lists the checkout keeps as JSON
		// text are updated as well.
		assertEquals("12", itemState(this, 15, 0));
	}
}
