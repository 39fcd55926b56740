/*
 * Robolectric tests of how the app starts: the splash, then either the guide on a first run or
 * MainActivity directly once the guide is marked seen, plus the back-press warning and the cart
 * tab that needs a login. next, launchAndPassSplash and passGuide are shared helpers, and ShopTest
 * also uses next. next reads the Intent the last screen started, checks its class and builds that
 * activity from the same Intent, so extras flow from screen to screen. Timed steps run by idling
 * Robolectric's main looper.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.components.PreferencesHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	/** The screen p_From started last, checked by class, then opened as Android would. */
	static <T extends Activity> ActivityController<T> next(Activity p_From, Class<T> p_Class) {
		Intent m_Intent = shadowOf(p_From).getNextStartedActivity();
		// Fails here when the screen started nothing.
		assertNotNull(m_Intent);
		assertEquals(p_Class.getName(), m_Intent.getComponent().getClassName());
		// The recorded Intent is reused, so the new screen gets the same extras the app sent.
		return Robolectric.buildActivity(p_Class, m_Intent).setup();
	}

	static WelcomeActivity launchAndPassSplash() {
		WelcomeActivity m_Welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The splash moves on through a delayed post on the main looper, which runs only once the
		// looper's clock is advanced; 5600 ms is the time given.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
		return m_Welcome;
	}

	/** Pages to the guide's last page and clicks its button into the app. */
	static MainActivity passGuide(GuideActivity p_Guide) {
		ViewPager m_Pager = (ViewPager) p_Guide.findViewById(R.id.view_pager);
		// Jumping without smooth scrolling, then idling, lets the pager lay out its last pages at
		// once.
		m_Pager.setCurrentItem(m_Pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The last child is the default target. The loop replaces it with the visible btn_go of
		// whichever page has one, and the last such page wins.
		View m_Page = m_Pager.getChildAt(m_Pager.getChildCount() - 1);
		for (int i = 0; i < m_Pager.getChildCount(); i++) {
			View m_Go = m_Pager.getChildAt(i).findViewById(R.id.btn_go);
			if (m_Go.getVisibility() == View.VISIBLE) {
				m_Page = m_Go;
			}
		}
		// True only if a click listener ran, so a missing or hidden button fails here.
		assertTrue(m_Page.performClick());
		return next(p_Guide, MainActivity.class).get();
	}

	@Test
	public void firstRunGoesWelcomeGuideMain() {
		WelcomeActivity m_Welcome = launchAndPassSplash();
		GuideActivity m_Guide = next(m_Welcome, GuideActivity.class).get();
		MainActivity m_Main = passGuide(m_Guide);
		shadowOf(Looper.getMainLooper()).idle();
		TabHost m_Tabs = (TabHost) m_Main.findViewById(android.R.id.tabhost);
		assertEquals(0, m_Tabs.getCurrentTab());
		assertNotNull(m_Main.getSupportFragmentManager().findFragmentByTag("0"));

		// the tabs that need no login switch as changeView says
		m_Main.findViewById(R.id.tvTabService).performClick();
		m_Main.findViewById(R.id.tvTabNews).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the service tab and then the news tab ends on tab 2. Fragments "1" and "2" must
		// both exist, and "2" must have a view.
		assertEquals(2, m_Tabs.getCurrentTab());
		assertNotNull(m_Main.getSupportFragmentManager().findFragmentByTag("1"));
		assertNotNull(m_Main.getSupportFragmentManager().findFragmentByTag("2").getView());
	}

	@Test
	public void secondRunGoesWelcomeMain() {
		// An ISGUIDE of "2" makes the welcome screen go straight to MainActivity.
		PreferencesHelper.putString(App.getContext(), "ISGUIDE", "2");
		MainActivity m_Main = next(launchAndPassSplash(), MainActivity.class).get();

		// one back press only warns; a second within two seconds ends the process
		m_Main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After one press, the toast shows and the activity keeps running.
		assertFalse(m_Main.isFinishing());
	}

	@Test
	public void cartTabOpensLoginThenShowsTheCart() throws Exception {
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		TabHost m_Tabs = (TabHost) m_Main.findViewById(android.R.id.tabhost);

		m_Main.findViewById(R.id.tvTabCar).performClick();
		// Without a login, the cart tab starts LoginActivity and the current tab stays 0.
		LoginActivity m_Login = next(m_Main, LoginActivity.class).get();
		assertEquals(0, m_Tabs.getCurrentTab());

		((EditText) m_Login.findViewById(R.id.et_loginname)).setText("13800138000");
		((EditText) m_Login.findViewById(R.id.et_password)).setText("123456");
		m_Login.findViewById(R.id.btn_login).performClick();
		// The login call is answered asynchronously, so the test waits for CustomerHelper to
		// report it.
		waitFor(() -> CustomerHelper.isLogin(), 20000);

		// Main switches to the cart only when it resumes after the login, which puts it on tab 3.
		m_Controller.pause().resume();
		assertEquals(3, m_Tabs.getCurrentTab());
		// the cart tab lists the customer's cart lines from the server, a row per merchant
		View m_Cart = m_Main.getSupportFragmentManager().findFragmentByTag("3").getView();
		final ViewGroup m_Goods = (ViewGroup) m_Cart.findViewById(R.id.ll_cart_goods);
		waitFor(() -> m_Goods.getChildCount() > 0, 20000);
		assertTrue(m_Cart.isShown());
		// The customer's cart lines come from two merchants, so there are two rows.
		assertEquals(2, m_Goods.getChildCount());
	}
}
