package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.codehaus.jackson.node.ObjectNode;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class QualificationFavoriteTest extends MeTabSupport {

	@Test
	public void qualificationOffersTheProductToBuy() throws Exception {
		MyQualificationsActivity m_Screen = fromMe(R.id.rtlt_qualifications, MyQualificationsActivity.class).get();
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
		m_Server.getStore().insert("distributorQualifications", m_Own);
		MyQualificationsActivity m_Screen = fromMe(R.id.rtlt_qualifications, MyQualificationsActivity.class).get();
		waitFor(() -> m_Screen.findViewById(R.id.no_boss_wait).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.GONE, m_Screen.findViewById(R.id.sell_layout).getVisibility());
	}
}
