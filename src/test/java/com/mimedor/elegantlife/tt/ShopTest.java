/*
 * Robolectric tests that drive the shop screens against the test server reached through m_Server,
 * waiting on each asynchronous load before asserting. The static helpers below act on screens the
 * way a user would: they count data rows, pull a list up for its next page, open a tab's drop-down
 * and pick an item in it. Each test builds its activity from the same Intent extras the app itself
 * sends. A test either reads the resulting Intent with StartTest.next or changes a record in the
 * server's store and checks that a reload shows it. openTab must run before pick, since pick reads
 * the content of the drop-down that openTab returns.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.function.Supplier;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import com.android.widget.ExpandTabView;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantProductModels;

/** The shop: home tab, product lists by category and search, merchants A-Z. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestSupport {

	/**
	 * Data rows only: the adapter also counts header and footer views, so they are subtracted. For
	 * example, 12 adapter items with one header and one footer give 10 rows.
	 */
	static int rows(ListView p_List) {
		return p_List.getAdapter().getCount() - p_List.getHeaderViewsCount() - p_List.getFooterViewsCount();
	}

	/** Waits until the list shows p_Rows data rows. */
	static void waitRows(ListView p_List, int p_Rows) throws InterruptedException {
		// The row count is read again on each check, so the lambda sees rows that arrive after
		// this call.
		waitFor(() -> rows(p_List) == p_Rows, 20000);
	}

	/** The product in the left slot of a product list row. */
	static MerchantProductModels product(ListView p_List, int p_Row) {
		// The tag on the left slot's view is what the test reads as the product, so this depends
		// on the row binding its model there.
		return (MerchantProductModels) ProductPageTest.row(p_List, p_Row).findViewById(R.id.llyt_product_one).getTag();
	}

	/** Loads the next page as pulling up to the list's end does: the footer's "查看更多". */
	static void pullUp(ListView p_List) {
		// The footer sits at the adapter's last position, and getView with a null convertView
		// hands back the footer view itself.
		View m_Footer = p_List.getAdapter().getView(p_List.getAdapter().getCount() - 1, null, p_List);
		// performClick returns true only when a click listener ran, so this fails if the footer's
		// first child has no listener.
		assertTrue(((ViewGroup) m_Footer).getChildAt(0).performClick());
	}

	/** Opens tab p_Tab of an ExpandTabView and returns its drop-down's content. */
	static View openTab(Activity p_Activity, int p_Tab) {
		ExpandTabView m_Tabs = (ExpandTabView) p_Activity.findViewById(R.id.extab_merchantcategory);
		// The tab is taken as child p_Tab * 2, so tab 0 is child 0 and tab 1 is child 2, and odd
		// children are skipped.
		m_Tabs.getChildAt(p_Tab * 2).performClick();
		// The drop-down is found as the application's latest popup, so it must be the one this
		// click showed, and the assertion below checks that it is up.
		PopupWindow m_Popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(m_Popup.isShowing());
		return m_Popup.getContentView();
	}

	/** Clicks item p_Position of one of the drop-down's lists. */
	static void pick(View p_Content, int p_ListId, int p_Position) {
		ListView m_List = (ListView) p_Content.findViewById(p_ListId);
		// A fresh row is made for the position and clicked. This reaches only a listener that the
		// adapter sets on the row view itself, not the list's item-click listener.
		m_List.getAdapter().getView(p_Position, null, m_List).performClick();
	}

	@Test
	public void homeTabShowsAdsSpecialsCategoriesAndHotMerchants() throws Exception {
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		// Fragment tag "0" is the first tab of MainActivity.
		View m_Home = m_Main.getSupportFragmentManager().findFragmentByTag("0").getView();
		LinearLayout m_Specials = (LinearLayout) m_Home.findViewById(R.id.llyt_specialmerchantproduct);
		LinearLayout m_Sections = (LinearLayout) m_Home.findViewById(R.id.llyt_hotmerchantproduct);
		LinearLayout m_Merchants = (LinearLayout) m_Home.findViewById(R.id.llyt_hotproductmerchant);
		ViewPager m_Ads = (ViewPager) m_Home.findViewById(R.id.sp_adlist);
		// All four parts load asynchronously, so the test waits until each has content.
		waitFor(() -> m_Specials.getChildCount() > 0 && m_Sections.getChildCount() > 0 && m_Merchants.getChildCount() > 0
				&& m_Ads.getAdapter() != null && m_Ads.getChildCount() > 0, 20000);

		// the special products (IsSpecial and IsSpecialRecommend), a section per top category, the shortcuts
		assertEquals(6, m_Specials.getChildCount());
		assertEquals("¥ 268.00", ((TextView) m_Specials.getChildAt(0).findViewById(R.id.tv_special_price)).getText().toString());
		assertEquals(7, m_Sections.getChildCount());
		assertEquals("美妆个护", ((TextView) m_Sections.getChildAt(0).findViewById(R.id.tv_import_hotproduct)).getText().toString());
		assertEquals("母婴用品", ((TextView) m_Home.findViewById(R.id.tv_baby)).getText().toString());
		assertEquals("全部分类", ((TextView) m_Home.findViewById(R.id.tv_more)).getText().toString());
		// the recommended 实物商家
		GridView m_Grid = (GridView) m_Merchants.getChildAt(0).findViewById(R.id.gv_import_hotproduct);
		assertEquals(5, m_Grid.getAdapter().getCount());

		// an ad opens its page and counts the click
		assertEquals(2, m_Ads.getAdapter().getCount());
		// The pager's first child is the first ad page that was created. Clicking it starts the
		// page and reports the click to the server.
		m_Ads.getChildAt(0).performClick();
		// The started Intent is taken off the shadow's record, so each later
		// getNextStartedActivity call reads the next start.
		Intent m_Page = shadowOf(m_Main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), m_Page.getComponent().getClassName());
		assertEquals("/Mobile/Product/ProductDetail?id=1", m_Page.getStringExtra("weburl"));
		// The click count is written by the server on its own, so the store's ad 1 is polled until
		// ClickCount reaches 1.
		waitFor(() -> m_Server.getStore().find("ads", 1).path("ClickCount").getIntValue() == 1, 20000);

		// a shortcut and a section header open the product list of their category
		m_Home.findViewById(R.id.tv_baby).performClick();
		Intent m_List = shadowOf(m_Main).getNextStartedActivity();
		assertEquals(MerchantProductActivity.class.getName(), m_List.getComponent().getClassName());
		assertEquals(2, m_List.getIntExtra("typeid", 0));
		assertEquals("母婴用品", m_List.getStringExtra("title"));
		m_Sections.getChildAt(0).findViewById(R.id.import_hotmerchantproduct).performClick();
		// The header of section 0, "美妆个护", opens typeid 1.
		assertEquals(1, shadowOf(m_Main).getNextStartedActivity().getIntExtra("typeid", 0));
		// a hot merchant opens its page
		m_Grid.getAdapter().getView(0, null, m_Grid).performClick();
		assertTrue(shadowOf(m_Main).getNextStartedActivity().getStringExtra("weburl").startsWith("/Mobile/business/BusinessBrand?param="));

		// pulling down reloads: a product newly made special shows
		ObjectNode m_Product = m_Server.getStore().find("products", 7);
		// Marking product 7 special on the server gives a reload 7 specials where 6 showed before.
		m_Product.put("IsSpecial", true);
		m_Product.put("IsSpecialRecommend", true);
		View m_Pull = m_Home.findViewById(R.id.ps_merchantproductindex);
		// Every event shares m_Time as its down and event time. The only thing that changes is y:
		// down at 50, moves every 60 px from 60 to 600, and up at 600, a 550 px drag.
		long m_Time = android.os.SystemClock.uptimeMillis();
		m_Pull.dispatchTouchEvent(android.view.MotionEvent.obtain(m_Time, m_Time, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 600; y += 60) {
			m_Pull.dispatchTouchEvent(android.view.MotionEvent.obtain(m_Time, m_Time, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		m_Pull.dispatchTouchEvent(android.view.MotionEvent.obtain(m_Time, m_Time, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
		// The specials list is rebuilt by the reload, so its child count goes from 6 to 7.
		waitFor(() -> m_Specials.getChildCount() == 7, 20000);
	}

	@Test
	public void productListByCategorySortAndPages() throws Exception {
		// as the home tab's shortcut opens it
		Intent m_Intent = new Intent(App.getContext(), MerchantProductActivity.class);
		m_Intent.putExtra("isserach", false);
		m_Intent.putExtra("title", "美妆个护");
		m_Intent.putExtra("typeid", 1);
		MerchantProductActivity m_Activity = Robolectric.buildActivity(MerchantProductActivity.class, m_Intent).setup().get();
		ListView m_List = (ListView) m_Activity.findViewById(R.id.list_view_merchantproducts);
		// Category 1 has two products, which fill two rows.
		waitRows(m_List, 2);
		assertEquals("雪肌精化妆水 200ml", product(m_List, 0).getProductName());

		// sort: 折扣最优
		pick(openTab(m_Activity, 1), R.id.listView_cate, 2);
		// The same two products come back, with id 2 now first.
		waitFor(() -> rows(m_List) == 2 && product(m_List, 0).getId() == 2, 20000);
		// a sub-category of the category
		pick(openTab(m_Activity, 0), R.id.listView_child, 2);
		// The sub-category holds one product, which fills one row.
		waitFor(() -> rows(m_List) == 1 && product(m_List, 0).getId() == 3, 20000);
		// With only one product in the row, its right slot is hidden but still takes its space.
		assertEquals(View.INVISIBLE, ProductPageTest.row(m_List, 0).findViewById(R.id.llyt_product_two).getVisibility());

		// all categories: ten a page, the next page on pull-up; a product opens its page
		m_Intent.putExtra("title", "全部分类");
		m_Intent.putExtra("typeid", 0);
		MerchantProductActivity m_All = Robolectric.buildActivity(MerchantProductActivity.class, m_Intent).setup().get();
		ListView m_AllList = (ListView) m_All.findViewById(R.id.list_view_merchantproducts);
		// Rows hold two products each, so the first page of ten fills 5 rows.
		waitRows(m_AllList, 5);
		pullUp(m_AllList);
		// The next page adds one row, so the 11th product sits in row 5's left slot.
		waitRows(m_AllList, 6);
		assertEquals("蓝牙降噪耳机", product(m_AllList, 5).getProductName());
		ProductPageTest.row(m_AllList, 5).findViewById(R.id.llyt_product_one).performClick();
		// StartTest.next checks that the started class is WebViewActivity before the URL is read.
		assertTrue(StartTest.next(m_All, WebViewActivity.class).getIntent().getStringExtra("weburl")
				.startsWith("/Mobile/Product/ProductDetail?param="));
	}

	@Test
	public void searchKeepsHistoryAndListsMatches() throws Exception {
		// Resetting first gives this test a fresh helper, so no history from an earlier test
		// shows.
		SqliteHelperReset.reset();
		Intent m_Intent = new Intent(App.getContext(), SearchActivity.class).putExtra("searchtype", "0");
		ActivityController<SearchActivity> m_Controller = Robolectric.buildActivity(SearchActivity.class, m_Intent).setup();
		SearchActivity m_Search = m_Controller.get();
		View m_History = m_Search.findViewById(R.id.llyt_searchhistory);
		// The history block stays hidden while no keyword has been saved.
		assertEquals(View.GONE, m_History.getVisibility());
		EditText m_Word = (EditText) m_Search.findViewById(R.id.et_searchword);

		// an empty keyword does nothing
		m_Word.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// An empty keyword starts nothing, so no Intent is recorded.
		assertNull(shadowOf(m_Search).getNextStartedActivity());

		m_Word.setText("胶囊");
		m_Word.onEditorAction(EditorInfo.IME_ACTION_SEND);
		MerchantProductActivity m_Result = StartTest.next(m_Search, MerchantProductActivity.class).get();
		ListView m_List = (ListView) m_Result.findViewById(R.id.list_view_merchantproducts);
		waitRows(m_List, 1);
		// The one match is read from the row's right slot, llyt_product_two, not through
		// product().
		assertEquals("斯维诗蔓越莓胶囊 60粒", ((MerchantProductModels) ProductPageTest.row(m_List, 0)
				.findViewById(R.id.llyt_product_two).getTag()).getProductName());
		assertEquals("商品搜索结果", ((TextView) m_Result.findViewById(R.id.tv_title)).getText().toString());

		// the keyword shows in the history next time, and searches again when tapped; clearing empties it
		m_Controller.pause().resume();
		assertEquals(View.VISIBLE, m_History.getVisibility());
		LinearLayout m_Items = (LinearLayout) m_Search.findViewById(R.id.llyt_searchhistoryitemList);
		assertEquals(1, m_Items.getChildCount());
		m_Items.getChildAt(0).performClick();
		// Tapping a history item starts a new search that carries the saved word as "keyword".
		assertEquals("胶囊", StartTest.next(m_Search, MerchantProductActivity.class).getIntent().getStringExtra("keyword"));
		m_Search.findViewById(R.id.rlyt_delsearchhistory).performClick();
		assertEquals(View.GONE, m_History.getVisibility());
		// Clearing empties the stored history as well as hiding the block.
		assertTrue(SqliteHelper.getInstance(m_Search).getSearchHistory().isEmpty());
	}

	@Test
	public void merchantsByCategorySortAndLetter() throws Exception {
		// as the home tab's 热门商家 opens it
		Intent m_Intent = new Intent(App.getContext(), MerchantActivity.class);
		m_Intent.putExtra("title", "全部商家");
		m_Intent.putExtra("businesstype", "1");
		MerchantActivity m_Activity = Robolectric.buildActivity(MerchantActivity.class, m_Intent).setup().get();
		ListView m_List = (ListView) m_Activity.findViewById(R.id.list_view_merchant);
		// The first page shows 10 merchants, and pulling up adds the last 2.
		waitRows(m_List, 10);
		pullUp(m_List);
		waitRows(m_List, 12);
		// A Supplier, so each call reads row 0 again after a reload rebuilds the list.
		Supplier<String> m_First = () -> ((MerchantModels) ProductPageTest.row(m_List, 0).findViewById(R.id.rlyt_merchantcontent).getTag()).getBusinessName();
		assertEquals("雅致美妆旗舰店", m_First.get());

		// sort 折扣最优 is sent: the lowest rebate first
		pick(openTab(m_Activity, 1), R.id.listView_cate, 2);
		// A new sort reloads from the first page, so the count goes back from 12 to 10.
		waitFor(() -> rows(m_List) == 10 && m_First.get().equals("北欧家居馆"), 20000);
		// category 母婴 ("全部" under it)
		View m_Categories = openTab(m_Activity, 0);
		// Both picks use the same drop-down content: parent 1 is picked first, then child 0.
		pick(m_Categories, R.id.listView_parent, 1);
		pick(m_Categories, R.id.listView_child, 0);
		waitFor(() -> rows(m_List) == 3 && m_First.get().equals("萌宝辅食铺"), 20000);

		// a merchant opens its page, which lists its products
		ProductPageTest.row(m_List, 1).findViewById(R.id.rlyt_merchantcontent).performClick();
		WebViewActivity m_Web = StartTest.next(m_Activity, WebViewActivity.class).get();
		String m_Html = ProductPageTest.page(m_Web);
		assertTrue(m_Html.contains("贝贝母婴海外馆"));
		assertTrue(m_Html.contains("爱他美婴幼儿配方奶粉 3段 800g"));
		// a 服务商家's page (/Mobile/business/businessinfo) lists its services
		assertTrue(ProductPageTest.get(m_Server.getBaseUrl() + "/Mobile/business/businessinfo?id=5&customerid=0").contains("双人粤式下午茶套餐"));

		// A-Z: the letter index lists the merchants; one opens its page
		m_Activity.findViewById(R.id.tv_titlerightcustomop).performClick();
		// The A-Z index shows as the latest dialog, which the title's right button opens.
		Dialog m_Dialog = ShadowDialog.getLatestDialog();
		ListView m_Letters = (ListView) m_Dialog.findViewById(R.id.lv_letterindex);
		// The letter list fills asynchronously, so the test waits for its adapter to reach 12
		// rows.
		waitFor(() -> m_Letters.getAdapter() != null && m_Letters.getAdapter().getCount() == 12, 20000);
		View m_Row = m_Letters.getAdapter().getView(0, null, m_Letters);
		assertEquals("A", ((TextView) m_Row.findViewById(R.id.tv_letterindex_index)).getText().toString());
		m_Row.findViewById(R.id.llyt_letterindex).performClick();
		// Picking a merchant closes the dialog as it starts the merchant's page.
		assertFalse(m_Dialog.isShowing());
		assertTrue(StartTest.next(m_Activity, WebViewActivity.class).getIntent().getStringExtra("weburl")
				.startsWith("/Mobile/business/BusinessBrand?param="));
	}

	/** SqliteHelper keeps its database in a static field, which Robolectric keeps from test to test. */
	static class SqliteHelperReset {
		static void reset() throws Exception {
			// The name must match the field in SqliteHelper, or getDeclaredField throws and the
			// test fails.
			java.lang.reflect.Field m_Field = SqliteHelper.class.getDeclaredField("instance");
			m_Field.setAccessible(true);
			// A null receiver sets the static field, so the next SqliteHelper.getInstance call
			// cannot return the cached helper.
			m_Field.set(null, null);
		}
	}
}
