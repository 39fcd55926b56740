/*
 * Exercises the service tab against the server's city, service and merchant data, from the tab in
 * MainActivity down to a service's H5 page and its order screen. The list helpers read adapters
 * past the header wrapper a PullToRefreshListView adds, build rows and click its load-more footer.
 * The page helpers fetch the HTML the WebView was told to load and call the page's JavaScript
 * bridge method by reflection, since no page script runs under Robolectric. resetCity clears city
 * and location state around every test so a city chosen or located in one test cannot change
 * another.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.components.PreferencesHelper;
import com.android.components.Prefs;
import com.android.widget.LocationCityView;
import com.android.widget.PullToRefreshListView;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.fragment.MerchantServiceIndexFragment;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.models.ServiceTypeModel;

/** The activities tab: services, service merchants, categories, city, the service list and its H5 page. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest extends AppTestSupport {

	/**
	 * Runs both before and after each test.
	 */
	@Before
	@After
	public void resetCity() throws Exception {
		// Prefs keeps its SharedPreferences in a static field, which Robolectric carries from test to test.
		Field m_Instance = Prefs.class.getDeclaredField("mInstance");
		m_Instance.setAccessible(true);
		// With mInstance null, the next Prefs use cannot see an earlier test's instance.
		m_Instance.set(null, null);
		// Set to true here so that the location test's wait for it to turn false proves a new
		// location was taken.
		App.isInit = true;
		// With the amap properties cleared, the tests see the default city, 深圳市, unless one sets
		// them.
		System.clearProperty("amap.city");
		System.clearProperty("amap.latitude");
		System.clearProperty("amap.longitude");
	}

	/** The items a PullToRefreshListView's adapter holds (headers and footer left out). */
	static List<Object> items(ListView p_List) {
		// A list with headers or footers wraps its adapter in a HeaderViewListAdapter, whose count
		// includes them; the wrapped adapter holds only the items.
		Adapter m_Adapter = p_List.getAdapter();
		if (m_Adapter instanceof HeaderViewListAdapter) {
			m_Adapter = ((HeaderViewListAdapter) m_Adapter).getWrappedAdapter();
		}
		List<Object> m_Items = new ArrayList<Object>();
		for (int i = 0; i < m_Adapter.getCount(); i++) {
			m_Items.add(m_Adapter.getItem(i));
		}
		return m_Items;
	}

	static List<String> serviceNames(ListView p_List) {
		List<String> m_Names = new ArrayList<String>();
		for (Object m_Item : items(p_List)) {
			m_Names.add(((MerchantServiceModels) m_Item).getServiceName());
		}
		return m_Names;
	}

	/** The row view of item p_Index, made as the list makes it. */
	static View row(ListView p_List, int p_Index) {
		// Positions in the list's own adapter count the headers first: with one header, item 0 is
		// at position 1.
		return p_List.getAdapter().getView(p_List.getHeaderViewsCount() + p_Index, null, p_List);
	}

	/** Clicks the list's "查看更多" footer. */
	static void loadMore(ListView p_List) {
		Adapter m_Adapter = p_List.getAdapter();
		// The footer is the last position of the wrapping adapter, and its first child takes the
		// click.
		ViewGroup m_Footer = (ViewGroup) m_Adapter.getView(m_Adapter.getCount() - 1, null, p_List);
		assertTrue(m_Footer.getChildAt(0).performClick());
	}

	static MainActivity openActivitiesTab() {
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabService).performClick();
		// Runs the fragment switch and the main-thread work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		return m_Main;
	}

	/** Opens a service's H5 page as CommonFun does and answers the page's HTML from the stand-in host. */
	static WebViewActivity openServicePage(Activity p_From, MerchantServiceModels p_Service) throws Exception {
		new CommonFun().showMerchantServiceDetai(p_From, p_Service);
		WebViewActivity m_Web = StartTest.next(p_From, WebViewActivity.class).get();
		return m_Web;
	}

	/** Opens service p_Id's H5 page from a screen and presses its reserve button: the order screen it opens. */
	static ServiceConfirmOrderActivity reserve(int p_Id) throws Exception {
		// A bare Activity is enough to launch from, and the service carries only its ID.
		Activity m_From = Robolectric.buildActivity(Activity.class).setup().get();
		MerchantServiceModels m_Service = new MerchantServiceModels();
		m_Service.setId(p_Id);
		WebViewActivity m_Web = openServicePage(m_From, m_Service);
		pressReserve(m_Web, html(m_Web));
		return StartTest.next(m_Web, ServiceConfirmOrderActivity.class).get();
	}

	static String html(WebViewActivity p_Web) throws Exception {
		// The URL the WebView was last told to load, fetched directly from the server.
		String m_Url = shadowOf((android.webkit.WebView) p_Web.findViewById(R.id.my_webview)).getLastLoadedUrl();
		try (InputStream m_In = new URL(m_Url).openStream()) {
			return new String(m_In.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Presses the page's reserve button: the call its onclick makes, android.clickOnAndroid(3, JSON of SERVICE). */
	static void pressReserve(WebViewActivity p_Web, String p_Html) throws Exception {
		// The lazy group captures the SERVICE object literal up to the first }); that is followed
		// by the reserve button with exactly this onclick; the assert prints the page if the
		// markup differs.
		Matcher m_Matcher = Pattern.compile("var SERVICE = (\\{.*?\\});</script><button id=\"btn_reserve\" onclick=\"android\\.clickOnAndroid\\(3, JSON\\.stringify\\(SERVICE\\)\\)\"")
				.matcher(p_Html);
		assertTrue(p_Html, m_Matcher.find());
		Object m_Bridge = shadowOf((android.webkit.WebView) p_Web.findViewById(R.id.my_webview)).getJavascriptInterface("android");
		// This is the object the page reaches as android. getDeclaredMethod finds clickOnAndroid
		// whatever its access, and setAccessible allows the call.
		Method m_Click = m_Bridge.getClass().getDeclaredMethod("clickOnAndroid", int.class, String.class);
		m_Click.setAccessible(true);
		// In a script block "</" is written "<\/"; JavaScript reads both the same, so the replace
		// passes the text JSON.stringify would have produced.
		m_Click.invoke(m_Bridge, 3, m_Matcher.group(1).replace("<\\/", "</"));
		// Runs whatever the bridge call posted to the main thread before the caller looks for the
		// next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabShowsRecommendedServicesMerchantsAndCategories() throws Exception {
		MainActivity m_Main = openActivitiesTab();
		View m_Tab = m_Main.getSupportFragmentManager().findFragmentByTag("1").getView();
		// With no city chosen, the tab shows 深圳市.
		assertEquals("深圳市", ((TextView) m_Tab.findViewById(R.id.tv_city_btn)).getText().toString());

		// recommended services of the current city under the ads
		final ListView m_Services = (ListView) m_Tab.findViewById(R.id.lv_activity_location);
		// The first page holds the city's recommended services, in the server's order.
		waitFor(() -> serviceNames(m_Services).size() == 3, 20000);
		assertEquals("[双人粤式下午茶套餐, 深层补水面部护理 90分钟, 私教体验课 1节]", serviceNames(m_Services).toString());
		final ViewPager m_Ads = (ViewPager) m_Tab.findViewById(R.id.sp_adlist);
		waitFor(() -> m_Ads.getAdapter() != null && m_Ads.getAdapter().getCount() > 0, 20000);

		// the service merchants of the city
		m_Tab.findViewById(R.id.activities_tab_merchant).performClick();
		final ListView m_Merchants = (ListView) m_Tab.findViewById(R.id.ptrl_activities_merchant);
		waitFor(() -> items(m_Merchants).size() == 3, 20000);
		assertEquals("悦享私房菜", ((MerchantModels) items(m_Merchants).get(0)).getBusinessName());

		// the service categories; one opens its services
		m_Tab.findViewById(R.id.activities_tab_sort).performClick();
		final AdapterView<?> m_Sorts = (AdapterView<?>) m_Tab.findViewById(R.id.prgv_articlecategory);
		waitFor(() -> m_Sorts.getAdapter().getCount() == 6, 20000);
		assertEquals("美食", ((ServiceTypeModel) m_Sorts.getAdapter().getItem(0)).getCategoryName());
		// Clicking the first category opens the service list titled by that category, whose first
		// page holds 10 services.
		m_Sorts.performItemClick(null, 0, 0);
		MerchantServiceActivity m_List = StartTest.next(m_Main, MerchantServiceActivity.class).get();
		assertEquals("美食", ((TextView) m_List.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> serviceNames(m_List.m_PullToRefreshListView).size() == 10, 20000);
		assertTrue(serviceNames(m_List.m_PullToRefreshListView).contains("双人粤式下午茶套餐"));
	}
	@Test
	public void chosenCityIsKeptAndTheTabReloadsForIt() throws Exception {
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		m_Main.findViewById(R.id.tvTabService).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View m_Tab = m_Main.getSupportFragmentManager().findFragmentByTag("1").getView();
		final ListView m_Services = (ListView) m_Tab.findViewById(R.id.lv_activity_location);
		final ListView m_Merchants = (ListView) m_Tab.findViewById(R.id.ptrl_activities_merchant);
		waitFor(() -> serviceNames(m_Services).size() == 3 && items(m_Merchants).size() == 3, 20000);

		m_Tab.findViewById(R.id.tv_city_btn).performClick();
		CityChooseActivity m_Choose = StartTest.next(m_Main, CityChooseActivity.class).get();
		final GridView m_Cities = (GridView) m_Choose.findViewById(R.id.city_choose_gridview);
		waitFor(() -> m_Cities.getAdapter() != null, 20000);
		// The server offers two cities; the second, at index 1, is 广州市.
		assertEquals(2, m_Cities.getAdapter().getCount());
		assertEquals("广州市", ((CityModel) m_Cities.getAdapter().getItem(1)).getName());
		// Choosing a city closes the chooser at once.
		m_Cities.performItemClick(null, 1, 1);
		assertTrue(m_Choose.isFinishing());

		// the one current city: both names read it, the tab shows it and its lists reload for it
		assertEquals("广州市", PreferencesHelper.getString(m_Main, "LOCATIONCITY"));
		assertEquals("广州市", Prefs.getCurrentCity(m_Main, CityModel.CurrentCity));
		m_Controller.pause().resume();
		assertEquals("广州市", ((TextView) m_Tab.findViewById(R.id.tv_city_btn)).getText().toString());
		// 广州市 has a single service and a single merchant.
		waitFor(() -> serviceNames(m_Services).toString().equals("[亲子乐园畅玩单次票]") && items(m_Merchants).size() == 1, 20000);
		assertEquals("童趣亲子乐园", ((MerchantModels) items(m_Merchants).get(0)).getBusinessName());
	}

	@Test
	public void servicesByCategoryDistrictAndSortArePagedAndOpenTheirPage() throws Exception {
		logIn();
		Bundle m_Bundle = new Bundle();
		m_Bundle.putBoolean("isserach", false);
		m_Bundle.putString("title", "美食");
		MerchantServiceActivity m_Activity = Robolectric.buildActivity(MerchantServiceActivity.class,
				new Intent(App.getContext(), MerchantServiceActivity.class).putExtras(m_Bundle)).setup().get();
		final PullToRefreshListView m_List = m_Activity.m_PullToRefreshListView;
		final TextView m_Location = (TextView) m_Activity.findViewById(R.id.tv_top_location);
		// The location filter starts at 全部, and the first page holds 10 services.
		waitFor(() -> serviceNames(m_List).size() == 10 && m_Location.getText().toString().equals("全部"), 20000);
		assertEquals("双人粤式下午茶套餐", serviceNames(m_List).get(0));
		// The footer asks for the next page, which is added to the first.
		loadMore(m_List);
		waitFor(() -> serviceNames(m_List).size() > 10, 20000);

		// a district of the current city
		m_Location.performClick();
		ListView m_Districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview1);
		// Index 2 of the district popup is 福田区; choosing it reloads the list with that district's
		// four services.
		assertEquals("福田区", ((CityModel) m_Districts.getAdapter().getItem(2)).getName());
		m_Districts.performItemClick(null, 2, 2);
		waitFor(() -> serviceNames(m_List).toString().equals("[单人港式下午茶, 抹茶甜品下午茶, 法式马卡龙下午茶, 日式和果子茶席]"), 20000);

		// sorted by sales
		m_Activity.findViewById(R.id.tv_top_sort).performClick();
		ListView m_Sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview1);
		// Index 1 of the sort popup orders by sales; the same four services then come in reverse
		// order.
		m_Sorts.performItemClick(null, 1, 1);
		waitFor(() -> serviceNames(m_List).toString().equals("[日式和果子茶席, 法式马卡龙下午茶, 抹茶甜品下午茶, 单人港式下午茶]"), 20000);

		// a service opens its H5 page, whose reserve button hands the service to the order screen
		row(m_List, 0).findViewById(R.id.llyt_service).performClick();
		// The first row, now 日式和果子茶席, opens its H5 page.
		WebViewActivity m_Web = StartTest.next(m_Activity, WebViewActivity.class).get();
		String m_Html = html(m_Web);
		assertTrue(m_Html.contains("<h2>日式和果子茶席</h2>"));
		pressReserve(m_Web, m_Html);
		ServiceConfirmOrderActivity m_Confirm = StartTest.next(m_Web, ServiceConfirmOrderActivity.class).get();
		assertEquals("日式和果子茶席", ((TextView) m_Confirm.findViewById(R.id.tv_servicename)).getText().toString());
		// The total comes through the bridge JSON and is shown as a double's text, 128.0.
		assertEquals("128.0", ((TextView) m_Confirm.findViewById(R.id.tv_totalamount)).getText().toString());
	}

	@Test
	public void serviceIndexShowsTheRecommendedServicesOfTheCity() throws Exception {
		// A bare FragmentActivity hosts the fragment alone, outside MainActivity.
		FragmentActivity m_Activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MerchantServiceIndexFragment m_Fragment = new MerchantServiceIndexFragment();
		m_Activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, m_Fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		final ViewGroup m_Services = (ViewGroup) m_Fragment.getView().findViewById(R.id.llyt_hotmerchantservice);
		final ViewGroup m_Merchants = (ViewGroup) m_Fragment.getView().findViewById(R.id.llyt_hotservicemerchant);
		waitFor(() -> m_Services.getChildCount() > 0 && m_Merchants.getChildCount() > 0, 20000);
		// the same city as the tab's (深圳市 until one is chosen)
		assertEquals(3, m_Services.getChildCount());
		assertEquals("双人粤式下午茶套餐", ((TextView) m_Services.getChildAt(0).findViewById(R.id.tv_servicename)).getText().toString());
		assertEquals(3, m_Merchants.getChildCount());
		// The loading view is hidden once both sections are filled.
		assertEquals(View.GONE, m_Fragment.getView().findViewById(R.id.pl_hotmerchantservice).getVisibility());
	}

	@Test
	public void searchFindsServicesByKeyword() throws Exception {
		MainActivity m_Main = openActivitiesTab();
		m_Main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.iv_search).performClick();
		SearchActivity m_Search = StartTest.next(m_Main, SearchActivity.class).get();
		assertEquals("服务", ((TextView) m_Search.findViewById(R.id.tv_searchtype)).getText().toString());
		EditText m_Word = (EditText) m_Search.findViewById(R.id.et_searchword);
		m_Word.setText("私房菜");
		// The keyboard's send action submits the search.
		m_Word.onEditorAction(EditorInfo.IME_ACTION_SEND);
		MerchantServiceActivity m_Result = StartTest.next(m_Search, MerchantServiceActivity.class).get();
		// Search results open the same list screen under a search title, and two services match
		// the keyword.
		assertEquals("服务搜索结果", ((TextView) m_Result.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> serviceNames(m_Result.m_PullToRefreshListView).size() == 2, 20000);
		assertEquals("[四人精品私房菜, 新店私房菜免费试吃]", serviceNames(m_Result.m_PullToRefreshListView).toString());
	}

	@Test
	public void locationInAnotherCityIsTakenOnceConfirmed() throws Exception {
		// a fix in another city is taken once it is confirmed; both names then read it
		System.setProperty("amap.latitude", "23.14");
		System.setProperty("amap.longitude", "113.33");
		System.setProperty("amap.city", "广州市");
		// The location read from the amap properties puts the device in 广州市 while the stored city
		// is still 深圳市.
		Activity m_Activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationCityView m_View = new LocationCityView(m_Activity);
		// App.isInit turns false once the location has been handled, and a dialog then asks about
		// the new city.
		waitFor(() -> !App.isInit, 20000);
		assertEquals("深圳市", ((TextView) m_View.findViewById(R.id.tv_title_searchcity)).getText().toString());
		// Until this click, the view keeps the old city.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广州市", Prefs.getCurrentCity(m_Activity, CityModel.CurrentCity));
		assertEquals("广州市", ((TextView) m_View.findViewById(R.id.tv_title_searchcity)).getText().toString());
	}
}
