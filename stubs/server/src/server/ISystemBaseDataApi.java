// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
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

	/** 保存推送消息: messagelist is a JSON array of MessageModels; each becomes a message of its customer. */
	public Object AddMessagePushRecord(Map<String, String> p_Params) {
		JsonNode m_List;
		try {
			m_List = Store.MAPPER.readTree(need(p_Params, "messagelist"));
		} catch (java.io.IOException e) {
			throw new ApiError(CODE_BAD_PARAM, "参数messagelist的值不正确");
		}
		if (!m_List.isArray()) {
			throw new ApiError(CODE_BAD_PARAM, "参数messagelist的值不正确");
		}
		for (JsonNode m_Node : m_List) {
			ObjectNode m_Message = pick(m_Node, "CustomerID", "MessageType", "Title", "Content", "AddTime");
			m_Message.put("IsRead", m_Node.path("IsRead").asBoolean());
			m_Store.insert("messages", m_Message);
		}
		return m_List.size();
	}

	/** 最新版本: the newest record of appVersions for apptype, IsNewVersion when it is above currentversion. */
	public Object GetAppSystemVersion(Map<String, String> p_Params) {
		String m_Current = need(p_Params, "currentversion");
		final int m_Type = needInt(p_Params, "apptype");
		ObjectNode m_Newest = null;
		for (ObjectNode m_Node : filter(m_Store.table("appVersions"), v -> v.path("AppType").getIntValue() == m_Type)) {
			if (m_Newest == null || compareVersions(m_Node.path("Version").asText(), m_Newest.path("Version").asText()) > 0) {
				m_Newest = m_Node;
			}
		}
		if (m_Newest == null) {
			throw new ApiError(CODE_REFUSED, "没有版本信息");
		}
		ObjectNode m_Result = pick(m_Newest, "ID", "IsGuide", "UpdateType", "Version", "DownloadUrl", "Description", "AddTime");
		m_Result.put("IsNewVersion", compareVersions(m_Newest.path("Version").asText(), m_Current) > 0);
		return m_Result;
	}

	/** Compares dotted version numbers part by part ("1.10" > "1.9"). */
	static int compareVersions(String p_A, String p_B) {
		String[] m_A = p_A.split("\\."), m_B = p_B.split("\\.");
		for (int i = 0; i < Math.max(m_A.length, m_B.length); i++) {
			int m_Diff = Integer.compare(i < m_A.length ? Integer.parseInt(m_A[i].replaceAll("\\D", "0")) : 0,
					i < m_B.length ? Integer.parseInt(m_B[i].replaceAll("\\D", "0")) : 0);
			if (m_Diff != 0) {
				return m_Diff;
			}
		}
		return 0;
	}

	/** The Alipay key pair of this run: the app signs its order string with the private key, PayNotify checks with the public one. */
	static final KeyPair ALI_KEYS;
	static final String WX_MCHID = "1230000109";
	static final String WX_APIKEY = "5f2b8e1c9a4d7f3b6e0c2a8d4f1b7e93";

	static {
		try {
			KeyPairGenerator m_Generator = KeyPairGenerator.getInstance("RSA");
			m_Generator.initialize(1024);
			ALI_KEYS = m_Generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 支付宝支付参数: AliAppPayParamsModels with the key pair as Base64 (PKCS#8 private, X.509 public). */
	public Object GetAliAppPayParamsInfo(Map<String, String> p_Params) {
		ObjectNode m_Result = Store.MAPPER.createObjectNode();
		m_Result.put("ID", 1);
		m_Result.put("Partner", "2088000000000001");
		m_Result.put("SellerId", "pay@shop.example");
		m_Result.put("RsaPrivate", Base64.getEncoder().encodeToString(ALI_KEYS.getPrivate().getEncoded()));
		m_Result.put("RsaPublic", Base64.getEncoder().encodeToString(ALI_KEYS.getPublic().getEncoded()));
		m_Result.put("NotifyUrl", "/pay/notify/alipay");
		return m_Result;
	}

	/** 微信支付参数: WXAppPayParamsModels. */
	public Object GetWXAppPayParamsInfo(Map<String, String> p_Params) {
		ObjectNode m_Result = Store.MAPPER.createObjectNode();
		m_Result.put("ID", 1);
		m_Result.put("MCHID", WX_MCHID);
		m_Result.put("APIKEY", WX_APIKEY);
		m_Result.put("NOTIFYURL", "/pay/notify/wxpay");
		return m_Result;
	}

	/** 银联支付: a transaction number (tn) for an unpaid order or trading number, when txnAmt (fen) is its amount. */
	public Object UnionPayAppMethod(Map<String, String> p_Params) {
		String m_OrderNo = need(p_Params, "orderNo");
		int m_TxnAmt = needInt(p_Params, "txnAmt");
		long m_Fen = Math.round(IOrderBaseDataApi.amount(new IOrderBaseDataApi(m_Store).orders(m_OrderNo)) * 100);
		if (m_Fen == 0) {
			throw new ApiError(CODE_REFUSED, "订单不存在或已支付");
		}
		if (m_TxnAmt != m_Fen) {
			throw new ApiError(CODE_REFUSED, "交易金额与订单金额不符");
		}
		ObjectNode m_Payment = Store.MAPPER.createObjectNode();
		m_Payment.put("TN", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%07d", m_Store.table("payments").size() + 1));
		m_Payment.put("OrderNo", m_OrderNo);
		m_Payment.put("TxnAmt", m_TxnAmt);
		m_Store.insert("payments", m_Payment);
		return m_Payment.path("TN").asText();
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

	/** 开通服务的城市: [{ID, AreaName}] of the areas marked IsCurrent. */
	public Object GetCurrentAreaList(Map<String, String> p_Params) {
		List<ObjectNode> m_List = filter(m_Store.table("areas"), a -> a.path("IsCurrent").asBoolean());
		return areaItems(m_List);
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
		return areaItems(m_List);
	}

	/** The areas by Sort as [{ID, AreaName}]. */
	private static ArrayNode areaItems(List<ObjectNode> p_Areas) {
		Collections.sort(p_Areas, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Area : p_Areas) {
			m_Result.add(pick(m_Area, "ID", "AreaName"));
		}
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
