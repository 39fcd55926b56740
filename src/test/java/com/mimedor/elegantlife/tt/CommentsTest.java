/*
 * Exercises the comment screens reached from an H5 page and by direct intent, and checks their
 * lists against rows in m_Server's store. openPage starts WebViewActivity with a weburl built the
 * way CommonFun.showPageByH5 builds it. clickBridge reads the loaded page's HTML and calls the
 * matching Java bridge method by reflection, in place of a tap inside the WebView. The tests then
 * follow started activities with StartTest.next and poll with waitFor until the lists reach the
 * expected counts.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mimedor.elegantlife.bussinesshelper.CommonFun;

/** Comments on an article or activity page and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestSupport {

	/** The H5 page as CommonFun.showPageByH5 opens it. */
	static WebViewActivity openPage(String p_Path, Map<String, String> p_Params) {
		Intent m_Intent = new Intent(App.getContext(), WebViewActivity.class);
		// The params map is encoded by CommonFun.getAESParams and appended as the single param
		// query value. The path stays relative.
		m_Intent.putExtra("weburl", p_Path + "?param=" + CommonFun.getAESParams(p_Params));
		return Robolectric.buildActivity(WebViewActivity.class, m_Intent).setup().get();
	}

	/** Clicks the page's element p_Id as the WebView would: its onclick calls the app's bridge with the arguments it names. */
	static void clickBridge(WebViewActivity p_Web, String p_Id) throws Exception {
		// Attribute quotes may appear as &quot; entities. Turning them into plain quotes lets one
		// pattern match both forms.
		String m_Html = DiscoveryTest.page(p_Web).replace("&quot;", "\"");
		// From the element with id p_Id, the pattern captures the bridge name (group 1), an
		// integer first argument (group 2), either null or a single-quoted string (group 3), and
		// an optional integer third argument (group 4). For example,
		// onclick="app.clickOnAndroid(3,'x',5)" gives app, 3, 'x' and 5.
		Matcher m_Match = Pattern.compile("id=\"" + p_Id + "\" onclick=\"(\\w+)\\.clickOnAndroid\\((\\d+),(null|'[^']*'),?(\\d+)?\\)\"").matcher(m_Html);
		// Fails with the whole page as the message when nothing matches, showing what the page
		// actually held.
		assertTrue(m_Html, m_Match.find());
		WebView m_WebView = (WebView) p_Web.findViewById(R.id.my_webview);
		// The bridge object is the JavaScript interface registered on the WebView under the name
		// the onclick uses.
		Object m_Bridge = shadowOf(m_WebView).getJavascriptInterface(m_Match.group(1));
		// A literal null becomes a Java null; otherwise the surrounding quotes are cut, so 'x'
		// becomes x.
		String m_Text = m_Match.group(3).equals("null") ? null : m_Match.group(3).substring(1, m_Match.group(3).length() - 1);
		// Every declared clickOnAndroid is invoked, with setAccessible allowing non-public ones. A
		// two-parameter method gets the integer and the text; any other method also gets group 4
		// parsed as an integer, so Integer.parseInt throws when the onclick gave no third number.
		for (Method m_Method : m_Bridge.getClass().getDeclaredMethods()) {
			if (m_Method.getName().equals("clickOnAndroid")) {
				m_Method.setAccessible(true);
				if (m_Method.getParameterCount() == 2) {
					m_Method.invoke(m_Bridge, Integer.parseInt(m_Match.group(2)), m_Text);
				} else {
					m_Method.invoke(m_Bridge, Integer.parseInt(m_Match.group(2)), m_Text, Integer.parseInt(m_Match.group(4)));
				}
			}
		}
		// Idles the main looper, so work the bridge posted, such as an activity start, is done
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void articlePageCommentsAndReplies() throws Exception {
		// Logs in, and the page params carry islogin and customerid 1, so the page is opened as
		// that customer.
		logIn();
		Map<String, String> m_Params = new HashMap<String, String>();
		m_Params.put("id", "1");
		m_Params.put("islogin", "true");
		m_Params.put("customerid", "1");
		WebViewActivity m_Web = openPage("/Mobile/Article/ArticleInfo", m_Params);
		clickBridge(m_Web, "comment");
		CommentsActivity m_Comments = StartTest.next(m_Web, CommentsActivity.class).get();
		final ListView m_List = (ListView) m_Comments.findViewById(R.id.list_view_comment);
		waitFor(() -> DiscoveryTest.adapter(m_List).getCount() == 1, 20000);
		View m_Row = DiscoveryTest.row(m_List, 0);
		assertEquals("写得很实用，换季正需要。", ((TextView) m_Row.findViewById(R.id.tv_content_comment)).getText().toString());
		// five of the six replies show, the sixth behind the "more" row
		assertEquals(5, ((ViewGroup) m_Row.findViewById(R.id.rtlt_comment_hf)).getChildCount());
		assertEquals(View.VISIBLE, m_Row.findViewById(R.id.rtlt_more_comment).getVisibility());

		// a comment: posted to the store and listed first
		int m_Before = m_Server.getStore().table("comments").size();
		((EditText) m_Comments.findViewById(R.id.ev_content_comment)).setText("换季我一般用面霜加精华。");
		m_Comments.findViewById(R.id.button_comment).performClick();
		waitFor(() -> DiscoveryTest.adapter(m_List).getCount() == 2, 20000);
		assertEquals(m_Before + 1, m_Server.getStore().table("comments").size());
		// The new comment is at row 0, which pushes the earlier comment to row 1; its more link is
		// clicked next.
		assertEquals("换季我一般用面霜加精华。", ((TextView) DiscoveryTest.row(m_List, 0).findViewById(R.id.tv_content_comment)).getText().toString());

		// the replies of the first comment; a reply to it goes into its thread and tells its author
		DiscoveryTest.row(m_List, 1).findViewById(R.id.tv_more_comment).performClick();
		CommentDetailActivity m_Detail = StartTest.next(m_Comments, CommentDetailActivity.class).get();
		final ListView m_Replies = (ListView) m_Detail.findViewById(R.id.list_view_comment_d);
		// The detail list shows all six replies, not the five shown in the row.
		waitFor(() -> DiscoveryTest.adapter(m_Replies).getCount() == 6, 20000);
		assertEquals("阿林回复小雅： 你用的是哪款面霜？",
				((TextView) DiscoveryTest.row(m_Replies, 1).findViewById(R.id.tv_hfcontentdetail_comment)).getText().toString());
		// tv_replybtn prepares a reply to the comment itself before the text is entered and sent.
		m_Detail.findViewById(R.id.tv_replybtn).performClick();
		((EditText) m_Detail.findViewById(R.id.ev_content_detail)).setText("敏感肌建议先试用小样。");
		m_Detail.findViewById(R.id.button_detail).performClick();
		waitFor(() -> DiscoveryTest.adapter(m_Replies).getCount() == 7, 20000);
		List<ObjectNode> m_Messages = m_Server.getStore().table("messages");
		// The notice for the reply is the last row of the messages table. It must be addressed to
		// customer 21 and carry the reply text.
		ObjectNode m_Notice = m_Messages.get(m_Messages.size() - 1);
		assertEquals(21, m_Notice.path("CustomerID").getIntValue());
		assertEquals("敏感肌建议先试用小样。", m_Notice.path("Content").asText());
	}

	@Test
	public void commentRules() throws Exception {
		logIn();
		// Opens the comment screen directly with id 1 and commentType 3, without going through a
		// page.
		Intent m_Intent = new Intent(App.getContext(), CommentsActivity.class).putExtra("id", 1).putExtra("commentType", 3);
		CommentsActivity m_Comments = Robolectric.buildActivity(CommentsActivity.class, m_Intent).setup().get();
		int m_Before = m_Server.getStore().table("comments").size();
		// an empty comment is refused by the screen and sends nothing
		m_Comments.findViewById(R.id.button_comment).performClick();
		assertEquals("您还没输入评论呢", ShadowToast.getTextOfLatestToast());
		assertEquals(m_Before, m_Server.getStore().table("comments").size());
	}
}
