/*
 * Opens a product's WebViewActivity from a keyword search and presses the page's buttons the way
 * its markup does. The page HTML is fetched over HTTP, call finds the android.clickOnAndroid
 * arguments behind a button, and click hands them to the JavaScript interface the activity
 * registers. Each test then checks which activity was started, while plain links are fetched
 * directly.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.components.ShareData;

/** The product page (WebViewActivity on /Mobile/Product/ProductDetail) and its bridge buttons. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends AppTestSupport {

	/** The search result list for p_Keyword, as SearchActivity opens it; its first product is clicked. */
	static WebViewActivity openProduct(String p_Keyword) throws Exception {
		// Opens the product list the way a search does, with issearch and the keyword.
		Intent m_Intent = new Intent(App.getContext(), MerchantProductActivity.class);
		m_Intent.putExtra("issearch", true);
		m_Intent.putExtra("keyword", p_Keyword);
		MerchantProductActivity m_List = Robolectric.buildActivity(MerchantProductActivity.class, m_Intent).setup().get();
		final ListView m_View = (ListView) m_List.findViewById(R.id.list_view_merchantproducts);
		// The adapter's count includes header and footer views, so it must exceed their sum before
		// at least one product row exists.
		waitFor(() -> m_View.getAdapter().getCount() > m_View.getHeaderViewsCount() + m_View.getFooterViewsCount(), 20000);
		row(m_View, 0).findViewById(R.id.llyt_product_one).performClick();
		return StartTest.next(m_List, WebViewActivity.class).get();
	}

	/** The data row p_Position of a list, as the list shows it. */
	static View row(ListView p_List, int p_Position) {
		// Adapter positions count the headers first, so the header count is added to reach data
		// row p_Position.
		return p_List.getAdapter().getView(p_List.getHeaderViewsCount() + p_Position, null, p_List);
	}

	/** The page the WebView loads, fetched from the stand-in host as the WebView would. */
	static String page(WebViewActivity p_Web) throws Exception {
		String m_Url = shadowOf((WebView) p_Web.findViewById(R.id.my_webview)).getLastLoadedUrl();
		return get(m_Url);
	}

	static String get(String p_Url) throws Exception {
		HttpURLConnection m_Connection = (HttpURLConnection) new URL(p_Url).openConnection();
		// getInputStream throws for error statuses, so for 400 and above the error body is read
		// instead and returned like any other page.
		try (InputStream m_In = m_Connection.getResponseCode() < 400 ? m_Connection.getInputStream() : m_Connection.getErrorStream()) {
			return new String(m_In.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The arguments of the android.clickOnAndroid(type,'params') call behind p_Id ("getproductid" for the script). */
	static String[] call(String p_Html, String p_Id) {
		// For getproductid the call must open that script function's body. For a button id, [^>]*
		// keeps the match inside that element's tag, so the call has to sit in one of its
		// attributes. Group 1 is the numeric type and group 2 the quoted params up to the first
		// "')".
		Matcher m_Matcher = Pattern.compile((p_Id.equals("getproductid") ? "getproductid\\(\\)\\{" : "id=\"" + p_Id + "\"[^>]*")
				+ "android\\.clickOnAndroid\\((\\d+),'(.*?)'\\)").matcher(p_Html);
		assertTrue(p_Id, m_Matcher.find());
		// The params sit inside an HTML attribute, so &quot; and &amp; are turned back into the
		// characters the page's script would pass.
		return new String[] { m_Matcher.group(1), m_Matcher.group(2).replace("&quot;", "\"").replace("&amp;", "&") };
	}

	/** Calls the page's bridge as the page's button does and runs the posted work. */
	static void click(WebViewActivity p_Web, String[] p_Call) {
		WebView m_WebView = (WebView) p_Web.findViewById(R.id.my_webview);
		// No script runs in this WebView, so the bridge registered under the name "android" is
		// fetched from the WebView and called directly.
		WebViewActivity.loadJavaScriptInterface m_Bridge = (WebViewActivity.loadJavaScriptInterface) shadowOf(m_WebView)
				.getJavascriptInterface("android");
		m_Bridge.clickOnAndroid(Integer.parseInt(p_Call[0]), p_Call[1]);
		// The bridge posts its work to the main thread, so idling the looper runs it before the
		// test checks what was started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextIntent(WebViewActivity p_Web, Class<?> p_Class) {
		// getNextStartedActivity removes the intent it returns, so each check sees the next start,
		// and a later null means nothing more was started.
		Intent m_Intent = shadowOf(p_Web).getNextStartedActivity();
		assertNotNull(m_Intent);
		assertEquals(p_Class.getName(), m_Intent.getComponent().getClassName());
		return m_Intent;
	}

	@Test
	public void productPageButtonsWork() throws Exception {
		logIn();
		WebViewActivity m_Web = openProduct("雪肌精");
		String m_Html = page(m_Web);
		assertTrue(m_Html.contains("雪肌精化妆水 200ml"));
		assertTrue(m_Html.contains("¥ 268.00"));

		// 加入购物车: the page's link adds one to the customer's cart
		Matcher m_Add = Pattern.compile("id=\"addcart\" href=\"([^\"]+)\"").matcher(m_Html);
		assertTrue(m_Add.find());
		// The link is relative and HTML-escaped. Fetching it adds the product to customer 1's
		// cart, whose first line then counts 2.
		String m_Result = get(m_Server.getBaseUrl() + m_Add.group(1).replace("&amp;", "&"));
		assertTrue(m_Result.contains("已加入购物车"));
		List<ObjectNode> m_Cart = m_Server.getStore().cart(1);
		assertEquals(2, m_Cart.get(0).path("ProductNum").getIntValue());

		// 4: the cart
		click(m_Web, call(m_Html, "cart"));
		nextIntent(m_Web, ShoppingCartActivity.class);

		// 5: buy now, with the product to buy as ProOrderConfirmActivity reads it
		click(m_Web, call(m_Html, "buynow"));
		// Buy now passes the product to buy as JSON, with one item and SkuID 0.
		assertEquals("{\"ProductID\":1,\"ProductNum\":1,\"SkuID\":0}",
				nextIntent(m_Web, ProOrderConfirmActivity.class).getStringExtra("producttobuystr"));

		// 10: the product's comments
		click(m_Web, call(m_Html, "comments"));
		Intent m_Comments = nextIntent(m_Web, CommentsActivity.class);
		assertEquals(1, m_Comments.getIntExtra("id", 0));
		assertEquals(2, m_Comments.getIntExtra("commentType", 0));

		// 9 (called when the page has loaded): share and favourite in the title bar
		click(m_Web, call(m_Html, "getproductid"));
		final View m_Favorite = m_Web.findViewById(R.id.iv_titlerightcustomopbtn);
		waitFor(() -> m_Favorite.getVisibility() == View.VISIBLE, 20000);
		m_Favorite.performClick();
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Exactly one favourite row, of type 1, for product 1 and customer 1.
		assertEquals(1, m_Server.getStore().table("favorites").stream().filter(f -> f.path("CustomerID").getIntValue() == 1
				&& f.path("FavoritesType").getIntValue() == 1 && f.path("FavoritesID").getIntValue() == 1).count());
		m_Web.findViewById(R.id.iv_titlerightcustomop).performClick();
		ShareData m_Share = (ShareData) nextIntent(m_Web, ShareHelperActivity.class).getSerializableExtra("shareData");
		assertEquals("雪肌精化妆水 200ml", m_Share.getTitle());
	}

	@Test
	public void loggedOutButtonsOpenLogin() throws Exception {
		WebViewActivity m_Web = openProduct("兰芝");
		String m_Html = page(m_Web);
		// Without logIn the cart and buy buttons open LoginActivity instead, and getproductid
		// leaves the favourite button without a click listener and starts nothing.
		click(m_Web, call(m_Html, "addcart"));
		nextIntent(m_Web, LoginActivity.class);
		click(m_Web, call(m_Html, "buynow"));
		nextIntent(m_Web, LoginActivity.class);
		click(m_Web, call(m_Html, "getproductid"));
		assertFalse(m_Web.findViewById(R.id.iv_titlerightcustomopbtn).hasOnClickListeners());
		assertNull(shadowOf(m_Web).getNextStartedActivity());
	}
}
