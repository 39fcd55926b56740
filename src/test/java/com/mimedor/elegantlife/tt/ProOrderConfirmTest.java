/*
 * Tests ProOrderConfirmActivity opened from the cart through the cartidlist extra, or from "buy
 * now" through producttobuystr. It checks the totals and freight, the default or a picked address,
 * the overseas name and ID rule, and the order stored when pay is pressed. open waits until a
 * total is shown, as the sign that loading is done. defaultAddress finds customer 1's default in
 * the store, which lets on-screen values be compared with stored ones.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming a product order: ProOrderConfirmActivity from the cart or "buy now", its address, SaveMoreOrder. */
@RunWith(RobolectricTestRunner.class)
public class ProOrderConfirmTest extends AppTestSupport {

	/** The confirm screen as the cart (cartidlist) or the product page (producttobuystr) opens it, loaded. */
	private ProOrderConfirmActivity open(String p_Key, String p_Value) throws Exception {
		Intent m_Intent = new Intent(App.getContext(), ProOrderConfirmActivity.class);
		m_Intent.putExtra(p_Key, p_Value);
		final ProOrderConfirmActivity m_Confirm = Robolectric.buildActivity(ProOrderConfirmActivity.class, m_Intent)
				.setup().get();
		// The total stays empty until the order data has loaded, so a non-empty total means the
		// screen can be read.
		waitFor(() -> !text(m_Confirm.getWindow().getDecorView(), R.id.tv_ordertotalamount).equals(""), 20000);
		return m_Confirm;
	}

	private ObjectNode defaultAddress() {
		for (ObjectNode m_Address : m_Server.getStore().table("addresses")) {
			if (m_Address.path("CustomerID").getIntValue() == 1 && m_Address.path("IsDefault").asBoolean()) {
				return m_Address;
			}
		}
		// With no default address the helper fails the test at once instead of returning null.
		throw new AssertionError("no default address");
	}

	@Test
	public void cartLinesBecomeOrdersAndThePayScreenOpens() throws Exception {
		logIn();
		ProOrderConfirmActivity m_Confirm = open("cartidlist", "1, 3");
		View m_Root = m_Confirm.getWindow().getDecorView();
		ObjectNode m_Address = defaultAddress();
		assertEquals(m_Address.path("ReceiveName").asText(), text(m_Root, R.id.tv_detailname));
		assertTrue(text(m_Root, R.id.tv_detailaddress).endsWith(m_Address.path("StreetAddress").asText()));
		// two shops: 268 + 10 freight, 218 + 10 freight
		assertEquals("￥506.00", text(m_Root, R.id.tv_ordertotalamount));
		assertEquals("(含运费：￥20.00)", text(m_Root, R.id.tv_totalkdamount));
		// The tips are visible because the cart holds overseas goods, so a name and ID number are
		// filled in before paying.
		assertEquals(View.VISIBLE, m_Root.findViewById(R.id.overseas_tips_layout).getVisibility());

		((EditText) m_Root.findViewById(R.id.tv_name)).setText("李雅");
		((EditText) m_Root.findViewById(R.id.tv_idcard)).setText("11010519491231002X");
		m_Root.findViewById(R.id.btn_progopay).performClick();
		waitFor(() -> shadowOf(m_Confirm).peekNextStartedActivity() != null, 20000);
		Intent m_Pay = shadowOf(m_Confirm).getNextStartedActivity();
		assertEquals(ProOrderPayActivity.class.getName(), m_Pay.getComponent().getClassName());
		assertEquals("506.00", m_Pay.getStringExtra("ordertotalamount"));

		List<ObjectNode> m_Orders = m_Server.getStore().table("orders");
		ObjectNode m_Order = m_Orders.get(m_Orders.size() - 1);
		// The pay screen gets the new order's TradingNo with "_3" appended. The newest order is
		// the last one in the table.
		assertEquals(m_Order.path("TradingNo").asText() + "_3", m_Pay.getStringExtra("orderno"));
		assertEquals(1, m_Order.path("OrderStatus").getIntValue());
		assertEquals(m_Address.path("ID").getIntValue(), m_Order.path("ReceiveAddressID").getIntValue());
		// Both ordered cart lines are removed, and the one other line of customer 1 remains.
		assertNull(m_Server.getStore().find("carts", 1));
		assertNull(m_Server.getStore().find("carts", 3));
		assertEquals(1, m_Server.getStore().cart(1).size());
	}

	@Test
	public void buyNowWithAnotherAddress() throws Exception {
		logIn();
		final ProOrderConfirmActivity m_Confirm = open("producttobuystr", "{\"ProductID\":9,\"ProductNum\":2,\"SkuID\":0,\"SkuDetail\":\"42码\"}");
		final View m_Root = m_Confirm.getWindow().getDecorView();
		// Buying 2 of product 9 totals 918.00, and no tips are shown for it.
		assertEquals("￥918.00", text(m_Root, R.id.tv_ordertotalamount));
		assertEquals(View.GONE, m_Root.findViewById(R.id.overseas_tips_layout).getVisibility());

		// pick the other address
		m_Root.findViewById(R.id.rtlt_editaddress).performClick();
		ModifyDeliveryAddressActivity m_Pick = StartTest.next(m_Confirm, ModifyDeliveryAddressActivity.class).get();
		final ListView m_List = (ListView) m_Pick.findViewById(R.id.ptrl_modifyaddresslist);
		final String m_DefaultId = defaultAddress().path("ID").asText();
		final View[] m_Row = new View[1];
		// Only rows that hold tv_modifyname are addresses, and the loop keeps the last one that is
		// not the default. The one-element array holds the row, because the lambda cannot assign
		// to a local.
		waitFor(() -> {
			for (int i = 0; i < m_List.getChildCount(); i++) {
				View m_Child = m_List.getChildAt(i);
				if (m_Child.findViewById(R.id.tv_modifyname) != null
						&& !text(m_Child, R.id.tv_modifyitemid).equals(m_DefaultId)) {
					m_Row[0] = m_Child;
				}
			}
			return m_Row[0] != null;
		}, 20000);
		final int m_PickedId = Integer.parseInt(text(m_Row[0], R.id.tv_modifyitemid));
		String m_PickedAddress = text(m_Row[0], R.id.tv_modifyaddress);
		m_Row[0].performClick();
		// Idling runs the pick, and the confirm screen then shows the chosen address.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(m_PickedAddress, text(m_Root, R.id.tv_detailaddress));

		// adding one goes to the address editor
		m_Pick.findViewById(R.id.btn_addnewaddress).performClick();
		Intent m_Add = shadowOf(m_Pick).getNextStartedActivity();
		assertEquals(DeliveryAddressAddOrEditActivity.class.getName(), m_Add.getComponent().getClassName());
		// An id of 0 marks a new address. The default of -1 shows that 0 was actually passed.
		assertEquals(0, m_Add.getIntExtra("id", -1));

		m_Root.findViewById(R.id.btn_progopay).performClick();
		waitFor(() -> shadowOf(m_Confirm).peekNextStartedActivity() != null, 20000);
		List<ObjectNode> m_Orders = m_Server.getStore().table("orders");
		ObjectNode m_Order = m_Orders.get(m_Orders.size() - 1);
		assertEquals(m_PickedId, m_Order.path("ReceiveAddressID").getIntValue());
		assertEquals(918.0, m_Order.path("TotalAmount").getDoubleValue(), 0.001);
		assertTrue(m_Order.path("OrderItemList").asText().contains("休闲运动鞋 白色"));
		// Ordering 2 of product 9 leaves its stock at 38.
		assertEquals(38, m_Server.getStore().find("products", 9).path("Stock").getIntValue());
	}

	@Test
	public void refusals() throws Exception {
		logIn();
		// The order count is kept, so the end of the test can prove that no refusal created an
		// order.
		int m_Orders = m_Server.getStore().table("orders").size();
		// overseas goods need a real name and ID number
		ProOrderConfirmActivity m_Confirm = open("cartidlist", "2");
		m_Confirm.findViewById(R.id.btn_progopay).performClick();
		// The overseas rule is checked on the screen before any request, so the toast can be
		// asserted at once.
		assertEquals("订单包含海外商品\n请填写真实姓名", ShadowToast.getTextOfLatestToast());

		// more than the stock: the server's message
		m_Server.getStore().find("products", 9).put("Stock", 1);
		final ProOrderConfirmActivity m_BuyNow = open("producttobuystr", "{\"ProductID\":9,\"ProductNum\":2}");
		m_BuyNow.findViewById(R.id.btn_progopay).performClick();
		// The server refuses a quantity of 2 when stock is 1, and its message arrives later, so
		// the test waits for it. No pay screen starts.
		waitFor(() -> "休闲运动鞋 白色库存不足".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertNull(shadowOf(m_BuyNow).peekNextStartedActivity());

		// no address at all
		m_Server.getStore().table("addresses").clear();
		final ProOrderConfirmActivity m_NoAddress = open("cartidlist", "3");
		// With the addresses table empty, opening the screen warns that no address is set, and pay
		// then refuses.
		assertEquals("请设置收货信息!", ShadowToast.getTextOfLatestToast());
		m_NoAddress.findViewById(R.id.btn_progopay).performClick();
		assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m_NoAddress).peekNextStartedActivity());
		assertEquals(m_Orders, m_Server.getStore().table("orders").size());
	}
}
