/*
 * Drives the circle tab and the circle, activity-detail and comment screens against the local
 * server that AppTestSupport starts, then checks counts, approvals, comments, sharing and
 * favourites both in the views and in the server's store. Each test builds its screen directly:
 * the tab is hosted in a bare FragmentActivity, and activities are built with the intent extras
 * their code reads. Server replies reach the views only while the main looper runs, so every check
 * that depends on a reply sits inside waitFor. The class adds its own @Before, which JUnit 4 runs
 * after the superclass's startServer, so the city preferences are written over the freshly reset
 * app state.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.components.PreferencesHelper;
import com.android.components.ShareData;
import com.android.components.ShareHelper;
import com.android.widget.PullToRefreshGridView;
import com.mimedor.elegantlife.fragment.CircleFragment;

/** Circles and their activities: screens nothing starts, shown or started with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest extends AppTestSupport {

	@Before
	public void inShenzhen() {
		PreferencesHelper.putString(App.getContext(), "LOCATIONCITY", "深圳");
		PreferencesHelper.putString(App.getContext(), "LOCATIONAREA", "");
	}

	/** The circle tab shown in a host activity as a tab would show it. */
	static FragmentActivity showCircleFragment() {
		// setup() takes the host through create, start and resume, so it can accept a fragment
		// transaction straight away.
		FragmentActivity m_Host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit() only schedules the transaction; without the idle below,
		// findFragmentByTag("circle") in the callers would return null.
		m_Host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment(), "circle").commit();
		shadowOf(Looper.getMainLooper()).idle();
		return m_Host;
	}

	/**
	 * Builds the cell from the adapter with a throwaway FrameLayout parent instead of taking a
	 * laid-out child, so it works before the grid has been measured. performItemClick then calls
	 * the grid's OnItemClickListener with that view, position and id, and the idle runs whatever
	 * the click posted to the main looper.
	 */
	static void clickCell(GridView p_Grid, int p_Position) {
		View m_Cell = p_Grid.getAdapter().getView(p_Position, null, new FrameLayout(p_Grid.getContext()));
		p_Grid.performItemClick(m_Cell, p_Position, p_Grid.getAdapter().getItemId(p_Position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void circlesActivitiesApproveCommentsPageAndShare() throws Exception {
		FragmentActivity m_Host = showCircleFragment();
		View m_Tab = m_Host.getSupportFragmentManager().findFragmentByTag("circle").getView();
		final GridView m_Recommended = (GridView) m_Tab.findViewById(R.id.gv_recommendcircle);
		// Two recommended circles come from the server seed; the own-circles grid is read only
		// after this wait, so the first assertion sees a settled tab.
		waitFor(() -> m_Recommended.getAdapter().getCount() == 2, 20000);
		// a guest's own circles hold only the add tile
		assertEquals(1, ((GridView) m_Tab.findViewById(R.id.gv_favcircle)).getAdapter().getCount());

		// all circles of the city, then the last-page tip cell
		m_Tab.findViewById(R.id.rlyt_recommend).performClick();
		// The all-circles screen is opened by the row click above, so it is taken from the host
		// rather than built.
		CircleActivity m_All = StartTest.next(m_Host, CircleActivity.class).get();
		final GridView m_Grid = ((PullToRefreshGridView) m_All.findViewById(R.id.prgv_circle)).getRefreshableView();
		waitFor(() -> m_Grid.getAdapter().getCount() == 4, 20000);
		// Cell 0 is the first circle, and its id must reach the next screen as the String extra
		// "circleid", as the assertion compares it with "1".
		clickCell(m_Grid, 0);
		CircleActivityActivity m_Circle = StartTest.next(m_All, CircleActivityActivity.class).get();
		assertEquals("1", m_Circle.getIntent().getStringExtra("circleid"));

		final ListView m_List = (ListView) m_Circle.findViewById(R.id.pr_circileactivity);
		// DiscoveryTest.adapter unwraps any header/footer wrapper, so the count is one data row
		// and not the row plus the pull-to-refresh views.
		waitFor(() -> DiscoveryTest.adapter(m_List).getCount() == 1, 20000);
		View m_Row = DiscoveryTest.row(m_List, 0);
		assertEquals("周末亲子烘焙课", ((TextView) m_Row.findViewById(R.id.tv_activitytitle)).getText().toString());
		final TextView m_Prise = (TextView) m_Row.findViewById(R.id.tv_prise);
		assertEquals("2", m_Prise.getText().toString());
		// 点赞 as a guest (by device id) counts, a second tap takes it back
		int m_Approves = m_Server.getStore().table("approves").size();
		m_Prise.performClick();
		waitFor(() -> m_Prise.getText().toString().equals("3"), 20000);
		// The tag "true" is the approved state that the second tap reads in order to take the
		// approval back.
		assertEquals("true", m_Prise.getTag());
		assertEquals(m_Approves + 1, m_Server.getStore().table("approves").size());
		m_Prise.performClick();
		waitFor(() -> m_Prise.getText().toString().equals("2"), 20000);

		// comments from the row and from the activity's H5 page
		m_Row.findViewById(R.id.tv_info).performClick();
		// The comments screen receives the activity id as an int extra "id", here 1 for the row's
		// activity.
		assertEquals(1, StartTest.next(m_Circle, CommentsActivity.class).get().getIntent().getIntExtra("id", 0));
		m_Row.findViewById(R.id.iv_activityimage).performClick();
		WebViewActivity m_Page = StartTest.next(m_Circle, WebViewActivity.class).get();
		// page() fetches the URL the WebView last loaded straight from the server, so this checks
		// the served page, not any rendering.
		assertTrue(DiscoveryTest.page(m_Page).contains("和孩子一起做饼干"));
		CommentsTest.clickBridge(m_Page, "comment");
		final CommentsActivity m_Comments = StartTest.next(m_Page, CommentsActivity.class).get();
		final ListView m_CommentList = (ListView) m_Comments.findViewById(R.id.list_view_comment);
		waitFor(() -> DiscoveryTest.adapter(m_CommentList).getCount() == 1, 20000);

		// share: the dialog's platforms run on the stand-ins; 复制链接 copies the page link
		m_Row.findViewById(R.id.tv_share).performClick();
		// The share dialog's content is searched depth first for its platform grid, which holds
		// seven cells.
		GridView m_Platforms = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(7, m_Platforms.getAdapter().getCount());
		// The dialog is opened again on every pass and looked up again as the latest dialog, so
		// each of the seven cells is clicked from a fresh dialog.
		for (int i = 0; i < 7; i++) {
			m_Row.findViewById(R.id.tv_share).performClick();
			clickCell(findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()), i);
		}
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager m_Clip = (ClipboardManager) m_Circle.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the prefix is compared, as the param value in the copied link is built by the app.
		assertTrue(m_Clip.getText().toString().startsWith(m_Server.getBaseUrl() + "/Mobile/Article/ActivityInfo?param="));

		// one ShareData shared to WeChat, Moments, QQ, QZone and Weibo in turn keeps its own link
		ShareData m_Data = new ShareData();
		m_Data.setTitle("周末亲子烘焙课");
		m_Data.setSummary("和孩子一起做饼干");
		m_Data.setImageurl(m_Server.getBaseUrl() + "/img/activity_1.png");
		m_Data.setTargeturl(m_Server.getBaseUrl() + "/Mobile/Article/ActivityInfo?param=abc");
		ShareHelper m_Helper = new ShareHelper(null, m_Circle, null);
		// Cells 0 to 4 are used with the same ShareData each time; the assertion after the loop
		// checks that no platform rewrote its target url.
		for (int i = 0; i < 5; i++) {
			m_Helper.handleShare(m_Data);
			clickCell(findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()), i);
		}
		assertEquals(m_Server.getBaseUrl() + "/Mobile/Article/ActivityInfo?param=abc", m_Data.getTargeturl());
	}

	@Test
	public void myCirclesFollowTheCircleFavourite() throws Exception {
		logIn();
		FragmentActivity m_Host = showCircleFragment();
		final GridView m_Mine = (GridView) m_Host.getSupportFragmentManager().findFragmentByTag("circle").getView()
				.findViewById(R.id.gv_favcircle);
		// the seed's favourite circle, then the add tile
		waitFor(() -> m_Mine.getAdapter().getCount() == 2, 20000);
		// circleid goes in as the String "1", the same type the circle grid passes.
		Intent m_Intent = new Intent(App.getContext(), CircleActivityActivity.class).putExtra("circleid", "1");
		CircleActivityActivity m_Circle = Robolectric.buildActivity(CircleActivityActivity.class, m_Intent).setup().get();
		final View m_Favourite = m_Circle.findViewById(R.id.iv_titlerightcustomop);
		// The title-bar button is clicked only once it shows, so the click is not made on a hidden
		// view.
		waitFor(() -> m_Favourite.getVisibility() == View.VISIBLE, 20000);
		m_Favourite.performClick();
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Counts customer 1's favourites of type 2: one from the seed, which gave the tab two
		// cells with the add tile, plus the one just added, giving 2 here and 3 cells below.
		assertEquals(2, m_Server.getStore().table("favorites").stream()
				.filter(f -> f.path("CustomerID").getIntValue() == 1 && f.path("FavoritesType").getIntValue() == 2).count());
		// the circle tab hears of it and lists the new favourite
		waitFor(() -> m_Mine.getAdapter().getCount() == 3, 20000);
	}

	@Test
	public void activityDetailShowsApprovesAndOpensComments() throws Exception {
		logIn();
		// The detail screen reads "id" as an int, here activity 2, whose count starts at 1.
		Intent m_Intent = new Intent(App.getContext(), ActivityDetailInfoActivity.class).putExtra("id", 2);
		ActivityDetailInfoActivity m_Detail = Robolectric.buildActivity(ActivityDetailInfoActivity.class, m_Intent).setup().get();
		final TextView m_Zan = (TextView) m_Detail.findViewById(R.id.tv_activityinfo_zan);
		// The approve count appearing is the sign that the detail reply has come back, so the
		// title and merchant below can be read.
		waitFor(() -> m_Zan.getText().toString().equals("1"), 20000);
		assertEquals("粤式早茶品鉴会", ((TextView) m_Detail.findViewById(R.id.tv_activityinfo_title)).getText().toString());
		assertEquals("悦享私房菜", ((TextView) m_Detail.findViewById(R.id.tv_activityinfo_merchant)).getText().toString());
		// The left compound drawable's resource id tells the state: ic_praise before the tap,
		// ic_praise_cur once the count has gone from 1 to 2.
		assertEquals(R.drawable.ic_praise, shadowOf(m_Zan.getCompoundDrawables()[0]).getCreatedFromResId());
		m_Zan.performClick();
		waitFor(() -> m_Zan.getText().toString().equals("2"), 20000);
		assertEquals(R.drawable.ic_praise_cur, shadowOf(m_Zan.getCompoundDrawables()[0]).getCreatedFromResId());
		m_Detail.findViewById(R.id.tv_activityinfo_PL).performClick();
		// The comments screen opens for the same activity id 2 that the detail screen was given.
		assertEquals(2, StartTest.next(m_Detail, CommentsActivity.class).get().getIntent().getIntExtra("id", 0));
	}

	/**
	 * Depth-first search in child order that returns the first GridView found, or null when the
	 * tree holds none; the callers call getAdapter on the result at once, so a dialog without a
	 * grid fails there.
	 */
	static GridView findGrid(View p_View) {
		if (p_View instanceof GridView) {
			return (GridView) p_View;
		}
		if (p_View instanceof android.view.ViewGroup) {
			android.view.ViewGroup m_Group = (android.view.ViewGroup) p_View;
			for (int i = 0; i < m_Group.getChildCount(); i++) {
				GridView m_Found = findGrid(m_Group.getChildAt(i));
				if (m_Found != null) {
					return m_Found;
				}
			}
		}
		return null;
	}
}
