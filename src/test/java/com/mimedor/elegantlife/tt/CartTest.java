package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (tab and screen) and the checked-items list. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestSupport {

	/** Logs in and opens the cart tab; its view once the server's rows are shown. */
	private View openCartTab() throws Exception {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabCar).performClick();
		// The tab click commits the fragment on the main looper, so idling lets it attach before
		// it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View m_Cart = m_Main.getSupportFragmentManager().findFragmentByTag("3").getView();
		final ViewGroup m_Goods = (ViewGroup) m_Cart.findViewById(R.id.ll_cart_goods);
		// Two shop groups mean the cart reply has been drawn.
		waitFor(() -> m_Goods.getChildCount() == 2, 20000);
		return m_Cart;
	}

	/** The row of cart line p_CartId (its quantity text is tagged "num" + id). */
	private static View row(View p_Cart, int p_CartId) {
		View m_Row = p_Cart.findViewWithTag("num" + p_CartId);
		// Climbs from the quantity text until the parent is the product list, so the view returned
		// is the whole line.
		while (((View) m_Row.getParent()).getId() != R.id.ll_prolist) {
			m_Row = (View) m_Row.getParent();
		}
		return m_Row;
	}

	/** Whether a tick icon shows ticked (as the cart reads it: its background is ic_checked). */
	private static boolean ticked(View p_Icon) {
		// Compares constant states because each getDrawable call returns a new drawable instance,
		// and two instances are not equal to each other.
		return p_Icon.getBackground().getConstantState()
				.equals(p_Icon.getResources().getDrawable(R.drawable.ic_checked).getConstantState());
	}

	@Test
	public void cartTabTicksChangesDeletesAndChecksOut() throws Exception {
		final View m_Cart = openCartTab();
		ViewGroup m_Goods = (ViewGroup) m_Cart.findViewById(R.id.ll_cart_goods);
		assertEquals("雅致美妆旗舰店", text(m_Goods.getChildAt(0), R.id.tv_shopname));
		assertEquals("兰芝水库保湿面膜 15片", text(row(m_Cart, 2), R.id.tv_proname));

		// tick line 2 (129 x 2), then the second shop (218): the total follows
		row(m_Cart, 2).findViewById(R.id.iv_check_pro).performClick();
		assertEquals("￥258.00", text(m_Cart, R.id.tv_totalamount));
		m_Goods.getChildAt(1).findViewById(R.id.iv_checkall_shop).performClick();
		// Ticking the second shop adds its single 218 line, so 258 + 218 = 476.00, with three
		// items in all (2 + 1).
		assertEquals("￥476.00", text(m_Cart, R.id.tv_totalamount));
		assertEquals("共3件商品", text(m_Cart, R.id.tv_totalcount));

		// one more of line 2: changed on the server, shown after the reload
		row(m_Cart, 2).findViewById(R.id.iv_add_pro).performClick();
		waitFor(() -> text(m_Cart, R.id.tv_totalamount).equals("￥605.00"), 20000);
		assertEquals("3", text(row(m_Cart, 2), R.id.tv_pronum));
		// the ticks are drawn again on the new rows
		assertTrue(ticked(m_Goods.getChildAt(1).findViewById(R.id.iv_checkall_shop)));
		assertFalse(ticked(m_Goods.getChildAt(0).findViewById(R.id.iv_checkall_shop)));
		assertTrue(ticked(row(m_Cart, 2).findViewById(R.id.iv_check_pro)));
		assertFalse(ticked(row(m_Cart, 1).findViewById(R.id.iv_check_pro)));
		assertEquals(3, m_Server.getStore().find("carts", 2).path("ProductNum").getIntValue());

		// delete line 1 after confirming
		row(m_Cart, 1).findViewById(R.id.iv_del_pro).performClick();
		// The delete asks through the app's confirm dialog, and its sure view sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_sure).performClick();
		waitFor(() -> m_Cart.findViewWithTag("num1") == null && m_Cart.findViewWithTag("num2") != null, 20000);
		assertNull(m_Server.getStore().find("carts", 1));

		// checkout sends the ticked lines
		m_Cart.findViewById(R.id.btn_goaccount).performClick();
		Activity m_Main = (Activity) m_Cart.getContext();
		Intent m_Intent = shadowOf(m_Main).getNextStartedActivity();
		assertEquals(ProOrderConfirmActivity.class.getName(), m_Intent.getComponent().getClassName());
		assertEquals("2, 3", m_Intent.getStringExtra("cartidlist"));

		// every line is ticked, one by one: select-all unticks them all
		m_Cart.findViewById(R.id.iv_ischeckall).performClick();
		// Every remaining line is ticked, so select-all toggles them off and the total drops to
		// 0.00.
		assertEquals("￥0.00", text(m_Cart, R.id.tv_totalamount));
		assertFalse(ticked(row(m_Cart, 2).findViewById(R.id.iv_check_pro)));
	}

	@Test
	public void cartRefusesEmptyOrStaleCheckoutAndMoreThanTheStock() throws Exception {
		final View m_Cart = openCartTab();
		m_Cart.findViewById(R.id.btn_goaccount).performClick();
		// Nothing is ticked yet, so checkout is refused with a toast and no activity is started.
		assertEquals("请选择要结算的商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) m_Cart.getContext()).getNextStartedActivity());

		m_Server.getStore().find("products", 4).put("Stock", 1);
		row(m_Cart, 3).findViewById(R.id.iv_add_pro).performClick();
		waitFor(() -> "购买数量超出库存".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// The refused change leaves the quantity at 1, both on screen and in the store.
		assertEquals("1", text(row(m_Cart, 3), R.id.tv_pronum));
		assertEquals(1, m_Server.getStore().find("carts", 3).path("ProductNum").getIntValue());

		// a ticked line ordered meanwhile leaves the selection when the cart reloads
		row(m_Cart, 1).findViewById(R.id.iv_check_pro).performClick();
		m_Server.getStore().delete("carts", 1);
		row(m_Cart, 2).findViewById(R.id.iv_add_pro).performClick();
		waitFor(() -> m_Cart.findViewWithTag("num1") == null, 20000);
		m_Cart.findViewById(R.id.btn_goaccount).performClick();
		// The stale tick is dropped along with its row, so checkout again finds nothing selected.
		assertEquals("请选择要结算的商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) m_Cart.getContext()).getNextStartedActivity());
	}

	@Test
	public void cartScreenFromTheProductPage() throws Exception {
		logIn();
		// as the product page's cart button opens it
		ActivityController<ShoppingCartActivity> m_Controller = Robolectric.buildActivity(ShoppingCartActivity.class,
				new Intent(App.getContext(), ShoppingCartActivity.class)).setup();
		final ShoppingCartActivity m_Cart = m_Controller.get();
		final ViewGroup m_Goods = (ViewGroup) m_Cart.findViewById(R.id.ll_cart_goods);
		waitFor(() -> m_Goods.getChildCount() == 2, 20000);
		m_Cart.findViewById(R.id.iv_ischeckall).performClick();
		assertEquals("￥744.00", text(m_Cart.getWindow().getDecorView(), R.id.tv_totalamount));
		m_Cart.findViewById(R.id.btn_goaccount).performClick();
		Intent m_Intent = shadowOf(m_Cart).getNextStartedActivity();
		assertEquals(ProOrderConfirmActivity.class.getName(), m_Intent.getComponent().getClassName());
		assertEquals("1, 2, 3", m_Intent.getStringExtra("cartidlist"));

		// back from confirming, with line 1 ordered meanwhile: the reload drops it from the selection
		m_Server.getStore().delete("carts", 1);
		// Resuming reloads the cart, as happens on return from the confirm screen.
		m_Controller.pause().resume();
		waitFor(() -> m_Cart.findViewById(R.id.ll_cart_goods).findViewWithTag("num1") == null, 20000);
		assertEquals("￥476.00", text(m_Cart.getWindow().getDecorView(), R.id.tv_totalamount));
		m_Cart.findViewById(R.id.btn_goaccount).performClick();
		assertEquals("2, 3", shadowOf(m_Cart).getNextStartedActivity().getStringExtra("cartidlist"));
	}

	@Test
	public void checkedItemsListShowsAndHandsBackMessages() throws Exception {
		logIn();
		Intent m_Intent = new Intent(App.getContext(), CartProListActivity.class);
		// The screen takes the ids in the same comma-and-space form that the cart sends.
		m_Intent.putExtra("cartidlist", "1, 3");
		final CartProListActivity m_List = Robolectric.buildActivity(CartProListActivity.class, m_Intent).setup().get();
		final ViewGroup m_Shops = (ViewGroup) m_List.findViewById(R.id.ll_cart_prolist);
		waitFor(() -> m_Shops.getChildCount() == 2, 20000);
		View m_Shop = m_Shops.getChildAt(1);
		assertEquals("贝贝母婴海外馆", text(m_Shop, R.id.tv_itemshopname));
		assertEquals("爱他美婴幼儿配方奶粉 3段 800g", text(m_Shop, R.id.tv_itemproname));
		assertEquals("￥218.00", text(m_Shop, R.id.tv_itemproprice));
		assertEquals("x 1", text(m_Shop, R.id.tv_itempronum));

		((EditText) m_Shop.findViewById(R.id.tv_editmessage)).setText("请尽快发货");
		m_List.findViewById(R.id.iv_back).performClick();
		List<Intent> m_Sent = shadowOf(App.getContext()).getBroadcastIntents();
		// Going back broadcasts the typed message, and the extra reads 2, then a ☆, then the text.
		assertEquals("2☆请尽快发货", m_Sent.get(m_Sent.size() - 1).getStringExtra("busmsg"));
	}
}
