/*
 * Tests the message centre reached from the Me tab. It opens system messages and comment replies,
 * marks them read, deletes them with a row's swipe button, and clears the whole list. Rows are
 * built and clicked through the list's own adapter, counting from the header views, so positions
 * match what the list itself uses. Each step's effect is checked in the server store through
 * message and unread.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The message centre from the Me tab: system messages, comment replies and their unread marks. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

	/** Row p_Position of a list as the list makes it (with its swipe menu), and its list position. */
	static View swipeRow(ListView p_List, int p_Position) {
		// This is the list's own adapter, which may be wrapped, so the position is shifted past
		// the header views. A new FrameLayout serves as the parent, so the row is built without
		// being attached to the list.
		ListAdapter m_Adapter = p_List.getAdapter();
		return m_Adapter.getView(p_List.getHeaderViewsCount() + p_Position, null, new FrameLayout(p_List.getContext()));
	}

	static void clickRow(ListView p_List, int p_Position) {
		int m_At = p_List.getHeaderViewsCount() + p_Position;
		// The click goes through the list with its full position and item id, so the item-click
		// listener sees what a tap would give it. Idling then runs any work the click posted.
		p_List.performItemClick(swipeRow(p_List, p_Position), m_At, p_List.getAdapter().getItemId(m_At));
		shadowOf(Looper.getMainLooper()).idle();
	}

	ObjectNode message(int p_Id) {
		return m_Server.getStore().find("messages", p_Id);
	}

	int unread() {
		int m_Count = 0;
		for (ObjectNode m_Message : m_Server.getStore().table("messages")) {
			// A message counts as unread unless IsRead is true. A message with no IsRead field at
			// all gives false through path, so it counts as unread.
			m_Count += m_Message.path("IsRead").asBoolean() ? 0 : 1;
		}
		return m_Count;
	}

	@Test
	public void systemMessagesReadDeleteAndClear() throws Exception {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Main.findViewById(R.id.tvTabMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View m_Me = m_Main.getSupportFragmentManager().findFragmentByTag("4").getView();
		final ImageView m_Icon = (ImageView) m_Me.findViewById(R.id.iv_information);
		// The icon changes only after the server answers, so the test waits for the drawable made
		// from ic_notempty_message.
		waitFor(() -> m_Icon.getDrawable() != null && shadowOf(m_Icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_notempty_message, 20000);
		m_Me.findViewById(R.id.llyt_information).performClick();
		ActivityController<MessageActivity> m_Centre = StartTest.next(m_Main, MessageActivity.class);
		final View m_SystemDot = m_Centre.get().findViewById(R.id.iv_systemmeg_ellipse);
		waitFor(() -> m_SystemDot.getVisibility() == View.VISIBLE, 20000);

		m_Centre.get().findViewById(R.id.rlyt_sysmsglist).performClick();
		MessageSystemListActivity m_List = StartTest.next(m_Centre.get(), MessageSystemListActivity.class).get();
		final ListView m_Rows = (ListView) m_List.findViewById(R.id.list_view_sysmsg);
		waitFor(() -> DiscoveryTest.adapter(m_Rows).getCount() == 3, 20000);
		// newest first; opening an unread one shows it and marks it read
		clickRow(m_Rows, 0);
		MessageSystemDetailActivity m_Detail = StartTest.next(m_List, MessageSystemDetailActivity.class).get();
		assertEquals("积分到账提醒", ((TextView) m_Detail.findViewById(R.id.tv_msgtitle)).getText().toString());
		// Row 0 is message 4, the newest, and the store must record it as read.
		waitFor(() -> message(4).path("IsRead").asBoolean(), 20000);

		// the revealed delete button of a swiped row deletes that message
		View m_Row = swipeRow(m_Rows, 1);
		((ViewGroup) ((ViewGroup) m_Row).getChildAt(1)).getChildAt(0).performClick();
		// The swiped row at position 1 is message 1, and deleting it brings the list from 3 rows
		// to 2.
		waitFor(() -> message(1) == null, 20000);
		assertEquals(2, DiscoveryTest.adapter(m_Rows).getCount());

		// 清空 after confirming removes the rest
		m_List.findViewById(R.id.tv_titlerightcustomop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_sure).performClick();
		waitFor(() -> DiscoveryTest.adapter(m_Rows).getCount() == 0, 20000);
		// After the clear, messages 2 and 4 are gone from the store as well.
		assertTrue(message(2) == null && message(4) == null);

		// back in the centre the system dot is gone; the comment reply still marks its own
		m_Centre.pause().resume();
		final View m_CommentDot = m_Centre.get().findViewById(R.id.iv_comment_ellipse);
		waitFor(() -> m_SystemDot.getVisibility() == View.GONE && m_CommentDot.getVisibility() == View.VISIBLE, 20000);
	}

	@Test
	public void commentRepliesReadAndDelete() throws Exception {
		logIn();
		MessageActivity m_Centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		m_Centre.findViewById(R.id.rlyt_commentlist).performClick();
		MessageCommentListActivity m_List = StartTest.next(m_Centre, MessageCommentListActivity.class).get();
		final ListView m_Rows = (ListView) m_List.findViewById(R.id.sl_messagecommentlist);
		waitFor(() -> DiscoveryTest.adapter(m_Rows).getCount() == 1, 20000);
		// The count is taken before the click, so exactly one message must turn read.
		int m_Unread = unread();
		clickRow(m_Rows, 0);
		final MessageCommentDetailActivity m_Detail = StartTest.next(m_List, MessageCommentDetailActivity.class).get();
		waitFor(() -> m_Detail.findViewById(R.id.llyt_messagecommentdetail).getVisibility() == View.VISIBLE, 20000);
		assertEquals("我也报名了，现场见！", ((TextView) m_Detail.findViewById(R.id.tv_replycontent)).getText().toString());
		assertEquals("期待参加，带娃一起去。", ((TextView) m_Detail.findViewById(R.id.tv_mycommentcontent)).getText().toString());
		waitFor(() -> message(3).path("IsRead").asBoolean(), 20000);
		assertEquals(m_Unread - 1, unread());
		// 回复 opens the activity's comments
		m_Detail.findViewById(R.id.btn_reply).performClick();
		// The reply opens comments for activity 1. The default of 0 keeps a missing extra from
		// passing the check.
		assertEquals(1, StartTest.next(m_Detail, CommentsActivity.class).get().getIntent().getIntExtra("id", 0));

		View m_Row = swipeRow(m_Rows, 0);
		((ViewGroup) ((ViewGroup) m_Row).getChildAt(1)).getChildAt(0).performClick();
		waitFor(() -> DiscoveryTest.adapter(m_Rows).getCount() == 0, 20000);
		assertTrue(message(3) == null);
		List<ObjectNode> m_Left = m_Server.getStore().table("messages");
		// Deleting the comment reply removes only that message, and other messages remain in the
		// store.
		assertFalse(m_Left.isEmpty());
	}
}
