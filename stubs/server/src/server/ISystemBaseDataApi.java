// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's system interface: messages.
 */
public class ISystemBaseDataApi extends Api {

	public ISystemBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** The number of the customer's unread messages: {NoReadMessageCount}. */
	public Object GetNewMessagesCount(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		ObjectNode m_Result = Store.MAPPER.createObjectNode();
		m_Result.put("NoReadMessageCount", filter(m_Store.table("messages"),
				m -> m.path("CustomerID").getIntValue() == m_CustomerId && !m.path("IsRead").asBoolean()).size());
		return m_Result;
	}
}
