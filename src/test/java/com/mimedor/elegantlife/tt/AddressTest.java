/*
 * Drives the delivery-address screens against the stub server: listing, adding, editing and
 * deleting addresses, and picking one that is broadcast back to the caller. List rows reuse the
 * same view ids, and findViewById stops at the first match, so views, texts and clickRow walk the
 * whole decor view tree instead. Each test logs in first, pumps the main looper until the server's
 * replies are drawn, and checks the stub store as well as the screen. The list screen is kept in a
 * controller so that pausing and resuming makes it load again after each change.
 */
package com.mimedor.elegantlife.tt;

import static com.mimedor.elegantlife.tt.AccountTest.click;
import static com.mimedor.elegantlife.tt.AccountTest.toast;
import static com.mimedor.elegantlife.tt.AccountTest.type;
import static com.mimedor.elegantlife.tt.ProfileTest.pickArea;
import static com.mimedor.elegantlife.tt.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.widget.SelectCitySortListView;

/** The delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestSupport {

	/** The views p_Id under p_Root, in order. */
	static List<View> views(View p_Root, int p_Id) {
		// Depth-first, with the parent before its children and children in index order, so list
		// rows come out top to bottom. A tree with no match yields an empty list, and a view that
		// is not a group ends the recursion.
		List<View> m_List = new ArrayList<View>();
		if (p_Root.getId() == p_Id) {
			m_List.add(p_Root);
		}
		if (p_Root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) p_Root).getChildCount(); i++) {
				m_List.addAll(views(((ViewGroup) p_Root).getChildAt(i), p_Id));
			}
		}
		return m_List;
	}

	static List<String> texts(Activity p_Activity, int p_Id) {
		List<String> m_List = new ArrayList<String>();
		// Every match is cast to TextView, so p_Id must name text views only. The list keeps the
		// screen's order, and the index-based assertions below rely on that order.
		for (View m_View : views(p_Activity.getWindow().getDecorView(), p_Id)) {
			m_List.add(((TextView) m_View).getText().toString());
		}
		return m_List;
	}

	/** The list row (its parent chain) holding the id text p_Id, clicked. */
	static void clickRow(Activity p_Activity, int p_IdView, int p_Id) {
		// Matches the row by the text of its id view, compared with String.valueOf, so 2 matches
		// the text "2" and not "12".
		for (View m_View : views(p_Activity.getWindow().getDecorView(), p_IdView)) {
			if (((TextView) m_View).getText().toString().equals(String.valueOf(p_Id))) {
				View m_Row = m_View;
				// The id text has no listener of its own, so the loop climbs to the first ancestor
				// that takes clicks, which is the row.
				while (!m_Row.hasOnClickListeners()) {
					m_Row = (View) m_Row.getParent();
				}
				assertTrue(m_Row.performClick());
				return;
			}
		}
		// Reached only when no id view holds p_Id, so the failure message names the missing row.
		throw new AssertionError("no row " + p_Id);
	}

	@Test
	public void addressesAreListedAddedEditedAndDeleted() throws Exception {
		logIn();
		MyInfoActivity m_Info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		click(m_Info, R.id.rtlt_editaddress);
		ActivityController<DeliveryAddressListActivity> m_Controller = StartTest.next(m_Info, DeliveryAddressListActivity.class);
		DeliveryAddressListActivity m_List = m_Controller.get();
		// The seed holds two addresses, and the count reaches 2 only once the reply has been bound
		// to the list.
		waitFor(() -> texts(m_List, R.id.tv_deliveryname).size() == 2, 20000);
		assertEquals("广东省深圳市南山区科技园南路88号", texts(m_List, R.id.tv_deliveryaddress).get(0));
		// Every row has a selected icon, but only the one seeded default shows it, so exactly one
		// is visible.
		assertEquals(1, views(m_List.getWindow().getDecorView(), R.id.iv_deladdressselected).stream().filter(View::isShown).count());

		// add a new default address
		click(m_List, R.id.btn_adddeliveryaddress);
		DeliveryAddressAddOrEditActivity m_Add = StartTest.next(m_List, DeliveryAddressAddOrEditActivity.class).get();
		type(m_Add, R.id.et_addoreditdeliveryname, "王强");
		type(m_Add, R.id.et_addoreditdeliverymobile, "13600136000");
		click(m_Add, R.id.btn_saveaddress);
		// Saving with a name and mobile but no region is refused before any request is made, so
		// the toast is already there without waiting.
		assertEquals("请填写所选地区", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		click(m_Add, R.id.rtlt_addoreditregionaddress);
		SelectCitySortListView m_Picker = StartTest.next(m_Add, SelectCitySortListView.class).get();
		// Picks go province, city, then district. The same name is picked twice, once per level,
		// which is why it appears twice in the joined region text.
		pickArea(m_Picker, "北京市");
		pickArea(m_Picker, "北京市");
		pickArea(m_Picker, "朝阳区");
		waitFor(() -> text(m_Add, R.id.tv_addoreditregionaddress).equals("北京市北京市朝阳区"), 20000);
		type(m_Add, R.id.et_addoreditstreetaddress, "建国路1号");
		click(m_Add, R.id.iv_isdefaultaddress);
		click(m_Add, R.id.btn_saveaddress);
		toast("保存成功");
		assertTrue(m_Add.isFinishing());
		// The seeded addresses hold ids 1 and 2, so the new one is looked up as 3, with the
		// district id that the picker sent.
		ObjectNode m_New = m_Server.getStore().find("addresses", 3);
		assertEquals(9, m_New.path("District").getIntValue());
		assertTrue(m_New.path("IsDefault").asBoolean());
		// Making the new address the default clears the flag on the old default, so the store
		// keeps a single default.
		assertFalse(m_Server.getStore().find("addresses", 1).path("IsDefault").asBoolean());

		// Pausing and resuming makes the list load again, and the new default then comes first.
		m_Controller.pause().resume();
		waitFor(() -> texts(m_List, R.id.tv_deliveryname).size() == 3, 20000);
		assertEquals("王强", texts(m_List, R.id.tv_deliveryname).get(0));

		// edit the second seeded one and make it the default again
		clickRow(m_List, R.id.tv_deliveryitemid, 2);
		DeliveryAddressAddOrEditActivity m_Edit = StartTest.next(m_List, DeliveryAddressAddOrEditActivity.class).get();
		// The edit screen fills its fields from a fetch, so the street is waited for before it is
		// overwritten.
		waitFor(() -> text(m_Edit, R.id.et_addoreditstreetaddress).equals("天河路385号"), 20000);
		assertEquals("广东省广州市天河区", text(m_Edit, R.id.tv_addoreditregionaddress));
		type(m_Edit, R.id.et_addoreditstreetaddress, "天河路388号");
		click(m_Edit, R.id.iv_isdefaultaddress);
		click(m_Edit, R.id.btn_saveaddress);
		toast("保存成功");
		ObjectNode m_Second = m_Server.getStore().find("addresses", 2);
		assertEquals("天河路388号", m_Second.path("StreetAddress").asText());
		assertTrue(m_Second.path("IsDefault").asBoolean());
		// The default flag moves off the address added above, which again leaves one default.
		assertFalse(m_New.path("IsDefault").asBoolean());

		// delete the first one after the confirmation
		m_Controller.pause().resume();
		// Waits on the id views because clickRow reads those, not the names.
		waitFor(() -> texts(m_List, R.id.tv_deliveryitemid).size() == 3, 20000);
		clickRow(m_List, R.id.tv_deliveryitemid, 1);
		DeliveryAddressAddOrEditActivity m_Delete = StartTest.next(m_List, DeliveryAddressAddOrEditActivity.class).get();
		click(m_Delete, R.id.iv_deldeliveryaddress);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertNull(m_Server.getStore().find("addresses", 1));
		m_Controller.pause().resume();
		// Three addresses, after one was added and one deleted, leave two.
		waitFor(() -> texts(m_List, R.id.tv_deliveryname).size() == 2, 20000);
	}

	@Test
	public void modifyAddressMainHandsBackTheChosenAddress() throws Exception {
		logIn();
		ModifyAddressMainActivity m_Modify = Robolectric.buildActivity(ModifyAddressMainActivity.class).setup().get();
		// Both seeded addresses must show their check icon, which means the list is bound.
		waitFor(() -> views(m_Modify.getWindow().getDecorView(), R.id.iv_checkaddressselected).size() == 2, 20000);
		assertEquals("广东省广州市天河区天河路385号", texts(m_Modify, R.id.tv_modifyaddress).get(1));
		views(m_Modify.getWindow().getDecorView(), R.id.iv_checkaddressselected).get(1).performClick();
		List<Intent> m_Sent = shadowOf(App.getContext()).getBroadcastIntents();
		// Takes the most recent broadcast, which is the one the click sent.
		Intent m_Chosen = m_Sent.get(m_Sent.size() - 1);
		assertEquals("ReceiveAddressBroadcastReceiver", m_Chosen.getAction());
		assertEquals(2, m_Chosen.getIntExtra("addressid", 0));
		// The address extra is the name, a space, then the joined region and street.
		assertEquals("李雅 广东省广州市天河区天河路385号", m_Chosen.getStringExtra("address"));
		assertTrue(m_Modify.isFinishing());
	}
}
