// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's system interface: messages, areas.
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

	/** 开通服务的城市: [{ID, AreaName}] of the areas marked IsCurrent. */
	public Object GetCurrentAreaList(Map<String, String> p_Params) {
		List<ObjectNode> m_List = filter(m_Store.table("areas"), a -> a.path("IsCurrent").asBoolean());
		Collections.sort(m_List, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Area : m_List) {
			m_Result.add(pick(m_Area, "ID", "AreaName"));
		}
		return m_Result;
	}

	/** 下级地区: the areas under parentid (0 = provinces) as [{ID, AreaName}]; isenable=true keeps the enabled ones only. */
	public Object GetAreaListByParentIdToApi(Map<String, String> p_Params) {
		final int m_Parent = needInt(p_Params, "parentid");
		final boolean m_EnabledOnly = opt(p_Params, "isenable").equalsIgnoreCase("true");
		if (m_Parent != 0 && m_Store.find("areas", m_Parent) == null) {
			throw new ApiError(CODE_REFUSED, "地区不存在：" + m_Parent);
		}
		List<ObjectNode> m_List = filter(m_Store.table("areas"), a -> a.path("ParentID").getIntValue() == m_Parent
				&& (!m_EnabledOnly || a.path("IsEnable").asBoolean()));
		Collections.sort(m_List, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Area : m_List) {
			m_Result.add(pick(m_Area, "ID", "AreaName"));
		}
		return m_Result;
	}
}
