/*
 * Tests two screens. LocationDemoActivity saves the city it is given under the LOCATIONCITY
 * preference, and it reads its location from the amap.* system properties.
 * ConversationListActivity opens with its title and closes on back.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.android.components.PreferencesHelper;
import com.mimedor.elegantlife.rongcloud.ConversationListActivity;

/** The location screen on the AMap stand-in, and the conversation list on the RongCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationChatTest extends AppTestSupport {

	@After
	public void noLocation() {
		// The location is passed in through JVM-wide system properties, so it is cleared after
		// each test so that no later test sees a fix.
		System.clearProperty("amap.latitude");
		System.clearProperty("amap.longitude");
		System.clearProperty("amap.city");
	}

	@Test
	public void locationScreenKeepsTheReportedCity() {
		// no location set: the failed fix leaves the city unknown
		PreferencesHelper.putString(App.getContext(), "LOCATIONCITY", "");
		Robolectric.buildActivity(LocationDemoActivity.class).setup();
		// Idling the main looper runs the callbacks the screen posted, including the one that
		// handles the location result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", PreferencesHelper.getString(App.getContext(), "LOCATIONCITY"));

		System.setProperty("amap.latitude", "22.54");
		System.setProperty("amap.longitude", "113.93");
		System.setProperty("amap.city", "深圳市");
		Robolectric.buildActivity(LocationDemoActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The reported "深圳市" is saved without its last character, as "深圳".
		assertEquals("深圳", PreferencesHelper.getString(App.getContext(), "LOCATIONCITY"));
	}

	@Test
	public void conversationListOpensAndBackDisconnects() {
		ConversationListActivity m_List = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertEquals("会话列表", ((TextView) m_List.findViewById(R.id.tv_title)).getText().toString());
		m_List.findViewById(R.id.iv_back).performClick();
		assertTrue(m_List.isFinishing());
	}
}
