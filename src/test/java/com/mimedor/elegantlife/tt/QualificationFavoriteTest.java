/*
 * Checks two Me-tab screens against the server's store. The distributor qualification screen
 * changes its layout depending on whether customer 1 has a qualification row. The favourites list
 * pairs favourite products two to a row. Both screens are opened through fromMe with a Me-tab row
 * id, and h5 reads the page that a click leads to.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.codehaus.jackson.node.ObjectNode;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class QualificationFavoriteTest extends MeTabSupport {

	@Test
	public void qualificationOffersTheProductToBuy() throws Exception {
		MyQualificationsActivity m_Screen = fromMe(R.id.rtlt_qualifications, MyQualificationsActivity.class).get();
		// With no qualification row for the customer, both the sell layout and the no-boss layout
		// show, and the buy button leads to the product's page.
		waitFor(() -> m_Screen.findViewById(R.id.sell_layout).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.VISIBLE, m_Screen.findViewById(R.id.no_boss_layout).getVisibility());
		m_Screen.findViewById(R.id.btn_sell).performClick();
		assertTrue(h5(m_Screen).contains("真皮简约托特包"));
	}

	@Test
	public void qualificationStatesOfTheCustomer() throws Exception {
		ObjectNode m_Own = Store.MAPPER.createObjectNode();
		m_Own.put("CustomerID", 1);
		m_Own.put("SeniorityState", 0);
		m_Own.put("SeniorityUrl", "");
		m_Own.put("ProductID", 8);
		// A qualification row with state 0 makes the screen show the waiting view and hide the
		// sell layout.
		m_Server.getStore().insert("distributorQualifications", m_Own);
		MyQualificationsActivity m_Screen = fromMe(R.id.rtlt_qualifications, MyQualificationsActivity.class).get();
		waitFor(() -> m_Screen.findViewById(R.id.no_boss_wait).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.GONE, m_Screen.findViewById(R.id.sell_layout).getVisibility());
	}

	@Test
	public void favouritedOnTheProductPageListedAndOpened() throws Exception {
		logIn();
		WebViewActivity m_Web = ProductPageTest.openProduct("雪肌精");
		ProductPageTest.click(m_Web, ProductPageTest.call(ProductPageTest.page(m_Web), "getproductid"));
		View m_Favorite = m_Web.findViewById(R.id.iv_titlerightcustomopbtn);
		waitFor(() -> m_Favorite.getVisibility() == View.VISIBLE, 20000);
		m_Favorite.performClick();
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// a favourite circle is no product
		ObjectNode m_Circle = Store.MAPPER.createObjectNode();
		m_Circle.put("CustomerID", 1);
		m_Circle.put("FavoritesType", 2);
		m_Circle.put("FavoritesID", 1);
		m_Circle.put("AddTime", "2015-10-20 08:00:00");
		// The inserted favourite has type 2, yet the list below still holds only products.
		m_Server.getStore().insert("favorites", m_Circle);

		MyFavoriteActivity m_Screen = fromMe(R.id.rtlt_myfavorite, MyFavoriteActivity.class).get();
		View m_List = m_Screen.findViewById(R.id.list_view_favorite);
		// Three products fill two rows at two per row. The second row's empty slot is INVISIBLE
		// rather than GONE, so it keeps its space.
		waitFor(() -> rows(m_List).getCount() == 2, 20000);
		assertEquals("雪肌精化妆水 200ml", cell(m_List, 0, R.id.tv_favoriteproductname_one));
		assertEquals("澳佳宝深海鱼油软胶囊 400粒", cell(m_List, 0, R.id.tv_favoriteproductname_two));
		assertEquals("迪奥烈艳蓝金唇膏 999", cell(m_List, 1, R.id.tv_favoriteproductname_one));
		assertEquals(View.INVISIBLE, rows(m_List).getView(1, null, (ViewGroup) m_List).findViewById(R.id.llyt_favoriteproduct_two).getVisibility());
		// getView with a null convert view builds a new row, so the click runs on a view made just
		// for this check.
		View m_Row = rows(m_List).getView(0, null, (ViewGroup) m_List);
		m_Row.findViewById(R.id.llyt_favoriteproduct_one).performClick();
		assertTrue(h5(m_Screen).contains("经典美白化妆水"));
	}
}
