/*
 * Gives tests a logged-in way into the Me tab's screens, along with helpers to read what those
 * screens show. fromMe builds MainActivity and clears the activities it started. It then shows the
 * Me tab, clicks a view on it, and returns the screen that was opened. h5 fetches the HTML behind
 * the URL a WebViewActivity loaded. rows and cell read list data without the header and footer
 * rows.
 */
package com.mimedor.elegantlife.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;

/** Logs in and opens the Me tab's screens, as the program does; resets the statics these screens keep. */
public abstract class MeTabSupport extends AppTestSupport {

	@Before
	public void resetUserInstance() {
		// Runs before each test, so a UserInstance kept from an earlier test's login does not
		// carry over.
		UserInstance.userInstance = null;
	}

	/** Logs in (unless logged in), shows the Me tab and clicks p_Id on it; the screen it opens. */
	protected <T extends Activity> ActivityController<T> fromMe(int p_Id, Class<T> p_Class) throws InterruptedException {
		// A login is done only when none is active, so fromMe can be called more than once in a
		// test.
		if (!CustomerHelper.isLogin()) {
			logIn();
		}
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getNextStartedActivity removes one Intent per call, so the loop clears out every start
		// from the login and from MainActivity. After it, the next start is the one the click
		// below makes.
		while (shadowOf(m_Main).getNextStartedActivity() != null) {
			// drops what the login and the start opened
		}
		m_Main.findViewById(R.id.tvTabMe).performClick();
		// Idling lets the tab switch finish, so the fragment's view exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by the tag the tab uses, and clicks go to views inside its view.
		View m_Me = m_Main.getSupportFragmentManager().findFragmentByTag("4").getView();
		m_Me.findViewById(p_Id).performClick();
		return StartTest.next(m_Main, p_Class);
	}

	/** Opens the H5 page p_From started in WebViewActivity; the HTML the stand-in server answers for its URL. */
	protected static String h5(Activity p_From) throws Exception {
		WebViewActivity m_Web = StartTest.next(p_From, WebViewActivity.class).get();
		// The URL is fetched again here, so the test checks the server's HTML rather than what the
		// WebView shows.
		String m_Url = shadowOf((WebView) m_Web.findViewById(R.id.my_webview)).getLastLoadedUrl();
		try (InputStream m_In = new URL(m_Url).openStream()) {
			return new String(m_In.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The data rows of a list (its adapter inside the header and footer views). */
	protected static ListAdapter rows(View p_List) {
		ListAdapter m_Adapter = ((ListView) p_List).getAdapter();
		// A list with header or footer views wraps its adapter, and unwrapping it makes positions
		// and counts cover only the data rows.
		return m_Adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) m_Adapter).getWrappedAdapter() : m_Adapter;
	}

	/** The text of p_Id in row p_Row of a list. */
	protected static String cell(View p_List, int p_Row, int p_Id) {
		// With a null convertView the adapter builds a new row for position p_Row, so the row does
		// not need to be on screen.
		View m_Row = rows(p_List).getView(p_Row, null, (ListView) p_List);
		return ((TextView) m_Row.findViewById(p_Id)).getText().toString();
	}
}
