/*
 * Checks two App rules the screens rest on. Clearing the activity stack finishes every screen
 * except MainActivity. A customer saved through CustomerHelper is restored by onCreate after the
 * static current customer is cleared.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.android.components.JsonHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CustomerModels;

/** The Application's rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppTestSupport {

	@Test
	public void backToHomeFinishesAllButMain() {
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity m_Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		App.getContext().removeAllActivity();
		assertTrue(m_Login.isFinishing());
		assertFalse(m_Main.isFinishing());
	}

	@Test
	public void loggedInCustomerIsRestoredAtStart() {
		CustomerHelper.addCustomer(App.getContext(),
				JsonHelper.json2Entity(CustomerModels.class, m_Server.getStore().customer(1).toString()));
		// Clearing the static makes isLogin depend on what onCreate reads back from storage.
		CustomerHelper.CurrentCustomer = null;
		App.getContext().onCreate();
		assertTrue(CustomerHelper.isLogin());
	}
}
