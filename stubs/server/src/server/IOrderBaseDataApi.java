// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's order interface: service orders (table serviceOrders, each with its Vouchers).
 */
public class IOrderBaseDataApi extends Api {

	/** Service order statuses (the app's EnumServiceOrderStatus): 1 待付款, 2 已付款, 3 退款. */
	static final String[] SERVICE_ORDER_STATUS = { "全部", "待付款", "已付款", "退款" };

	static final String VOUCHER_UNUSED = "未使用";
	static final String VOUCHER_REFUNDED = "已退款";

	public IOrderBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** 提交服务订单: customerid, mobile, realname, serviceid, servicenum; answers the new order's number. */
	public Object SaveServiceOrder(Map<String, String> p_Params) {
		int m_CustomerId = needInt(p_Params, "customerid");
		String m_Mobile = need(p_Params, "mobile");
		int m_Num = needInt(p_Params, "servicenum");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		if (!m_Mobile.matches("1\\d{10}")) {
			throw new ApiError(CODE_BAD_PARAM, "手机号码不正确：" + m_Mobile);
		}
		ObjectNode m_Service = m_Store.find("services", needInt(p_Params, "serviceid"));
		if (m_Service == null) {
			throw new ApiError(CODE_REFUSED, "服务不存在");
		}
		if (m_Num < 1) {
			throw new ApiError(CODE_BAD_PARAM, "购买数量不正确：" + m_Num);
		}
		ObjectNode m_Merchant = m_Store.find("merchants", m_Service.path("BusinessID").getIntValue());
		BigDecimal m_Price = new BigDecimal(m_Service.path("CurrentPrice").asText());
		ObjectNode m_Order = Store.MAPPER.createObjectNode();
		m_Order.put("CustomerID", m_CustomerId);
		m_Order.put("ServiceID", m_Service.path("ID").getIntValue());
		m_Order.put("ServiceName", m_Service.path("ServiceName").asText());
		m_Order.put("ServicePic", m_Service.path("ServicePic").asText());
		m_Order.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
		m_Order.put("ServiceNum", m_Num);
		m_Order.put("CurrentPrice", m_Price);
		m_Order.put("OriginalPrice", m_Service.path("OriginalPrice"));
		m_Order.put("TotalAmount", m_Price.multiply(new BigDecimal(m_Num)));
		m_Order.put("Mobile", m_Mobile);
		m_Order.put("RealName", opt(p_Params, "realname"));
		m_Order.put("OrderStatus", 1);
		Calendar m_Now = Calendar.getInstance();
		m_Order.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m_Now.getTime()));
		m_Now.add(Calendar.MONTH, 3);
		m_Order.put("EffectiveTime", new SimpleDateFormat("yyyy-MM-dd").format(m_Now.getTime()));
		m_Store.insert("serviceOrders", m_Order);
		int m_Id = m_Order.path("ID").getIntValue();
		m_Order.put("OrderNo", "FW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", m_Id));
		// the vouchers are made with the order and shown once it is paid
		ArrayNode m_Vouchers = m_Order.putArray("Vouchers");
		for (int i = 0; i < m_Num; i++) {
			ObjectNode m_Voucher = m_Vouchers.addObject();
			m_Voucher.put("VoucherCode", String.format("%05d%03d", 70000 + m_Id, i + 1));
			m_Voucher.put("VoucherStatus", VOUCHER_UNUSED);
		}
		m_Message = "订单提交成功";
		return m_Order.path("OrderNo").asText();
	}

	/** 支付成功页: the order with the given orderno: name, merchant, number, total, and its vouchers once paid. */
	public Object GetBusinessOrderServiceByOrderNo(Map<String, String> p_Params) {
		ObjectNode m_Order = byOrderNo(need(p_Params, "orderno"));
		ObjectNode m_Result = pick(m_Order, "ID", "ServiceID", "OrderNo", "ServiceName", "BusinessName", "ServiceNum",
				"TotalAmount", "OrderStatus", "Mobile");
		m_Result.put("VoucherCodeList", paid(m_Order) ? text(m_Order.path("Vouchers")) : "");
		return m_Result;
	}

	/** 发送券码到手机: sends the paid order's unused voucher codes to its mobile (kept in table voucherSms). */
	public Object SendVoucherNo(Map<String, String> p_Params) {
		ObjectNode m_Order = byOrderNo(need(p_Params, "orderno"));
		if (!paid(m_Order)) {
			throw new ApiError(CODE_REFUSED, "订单未付款");
		}
		StringBuilder m_Codes = new StringBuilder();
		for (JsonNode m_Voucher : m_Order.path("Vouchers")) {
			if (m_Voucher.path("VoucherStatus").asText().equals(VOUCHER_UNUSED)) {
				m_Codes.append(m_Codes.length() == 0 ? "" : "、").append(m_Voucher.path("VoucherCode").asText());
			}
		}
		ObjectNode m_Sms = Store.MAPPER.createObjectNode();
		m_Sms.put("OrderNo", m_Order.path("OrderNo").asText());
		m_Sms.put("Mobile", m_Order.path("Mobile").asText());
		m_Sms.put("Content", "您购买的" + m_Order.path("ServiceName").asText() + "券码：" + m_Codes);
		m_Store.insert("voucherSms", m_Sms);
		m_Message = "券码已发送到手机";
		return "1";
	}

	/** 我的服务订单: customerid, orderstatus (0 = all), paged; newest first. */
	public Object GetBusinessOrderServiceListByCustomerID(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Status = optInt(p_Params, "orderstatus", 0);
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		if (m_Status < 0 || m_Status >= SERVICE_ORDER_STATUS.length) {
			throw new ApiError(CODE_BAD_PARAM, "订单状态不正确：" + m_Status);
		}
		List<ObjectNode> m_List = filter(m_Store.table("serviceOrders"), o -> o.path("CustomerID").getIntValue() == m_CustomerId
				&& (m_Status == 0 || o.path("OrderStatus").getIntValue() == m_Status));
		Collections.sort(m_List, byInt("ID").reversed());
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Order : m_List) {
			m_Result.add(item(m_Order));
		}
		return page(m_Result, p_Params);
	}

	/** 服务订单详情: the order with the given id, with its service content, vouchers and unused count. */
	public Object GetBusinessOrderServiceListByID(Map<String, String> p_Params) {
		ObjectNode m_Order = m_Store.find("serviceOrders", needInt(p_Params, "id"));
		if (m_Order == null) {
			throw new ApiError(CODE_REFUSED, "订单不存在");
		}
		ObjectNode m_Result = item(m_Order);
		m_Result.put("AddTime", m_Order.path("AddTime").asText());
		m_Result.put("EffectiveTime", m_Order.path("EffectiveTime").asText());
		m_Result.put("Mobile", m_Order.path("Mobile").asText());
		m_Result.put("OriginalPrice", m_Order.path("OriginalPrice"));
		ObjectNode m_Service = m_Store.find("services", m_Order.path("ServiceID").getIntValue());
		m_Result.put("ServiceIntroduction", m_Service == null ? "" : m_Service.path("ServiceIntroduction").asText());
		ArrayNode m_Content = Store.MAPPER.createArrayNode();
		if (m_Service != null) {
			ObjectNode m_Line = m_Content.addObject();
			m_Line.put("ID", 1);
			m_Line.put("ServiceID", m_Service.path("ID").getIntValue());
			m_Line.put("Content", m_Service.path("ServiceName").asText());
			m_Line.put("NumberTimes", 1);
			m_Line.put("OriginalPrice", m_Service.path("OriginalPrice"));
		}
		m_Result.put("ServiceContent", text(m_Content));
		m_Result.put("VoucherCodeList", paid(m_Order) || m_Order.path("OrderStatus").getIntValue() == 3 ? text(m_Order.path("Vouchers")) : "");
		m_Result.put("NoVoucherNum", String.valueOf(unused(m_Order).size()));
		return m_Result;
	}

	/**
	 * 申请退款: orderid, reason, num unused vouchers of a paid order (accountname, account, paytype, refundbankname
	 * kept as sent). The vouchers become 已退款, the refund is kept in table serviceRefunds, and the order turns 退款
	 * when none is left unused.
	 */
	public Object RefundServiceOrder(Map<String, String> p_Params) {
		ObjectNode m_Order = m_Store.find("serviceOrders", needInt(p_Params, "orderid"));
		String m_Reason = need(p_Params, "reason");
		int m_Num = needInt(p_Params, "num");
		if (m_Order == null) {
			throw new ApiError(CODE_REFUSED, "订单不存在");
		}
		if (!paid(m_Order)) {
			throw new ApiError(CODE_REFUSED, "该订单不能退款");
		}
		List<ObjectNode> m_Unused = unused(m_Order);
		if (m_Num < 1 || m_Num > m_Unused.size()) {
			throw new ApiError(CODE_BAD_PARAM, "退款数量不正确，可退数量：" + m_Unused.size());
		}
		for (int i = 0; i < m_Num; i++) {
			m_Unused.get(i).put("VoucherStatus", VOUCHER_REFUNDED);
		}
		if (m_Num == m_Unused.size()) {
			m_Order.put("OrderStatus", 3);
		}
		ObjectNode m_Refund = Store.MAPPER.createObjectNode();
		m_Refund.put("ServiceOrderID", m_Order.path("ID").getIntValue());
		m_Refund.put("Num", m_Num);
		m_Refund.put("Amount", new BigDecimal(m_Order.path("CurrentPrice").asText()).multiply(new BigDecimal(m_Num)));
		m_Refund.put("Reason", m_Reason);
		m_Refund.put("AccountName", opt(p_Params, "accountname"));
		m_Refund.put("Account", opt(p_Params, "account"));
		m_Refund.put("PayType", opt(p_Params, "paytype"));
		m_Refund.put("RefundBankName", opt(p_Params, "refundbankname"));
		m_Refund.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m_Store.insert("serviceRefunds", m_Refund);
		m_Message = "退款申请已提交";
		return "1";
	}

	/** A list row: the fields of the app's ServiceOrderModels that the order list reads. */
	private static ObjectNode item(ObjectNode p_Order) {
		ObjectNode m_Item = pick(p_Order, "ID", "ServiceID", "OrderNo", "ServiceName", "ServicePic", "BusinessName",
				"ServiceNum", "OrderStatus", "TotalAmount", "CurrentPrice");
		m_Item.put("OrderStatusName", SERVICE_ORDER_STATUS[p_Order.path("OrderStatus").getIntValue()]);
		return m_Item;
	}

	private ObjectNode byOrderNo(String p_OrderNo) {
		for (ObjectNode m_Order : m_Store.table("serviceOrders")) {
			if (m_Order.path("OrderNo").asText().equals(p_OrderNo)) {
				return m_Order;
			}
		}
		throw new ApiError(CODE_REFUSED, "订单不存在：" + p_OrderNo);
	}

	private static boolean paid(ObjectNode p_Order) {
		return p_Order.path("OrderStatus").getIntValue() == 2;
	}

	private static List<ObjectNode> unused(ObjectNode p_Order) {
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (JsonNode m_Voucher : p_Order.path("Vouchers")) {
			if (m_Voucher.path("VoucherStatus").asText().equals(VOUCHER_UNUSED)) {
				m_List.add((ObjectNode) m_Voucher);
			}
		}
		return m_List;
	}
}
