package com.mimedor.elegantlife.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import com.android.components.PreferencesHelper;
import com.android.components.RequestHelper;
import com.android.volley.RequestQueue;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import server.StubServer;

/** Starts stubs/server on a free loopback port and points the app's settings at it. */
public abstract class AppTestSupport {
	protected StubServer m_Server;
	/** The app's requests still open when this test began: earlier tests sent them, and they never come back. */
	private static List<Object> m_EarlierRequests;

	@Before
	public void startServer() throws Exception {
		m_Server = StubServer.start(0);
		System.setProperty("api.url", m_Server.getBaseUrl() + "/api.rest");
		System.setProperty("web.host", m_Server.getBaseUrl());
		// Robolectric keeps static fields from test to test: each test starts logged out, on a first run.
		CustomerHelper.CurrentCustomer = null;
		PreferencesHelper.putString(App.getContext(), "ISGUIDE", "");
		Set<?> m_Requests = openRequests();
		synchronized (m_Requests) {
			m_EarlierRequests = new ArrayList<Object>(m_Requests);
		}
	}

	/** The requests that the app's one request queue has sent and not yet handed back. */
	static Set<?> openRequests() throws Exception {
		Field m_Queue = RequestHelper.class.getDeclaredField("m_Queue");
		Field m_Current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		m_Queue.setAccessible(true);
		m_Current.setAccessible(true);
		return (Set<?>) m_Current.get(m_Queue.get(RequestHelper.getInstance(App.getContext())));
	}

	/** Runs the main looper until every request that this test sent has come back to its screen. */
	public static void waitForRequests() throws Exception {
		Set<?> m_Requests = openRequests();
		waitFor(() -> {
			synchronized (m_Requests) {
				return m_EarlierRequests.containsAll(m_Requests);
			}
		}, 20000);
	}

	@After
	public void stopServer() {
		m_Server.stop();
	}

	/** Logs in as the seed's first customer through LoginActivity, as the Me and cart tabs lead there. */
	public static void logIn() throws InterruptedException {
		LoginActivity m_Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) m_Login.findViewById(R.id.et_loginname)).setText("13800138000");
		((EditText) m_Login.findViewById(R.id.et_password)).setText("123456");
		m_Login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> CustomerHelper.isLogin(), 20000);
	}

	/** The text of the TextView p_Id under p_Root. */
	public static String text(View p_Root, int p_Id) {
		return ((TextView) p_Root.findViewById(p_Id)).getText().toString();
	}

	/** The text of the screen's TextView p_Id. */
	public static String text(Activity p_Activity, int p_Id) {
		return ((TextView) p_Activity.findViewById(p_Id)).getText().toString();
	}

	/** Types p_Text into the screen's EditText p_Id. */
	public static void type(Activity p_Activity, int p_Id, String p_Text) {
		((EditText) p_Activity.findViewById(p_Id)).setText(p_Text);
	}

	/** Runs the main looper until p_Done holds (Volley delivers there), or fails after p_Millis. */
	public static void waitFor(BooleanSupplier p_Done, long p_Millis) throws InterruptedException {
		long m_End = System.currentTimeMillis() + p_Millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (p_Done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > m_End) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
