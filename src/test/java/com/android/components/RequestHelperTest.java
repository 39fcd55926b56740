/*
 * Sends requests through RequestHelper, or a hand-built PostRequestJsonObject, to m_Server and
 * checks which HttpCallBack method ends each call. Answers arrive on other threads, so each test
 * starts a call and polls Outcome with waitFor until one callback has run. The cases cover a
 * parsed login and server-side failures whose message is also toasted. They also cover the
 * encryption of H5 parameters and a server that accepts connections but never answers.
 */
package com.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.toolbox.Volley;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.AppTestSupport;

import server.H5Pages;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest extends AppTestSupport {

	/** Records which callback the app's HttpCallBack ends in. */
	static class Outcome extends HttpCallBack {
		RequestDataBaseAnalysis m_Success;
		String m_Failure;
		/**
		 * Set by whichever callback runs; waitFor polls it.
		 */
		boolean m_Done;

		@Override
		public void onFailure(String p_Message) {
			m_Failure = p_Message;
			m_Done = true;
		}

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_ResultData) {
			m_Success = p_ResultData;
			m_Done = true;
		}
	}

	/**
	 * Starts the call and waits up to 20 seconds for either callback; the caller then inspects
	 * m_Success or m_Failure.
	 */
	private Outcome request(String p_Method, Map<String, String> p_Map) throws Exception {
		Outcome m_Outcome = new Outcome();
		RequestHelper.getInstance(App.getContext()).requestServiceData(p_Method, p_Map, m_Outcome);
		waitFor(() -> m_Outcome.m_Done, 20000);
		return m_Outcome;
	}

	@Test
	public void loginReachesServerAndResultIsParsed() throws Exception {
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("mobile", "13800138000");
		m_Map.put("userpass", "123456");
		// The server's account for this mobile takes this password, so the call succeeds and its
		// entity parses as the customer.
		Outcome m_Outcome = request("ICustomerBaseDataApi.CustomerLogin", m_Map);

		assertNotNull(m_Outcome.m_Success);
		CustomerModels m_Customer = m_Outcome.m_Success.getEntityResult(CustomerModels.class);
		assertEquals("13800138000", m_Customer.getMobile());
	}

	@Test
	public void unknownMethodAndBadTokenFailWithTheMessageShown() throws Exception {
		Outcome m_Unknown = request("ICustomerBaseDataApi.NoSuchMethod", new HashMap<String, String>());
		assertNotNull(m_Unknown.m_Failure);
		// The message handed to onFailure is the same text the latest toast shows.
		assertEquals(m_Unknown.m_Failure, ShadowToast.getTextOfLatestToast());

		Map<String, String> m_Form = new HashMap<String, String>();
		m_Form.put("method", "ICustomerBaseDataApi.GetCustomerByID");
		// Built by hand and sent straight to Volley, bypassing RequestHelper, with a token the
		// server rejects. The failure text comes from the server and is toasted too.
		m_Form.put("token", "0123456789abcdef0123456789abcdef");
		m_Form.put("format", "json");
		m_Form.put("user", "YOUR_USER");
		m_Form.put("caller", "2");
		m_Form.put("id", "1");
		Outcome m_BadToken = new Outcome();
		Volley.newRequestQueue(App.getContext()).add(
				new PostRequestJsonObject(m_Server.getBaseUrl() + "/api.rest", m_BadToken, m_Form));
		waitFor(() -> m_BadToken.m_Done, 20000);
		assertNotNull(m_BadToken.m_Failure);
		assertEquals("签名验证失败", m_BadToken.m_Failure);
		assertEquals(m_BadToken.m_Failure, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void h5ParamsDecryptOnTheServerSide() throws Exception {
		Map<String, String> m_Map = new LinkedHashMap<String, String>();
		m_Map.put("id", "5");
		m_Map.put("customerid", "1");
		String m_Param = CommonFun.getAESParams(m_Map);
		// The LinkedHashMap keeps insertion order, so the server's decrypt of the URL-decoded
		// parameter reads exactly id=5&customerid=1.
		assertEquals("id=5&customerid=1", H5Pages.decrypt(URLDecoder.decode(m_Param, "UTF-8")));
	}

	@Test
	public void requestToASilentServerEndsInFailure() throws Exception {
		final List<Socket> m_Held = new ArrayList<Socket>();
		// Port 0 takes any free loopback port. The acceptor keeps every accepted socket open and
		// never writes, so a request connects but gets no reply.
		final ServerSocket m_Silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread m_Acceptor = new Thread(() -> {
			try {
				while (true) {
					m_Held.add(m_Silent.accept());
				}
			} catch (Exception e) {
				// closed at the end of the test
			}
		});
		m_Acceptor.start();
		try {
			// Sends RequestHelper's calls to the silent server; m_Held then shows the request
			// reached it.
			System.setProperty("api.url", "http://127.0.0.1:" + m_Silent.getLocalPort() + "/api.rest");
			Outcome m_Outcome = new Outcome();
			RequestHelper.getInstance(App.getContext()).requestServiceData("ICustomerBaseDataApi.GetCustomerByID",
					new HashMap<String, String>(), m_Outcome);
			// The call ends only when the client gives up on the reply, so the wait is longer than
			// elsewhere; a success is ruled out.
			waitFor(() -> m_Outcome.m_Done, 40000);
			assertEquals(null, m_Outcome.m_Success);
			assertTrue(m_Held.size() >= 1);
		} finally {
			// Closing makes accept throw, which ends the acceptor thread.
			m_Silent.close();
		}
	}
}
