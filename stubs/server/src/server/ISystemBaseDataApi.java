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

	/** 配送方式: the express companies by Sort, as ExpressModels {ID, CompanyName, ExpPrice}; customerid must be a customer. */
	public Object GetAllExpressCompany(Map<String, String> p_Params) {
		if (m_Store.customer(needInt(p_Params, "customerid")) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		java.util.List<ObjectNode> m_List = new java.util.ArrayList<ObjectNode>(m_Store.table("expressCompanies"));
		java.util.Collections.sort(m_List, byInt("Sort"));
		org.codehaus.jackson.node.ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Company : m_List) {
			m_Result.add(pick(m_Company, "ID", "CompanyName", "ExpPrice"));
		}
		return m_Result;
	}
}
