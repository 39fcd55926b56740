/*
 * Tests the discovery tab of MainActivity, the fragment tagged "2": its category pager, the
 * article lists on each page, the article H5 page, the more-articles list with paging, the
 * all-categories grid and the activities tab's sort grid. Small static helpers unwrap list
 * adapters, build rows off-screen and fetch the page a WebViewActivity loaded, and other test
 * classes call them too. Each step clicks a tab or row, lets the main looper run through waitFor
 * until the server's reply fills an adapter, then checks counts and titles. One test recreates the
 * activity to check that a category page restored by the FragmentManager still lists its own
 * category.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.android.widget.PullToRefreshGridView;

/** The discovery tab: article categories and lists, the article page, more articles and all categories. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends AppTestSupport {

	/** The adapter a list view shows, without its header/footer wrapper. */
	static ListAdapter adapter(ListView p_List) {
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter whose
		// count includes them; with ten articles and one footer the wrapper would count 11 while
		// the wrapped adapter counts 10.
		ListAdapter m_Adapter = p_List.getAdapter();
		return m_Adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) m_Adapter).getWrappedAdapter() : m_Adapter;
	}

	/** Row p_Position of a list view as the list would make it. */
	static View row(ListView p_List, int p_Position) {
		// A null convertView and a detached FrameLayout parent give a new row on every call,
		// whatever the list has laid out so far.
		return adapter(p_List).getView(p_Position, null, new FrameLayout(p_List.getContext()));
	}

	/** The H5 page a WebViewActivity loaded, fetched from the stand-in server. */
	static String page(WebViewActivity p_Web) throws Exception {
		// The URL comes from the WebView's shadow, which records loads without rendering, and is
		// then fetched for real over java.net.URL.
		String m_Url = shadowOf((android.webkit.WebView) p_Web.findViewById(R.id.my_webview)).getLastLoadedUrl();
		// try-with-resources closes the stream; the body is read whole and decoded as UTF-8 so the
		// Chinese titles compare as they appear in the code.
		try (InputStream m_In = new URL(m_Url).openStream()) {
			return new String(m_In.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void discoveryTabShowsCategoriesOnceAndOpensAnArticle() throws Exception {
		// The controller is kept so the activity can be recreated later in the test.
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		m_Main.findViewById(R.id.tvTabNews).performClick();
		// The pager gets its adapter only once the category reply has come back.
		waitFor(() -> pager(m_Main).getAdapter() != null, 20000);
		// 最新 plus the seed's four categories; leaving the tab and coming back keeps them once
		assertEquals(5, pager(m_Main).getAdapter().getCount());
		// Page 0 is 最新, so page 1 is the first of the seed's four categories, giving 1 + 4 = 5
		// pages.
		assertEquals("生活美学", pager(m_Main).getAdapter().getPageTitle(1));
		m_Main.findViewById(R.id.tvTabMerchant).performClick();
		m_Main.findViewById(R.id.tvTabNews).performClick();
		waitFor(() -> pager(m_Main).getAdapter() != null, 20000);
		// The extra idle lets any second load caused by returning to the tab finish before the
		// count is checked again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(5, pager(m_Main).getAdapter().getCount());

		// the 最新 page lists the index articles, newest first; one opens its H5 page
		final ListView m_List = (ListView) pager(m_Main).getChildAt(0).findViewById(R.id.ptrl_indexarticle);
		waitFor(() -> adapter(m_List).getCount() == 4, 20000);
		View m_Row = row(m_List, 0);
		assertEquals("秋冬换季，护肤步骤要做哪些调整", ((TextView) m_Row.findViewById(R.id.tv_articletitle)).getText().toString());
		m_Row.findViewById(R.id.rlyt_articleittem).performClick();
		WebViewActivity m_Web = StartTest.next(m_Main, WebViewActivity.class).get();
		// Only the path prefix is compared, as the param value is built from the article.
		assertTrue(m_Web.getIntent().getStringExtra("weburl").startsWith("/Mobile/Article/ArticleInfo?param="));
		assertTrue(page(m_Web).contains("秋冬换季，护肤步骤要做哪些调整"));

		// recreated by a configuration change, a category page still lists its own category
		m_Controller.recreate();
		final MainActivity m_Again = m_Controller.get();
		m_Again.findViewById(R.id.tvTabNews).performClick();
		waitFor(() -> pager(m_Again).getAdapter() != null, 20000);
		// smoothScroll false moves the pager at once, and the idle lets the page's fragment attach
		// before it is looked up.
		pager(m_Again).setCurrentItem(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id and
		// position, so position 1 is the first category's page inside the tab's child
		// FragmentManager.
		final ListView m_Class = (ListView) m_Again.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.ptrl_indexarticle);
		// Waiting for any rows first and then asserting exactly 3 makes a wrong category fail on
		// the count rather than time out.
		waitFor(() -> adapter(m_Class).getCount() > 0, 20000);
		assertEquals(3, adapter(m_Class).getCount());
		assertEquals("一平米的阳台也能打造小花园", ((TextView) row(m_Class, 1).findViewById(R.id.tv_articletitle)).getText().toString());
	}

	@Test
	public void moreArticlesPageAndAllCategoriesOpenTheirLists() throws Exception {
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabNews).performClick();
		// The idle runs the tab switch so fragment "2" and its view exist before they are looked
		// up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View m_Tab = m_Main.getSupportFragmentManager().findFragmentByTag("2").getView();

		// more news: every article, ten a page, the footer loads the next page
		m_Tab.findViewById(R.id.tv_more_news).performClick();
		ArticleActivity m_All = StartTest.next(m_Main, ArticleActivity.class).get();
		final ListView m_AllList = (ListView) m_All.findViewById(R.id.ptrl_allarticle);
		// The first page holds ten of the articles.
		waitFor(() -> adapter(m_AllList).getCount() == 10, 20000);
		// The wrapper, unlike adapter(), still holds the footer as its last item; clicking its
		// first child asks for the next page, and 10 + 2 = 12 rows shows that the second page was
		// appended.
		ListAdapter m_Wrapper = m_AllList.getAdapter();
		((android.view.ViewGroup) m_Wrapper.getView(m_Wrapper.getCount() - 1, null, m_AllList)).getChildAt(0).performClick();
		waitFor(() -> adapter(m_AllList).getCount() == 12, 20000);

		// all categories: a category opens its own articles
		m_Tab.findViewById(R.id.tv_more_types).performClick();
		ArticleCategoryActivity m_Categories = StartTest.next(m_Main, ArticleCategoryActivity.class).get();
		final GridView m_Grid = ((PullToRefreshGridView) m_Categories.findViewById(R.id.prgv_articlecategory)).getRefreshableView();
		waitFor(() -> m_Grid.getAdapter().getCount() == 4, 20000);
		// Cell 1 is built with the grid as its parent; it must be the second seed category.
		View m_Cell = m_Grid.getAdapter().getView(1, null, m_Grid);
		assertEquals("育儿心经", ((TextView) m_Cell.findViewById(R.id.tv_articlecategoryname)).getText().toString());
		m_Cell.findViewById(R.id.rlyt_articlecategory).performClick();
		ArticleActivity m_Class = StartTest.next(m_Categories, ArticleActivity.class).get();
		// The same ArticleActivity serves a single category and then shows that category's name as
		// its title.
		assertEquals("育儿心经", ((TextView) m_Class.findViewById(R.id.tv_title)).getText().toString());
		final ListView m_ClassList = (ListView) m_Class.findViewById(R.id.ptrl_allarticle);
		waitFor(() -> adapter(m_ClassList).getCount() == 3, 20000);

		// the activities tab's sort page keeps its plain grid of service categories
		m_Main.findViewById(R.id.tvTabService).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The activities tab is the fragment tagged "1".
		View m_Activities = m_Main.getSupportFragmentManager().findFragmentByTag("1").getView();
		m_Activities.findViewById(R.id.activities_tab_sort).performClick();
		final GridView m_Sort = (GridView) m_Activities.findViewById(R.id.prgv_articlecategory);
		waitFor(() -> m_Sort.getAdapter().getCount() == 6, 20000);
	}

	/**
	 * findFragmentByTag returns null until the news tab has been shown, so callers use this only
	 * after clicking tvTabNews and letting the looper run.
	 */
	static ViewPager pager(MainActivity p_Main) {
		return (ViewPager) p_Main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.pager);
	}
}
