/*
 * Checks the customer-service screens. From the Me tab, the service screen must show the phone and
 * QQ number loaded from m_Server and dial that phone. The online board must list its messages with
 * head-image URLs on m_Server's base URL.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer service from the Me tab, and the online service board. */
@RunWith(RobolectricTestRunner.class)
public class CusServiceTest extends AppTestSupport {

	@Test
	public void servicePhoneFromTheStoreDials() throws Exception {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The Me tab's fragment is found by tag "4" once the tab click and the looper idle have
		// committed it.
		m_Main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rtlt_cusservice).performClick();
		CusServiceActivity m_Service = StartTest.next(m_Main, CusServiceActivity.class).get();
		final TextView m_Tel = (TextView) m_Service.findViewById(R.id.tv_servicetel);
		waitFor(() -> m_Tel.getText().toString().equals("客服热线：400-888-6666"), 20000);
		assertEquals("客服QQ：800012345", ((TextView) m_Service.findViewById(R.id.tv_serviceQQ)).getText().toString());
		m_Service.findViewById(R.id.rlyt_servicetel).performClick();
		// Robolectric only records the started intent. ACTION_DIAL with a tel: URI asks for the
		// dialer, so no call is placed.
		Intent m_Dial = shadowOf(m_Service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, m_Dial.getAction());
		assertEquals("tel:400-888-6666", m_Dial.getData().toString());
	}

	@Test
	public void onlineServiceShowsTheBoardsMessages() throws Exception {
		OnLineCusServiceActivity m_Online = Robolectric.buildActivity(OnLineCusServiceActivity.class).setup().get();
		final ListView m_List = (ListView) m_Online.findViewById(R.id.list_view_onlineconsult);
		waitFor(() -> DiscoveryTest.adapter(m_List).getCount() == 2, 20000);
		View m_Row = DiscoveryTest.row(m_List, 0);
		// The row keeps the full head-image URL as the image view's tag, and that tag is what is
		// compared.
		assertEquals(m_Server.getBaseUrl() + "/img/head_1.png", m_Row.findViewById(R.id.iv_consulthead).getTag());
	}
}
