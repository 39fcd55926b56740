/*
 * Starts the delivery-option picker with cart ids, an empty products string and a district id,
 * then checks the table of companies it builds. Confirming before any pick must only show a toast.
 * After a pick, confirming must send the choice as an ExpressBroadcastReceiver broadcast and
 * finish the screen.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The delivery-option picker, started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class ExpressListTest extends AppTestSupport {

	@Test
	public void listsTheExpressCompaniesAndBroadcastsThePick() throws Exception {
		logIn();
		Intent m_Intent = new Intent(App.getContext(), ExpressListActivity.class).putExtra("cartidlist", "1,2")
				.putExtra("producttobuystr", "").putExtra("districtid", "440305");
		ExpressListActivity m_List = Robolectric.buildActivity(ExpressListActivity.class, m_Intent).setup().get();
		final ViewGroup m_Table = (ViewGroup) m_List.findViewById(R.id.ll_expresstable);
		// Rows are added once the options load, so a first child means loading is done.
		waitFor(() -> m_Table.getChildCount() > 0, 20000);

		// five companies, two to a row
		assertEquals(3, m_Table.getChildCount());
		ViewGroup m_Row = (ViewGroup) m_Table.getChildAt(0).findViewById(R.id.tableRow);
		assertEquals("顺丰快递", ((TextView) m_Row.getChildAt(0).findViewById(R.id.tv_expname)).getText().toString());
		assertEquals(":￥22.00", ((TextView) m_Row.getChildAt(0).findViewById(R.id.tv_expprice)).getText().toString());

		// confirming before a pick is refused
		m_List.findViewById(R.id.btn_checkexp).performClick();
		assertEquals("请选择快递", ShadowToast.getTextOfLatestToast());

		// Cell 1 of row 0 is the second company, whose id 2, name and price must appear in the
		// broadcast extras.
		m_Row.getChildAt(1).performClick();
		m_List.findViewById(R.id.btn_checkexp).performClick();
		// The pick is the last broadcast sent through the application, so any earlier broadcasts
		// in the test do not matter.
		List<Intent> m_Sent = shadowOf(m_List.getApplication()).getBroadcastIntents();
		Intent m_Pick = m_Sent.get(m_Sent.size() - 1);
		assertEquals("ExpressBroadcastReceiver", m_Pick.getAction());
		assertEquals(2, m_Pick.getIntExtra("expid", 0));
		assertEquals("圆通速递", m_Pick.getStringExtra("expname"));
		assertEquals("10.00", m_Pick.getStringExtra("expprice"));
		// After broadcasting, the picker finishes itself, so isFinishing is true.
		assertTrue(m_List.isFinishing());
	}
}
