// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

	/**
	 * The customer's messages of a type (1 系统消息, 2 评论回复), newest first, as MessageModels. A message's
	 * BelongID is its template (type 1) or the reply comment (type 2).
	 */
	public Object GetMessagePushRecord(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Type = messageType(p_Params);
		List<ObjectNode> m_List = filter(m_Store.table("messages"),
				m -> m.path("CustomerID").getIntValue() == m_CustomerId && m.path("MessageType").getIntValue() == m_Type);
		Collections.sort(m_List, (a, b) -> b.path("AddTime").asText().compareTo(a.path("AddTime").asText()));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Message : m_List) {
			ObjectNode m_Item = Store.MAPPER.createObjectNode();
			m_Item.putAll(m_Message);
			String m_Time = m_Message.path("AddTime").asText();
			m_Item.put("AddTimeStr", m_Time.substring(0, 16));
			m_Item.put("DistanceTime", ICommentBaseDataApi.distance(m_Time));
			m_Result.add(m_Item);
		}
		return page(m_Result, p_Params);
	}

	/** Marks the customer's messages of a type with the given BelongID read. */
	public Object ReadMessages(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Type = messageType(p_Params);
		final int m_BelongId = needInt(p_Params, "belongid");
		List<ObjectNode> m_List = filter(m_Store.table("messages"), m -> m.path("CustomerID").getIntValue() == m_CustomerId
				&& m.path("MessageType").getIntValue() == m_Type && m.path("BelongID").getIntValue() == m_BelongId);
		if (m_List.isEmpty()) {
			throw new ApiError(CODE_BAD_PARAM, "消息不存在");
		}
		for (ObjectNode m_Message : m_List) {
			m_Message.put("IsRead", true);
		}
		return m_List.size();
	}

	/** Deletes a message: the system list sends its ID, the comment-reply list its BelongID. */
	public Object DeleteMessages(Map<String, String> p_Params) {
		final int m_Id = needInt(p_Params, "id");
		List<ObjectNode> m_List = filter(m_Store.table("messages"), m -> m.path("MessageType").getIntValue() == 1
				? m.path("ID").getIntValue() == m_Id : m.path("BelongID").getIntValue() == m_Id);
		if (m_List.isEmpty()) {
			throw new ApiError(CODE_BAD_PARAM, "消息不存在或已删除");
		}
		m_Store.table("messages").removeAll(m_List);
		m_Message = "删除成功";
		return m_List.size();
	}

	/** Deletes all the customer's messages of a type. */
	public Object ClearMessages(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Type = messageType(p_Params);
		List<ObjectNode> m_List = filter(m_Store.table("messages"),
				m -> m.path("CustomerID").getIntValue() == m_CustomerId && m.path("MessageType").getIntValue() == m_Type);
		m_Store.table("messages").removeAll(m_List);
		m_Message = "清空成功";
		return m_List.size();
	}

	/** A system message's template: {Subject, Content, AddTimeStr, IsRead}. */
	public Object GetMessageTempInfoByTempID(Map<String, String> p_Params) {
		ObjectNode m_Temp = m_Store.find("messageTemps", needInt(p_Params, "tempid"));
		if (m_Temp == null) {
			throw new ApiError(CODE_BAD_PARAM, "消息不存在");
		}
		ObjectNode m_Result = pick(m_Temp, "ID", "Subject", "Content");
		m_Result.put("AddTimeStr", m_Temp.path("AddTime").asText().substring(0, 16));
		m_Result.put("IsRead", false);
		return m_Result;
	}

	/** The shop's customer service settings: {ServiceTel, ServiceQQ}. */
	public Object GetShopSetInfo(Map<String, String> p_Params) {
		List<ObjectNode> m_Set = m_Store.table("shopSet");
		if (m_Set.isEmpty()) {
			throw new ApiError(CODE_REFUSED, "商城尚未设置客服信息");
		}
		return pick(m_Set.get(0), "ServiceTel", "ServiceQQ");
	}

	private static int messageType(Map<String, String> p_Params) {
		int m_Type = needInt(p_Params, "messagetype");
		if (m_Type != 1 && m_Type != 2) {
			throw new ApiError(CODE_BAD_PARAM, "消息类型不正确");
		}
		return m_Type;
	}
}
