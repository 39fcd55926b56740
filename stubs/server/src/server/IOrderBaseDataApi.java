// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.IOException;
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
 * Stand-in for the server's order interface: product orders (table "orders", items inside each record as
 * OrderItemList) and their after-sales actions.
 */
public class IOrderBaseDataApi extends Api {

	/** Names of the order status codes 1..14 (the app's EnumProductStatus). */
	static final String[] STATUS_NAMES = { "", "待付款", "已付款待发货", "部分发货", "已发货", "订单完成", "已取消", "已付款取消",
			"等待审核", "退货中", "退货成功", "拒绝退货", "退款中", "已退款", "未退款" };

	/** The order statuses of each list tab (the app's EnumProductOrderTabStatus 1..4; 0 = all). */
	static final int[][] TAB_STATUSES = { {}, { 1 }, { 3, 4 }, { 8, 9, 10, 11 }, { 12, 13, 14 } };

	/** Fields of the app's ProductOrderListItemModels. */
	static final String[] LIST_FIELDS = { "ID", "OrderNo", "OrderStatus", "OrderStatusName", "TotalAmount", "ActualFreight" };

	/** Fields of the app's ProductOrderDetailInfoModels (OrderItemList and the return address are added). */
	static final String[] DETAIL_FIELDS = { "ID", "OrderNo", "Mobile", "RealName", "DeliveryAddress", "OrderStatus",
			"OrderStatusName", "TotalAmount", "ActualFreight", "BusinessName", "BusinessID", "CancelReason", "ExpressName",
			"ExpressNumber", "RefuseReason", "AddTimeString", "RefundNo", "ReturnNo", "isLongDate" };

	static final int STATUS_UNPAID = 1;
	static final int STATUS_PAID = 2;

	public IOrderBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** 订单列表: customerid, orderstatus (list tab), newest first, paged. */
	public Object GetOrderListByCustomerID(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Tab = optInt(p_Params, "orderstatus", 0);
		if (m_Tab < 0 || m_Tab >= TAB_STATUSES.length) {
			throw new ApiError(CODE_BAD_PARAM, "订单状态不正确：" + m_Tab);
		}
		List<ObjectNode> m_List = filter(m_Store.table("orders"), o -> o.path("CustomerID").getIntValue() == m_CustomerId
				&& (m_Tab == 0 || contains(TAB_STATUSES[m_Tab], o.path("OrderStatus").getIntValue())));
		Collections.sort(m_List, byInt("ID").reversed());
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Order : m_List) {
			ObjectNode m_Item = pick(m_Order, LIST_FIELDS);
			m_Item.put("OrderItemList", text(items(m_Order)));
			m_Result.add(m_Item);
		}
		return page(m_Result, p_Params);
	}

	/** 订单详情: orderid; the merchant's return address comes from businessContacts. */
	public Object GetOrderInfoByOrderID(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderid");
		ObjectNode m_Result = pick(m_Order, DETAIL_FIELDS);
		m_Result.put("OrderItemList", text(items(m_Order)));
		ObjectNode m_Contact = m_Store.find("businessContacts", m_Order.path("BusinessID").getIntValue());
		if (m_Contact != null) {
			m_Result.putAll(pick(m_Contact, "AddressName", "Phone", "Consigner"));
		}
		return m_Result;
	}

	/** 取消订单: a pending order is cancelled; a paid one not yet shipped goes to 退款中 (申请退款). */
	public Object CancelOrderByOrderId(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderid");
		String m_Reason = need(p_Params, "reason");
		int m_Status = m_Order.path("OrderStatus").getIntValue();
		if (m_Status == STATUS_UNPAID) {
			status(m_Order, 6, null);
		} else if (m_Status == STATUS_PAID) {
			status(m_Order, 12, "12");
			m_Order.put("RefundNo", "TK" + m_Order.path("OrderNo").asText());
		} else {
			throw new ApiError(CODE_REFUSED, "订单当前状态（" + STATUS_NAMES[m_Status] + "）不能取消");
		}
		m_Order.put("CancelReason", m_Reason);
		m_Message = m_Status == STATUS_UNPAID ? "订单已取消" : "退款申请已提交";
		return "1";
	}

	/** 单个商品退款 (paid, not shipped): the item goes to 退款中. */
	public Object CancelOrderProductByProductID(Map<String, String> p_Params) {
		return itemAction(p_Params, new int[] { 2 }, "12", "申请退款");
	}

	/** 确认收货: a shipped order is completed. */
	public Object ConfirmGoodsByOrderId(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderID");
		shipped(m_Order, "确认收货");
		status(m_Order, 5, null);
		m_Message = "确认收货成功";
		return "1";
	}

	/** 延长收货: once per shipped order. */
	public Object LongConfirmDateByOrderId(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderID");
		shipped(m_Order, "延期");
		if (m_Order.path("isLongDate").asBoolean()) {
			throw new ApiError(CODE_REFUSED, "该订单已延期，不能再次延期");
		}
		m_Order.put("isLongDate", true);
		m_Message = "延期成功";
		return "1";
	}

	/** 回填退货物流: the return parcel's express company and number, while the return is 退货中. */
	public Object BackFillOrderExpressInfoByOrderId(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderid");
		String m_Name = opt(p_Params, "expressname");
		String m_Number = opt(p_Params, "expressnumber");
		if (m_Name.equals("") && m_Number.equals("")) {
			throw new ApiError(CODE_BAD_PARAM, "请填写快递公司或快递单号");
		}
		if (m_Order.path("OrderStatus").getIntValue() != 9) {
			throw new ApiError(CODE_REFUSED, "订单不在退货中，不能回填物流信息");
		}
		m_Order.put("ExpressName", m_Name);
		m_Order.put("ExpressNumber", m_Number);
		m_Message = "回填成功";
		return "1";
	}

	/** 整单退货 (shipped): the order and its items go to 等待审核 with a return number. */
	public Object ReturnGoodsByOrderId(Map<String, String> p_Params) {
		ObjectNode m_Order = order(p_Params, "orderid");
		String m_Reason = need(p_Params, "reason");
		shipped(m_Order, "申请退货");
		status(m_Order, 8, "8");
		m_Order.put("CancelReason", m_Reason);
		m_Order.put("ReturnNo", "TH" + m_Order.path("OrderNo").asText());
		m_Message = "退货申请已提交";
		return "1";
	}

	/** 单个商品退货 (shipped): the item goes to 等待审核. */
	public Object ReturnGoodsByProductID(Map<String, String> p_Params) {
		return itemAction(p_Params, new int[] { 3, 4 }, "8", "申请退货");
	}

	/** The order named by p_Key, or a refusal. */
	private ObjectNode order(Map<String, String> p_Params, String p_Key) {
		ObjectNode m_Order = m_Store.find("orders", needInt(p_Params, p_Key));
		if (m_Order == null) {
			throw new ApiError(CODE_REFUSED, "订单不存在");
		}
		return m_Order;
	}

	/** Refuses unless the order is shipped (部分发货/已发货). */
	private static void shipped(ObjectNode p_Order, String p_Action) {
		int m_Status = p_Order.path("OrderStatus").getIntValue();
		if (m_Status != 3 && m_Status != 4) {
			throw new ApiError(CODE_REFUSED, "订单当前状态（" + STATUS_NAMES[m_Status] + "）不能" + p_Action);
		}
	}

	/** Sets the order's status (and, unless null, every item's ItemState). */
	private static void status(ObjectNode p_Order, int p_Status, String p_ItemState) {
		p_Order.put("OrderStatus", p_Status);
		p_Order.put("OrderStatusName", STATUS_NAMES[p_Status]);
		if (p_ItemState != null) {
			ArrayNode m_Items = items(p_Order);
			for (JsonNode m_Item : m_Items) {
				((ObjectNode) m_Item).put("ItemState", p_ItemState);
			}
			putItems(p_Order, m_Items);
		}
	}

	/** One item's refund or return: orderid, reason, productid, productnum (1..the item's number). */
	private Object itemAction(Map<String, String> p_Params, int[] p_Statuses, String p_ItemState, String p_Action) {
		ObjectNode m_Order = order(p_Params, "orderid");
		String m_Reason = need(p_Params, "reason");
		int m_ProductId = needInt(p_Params, "productid");
		int m_Num = needInt(p_Params, "productnum");
		int m_Status = m_Order.path("OrderStatus").getIntValue();
		if (!contains(p_Statuses, m_Status)) {
			throw new ApiError(CODE_REFUSED, "订单当前状态（" + STATUS_NAMES[m_Status] + "）不能" + p_Action);
		}
		ArrayNode m_Items = items(m_Order);
		for (JsonNode m_Item : m_Items) {
			if (m_Item.path("ProductID").getIntValue() == m_ProductId) {
				if (!m_Item.path("ItemState").asText().equals("2")) {
					throw new ApiError(CODE_REFUSED, "该商品已在处理中");
				}
				if (m_Num < 1 || m_Num > m_Item.path("ProductNum").getIntValue()) {
					throw new ApiError(CODE_BAD_PARAM, "商品数量不正确：" + m_Num);
				}
				((ObjectNode) m_Item).put("ItemState", p_ItemState);
				((ObjectNode) m_Item).put("Reason", m_Reason);
				putItems(m_Order, m_Items);
				m_Message = "已" + p_Action;
				return "1";
			}
		}
		throw new ApiError(CODE_REFUSED, "订单中没有该商品");
	}

	/** The order's items: OrderItemList held as an array (or as JSON text). */
	static ArrayNode items(JsonNode p_Order) {
		JsonNode m_Items = p_Order.path("OrderItemList");
		if (m_Items.isArray()) {
			return (ArrayNode) m_Items;
		}
		try {
			return m_Items.isTextual() ? (ArrayNode) Store.MAPPER.readTree(m_Items.asText()) : Store.MAPPER.createArrayNode();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes changed items back where the record holds them as JSON text (an array is changed in place). */
	private static void putItems(ObjectNode p_Order, ArrayNode p_Items) {
		if (p_Order.path("OrderItemList").isTextual()) {
			p_Order.put("OrderItemList", text(p_Items));
		}
	}

	private static boolean contains(int[] p_Values, int p_Value) {
		for (int m_Value : p_Values) {
			if (m_Value == p_Value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks out the lines GetCheckCartListToGroup names: one unpaid order per merchant under one
	 * trading number (the Result), stock taken, the ordered cart lines removed. "-999" and a Message
	 * when refused.
	 */
	public Object SaveMoreOrder(Map<String, String> p_Params) throws IOException {
		int m_CustomerId = needInt(p_Params, "customerid");
		ObjectNode m_Address = m_Store.find("addresses", optInt(p_Params, "receiveaddressid", 0));
		if (m_Address == null || m_Address.path("CustomerID").getIntValue() != m_CustomerId) {
			m_Message = "请填写收货人信息";
			return "-999";
		}
		ArrayNode m_Groups = (ArrayNode) new IShoppingCartBaseDataApi(m_Store).GetCheckCartListToGroup(p_Params);
		for (JsonNode m_Group : m_Groups) {
			for (JsonNode m_Item : Store.MAPPER.readTree(m_Group.path("ProductListStr").asText())) {
				if (m_Item.path("ProductNum").getIntValue() > m_Item.path("StockNumber").getIntValue()) {
					m_Message = m_Item.path("ProductName").asText() + "库存不足";
					return "-999";
				}
				if (m_Item.path("IsAbroad").asBoolean() && (opt(p_Params, "IdentityCardName").equals("")
						|| opt(p_Params, "IdentityCardNumber").equals(""))) {
					m_Message = "订单包含海外商品，请填写真实姓名和身份证号";
					return "-999";
				}
			}
		}
		Date m_Now = new Date();
		String m_TradingNo = new SimpleDateFormat("yyyyMMddHHmmss").format(m_Now)
				+ String.format("%04d", m_Store.table("orders").size() + 1);
		String m_AddTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m_Now);
		int m_Index = 0;
		for (JsonNode m_Group : m_Groups) {
			ArrayNode m_Items = Store.MAPPER.createArrayNode();
			for (JsonNode m_Line : Store.MAPPER.readTree(m_Group.path("ProductListStr").asText())) {
				ObjectNode m_Item = pick(m_Line, "ProductID", "ProductName", "ProductNum", "Price", "PicUrl", "SkuDetail");
				m_Item.put("ID", m_Items.size() + 1);
				// "2": no after-sales yet (the order detail offers its per-item refund/return only then)
				m_Item.put("ItemState", "2");
				m_Items.add(m_Item);
				ObjectNode m_Product = m_Store.find("products", m_Line.path("ProductID").getIntValue());
				m_Product.put("Stock", m_Product.path("Stock").getIntValue() - m_Line.path("ProductNum").getIntValue());
				m_Store.delete("carts", m_Line.path("ID").getIntValue());
			}
			ObjectNode m_Order = Store.MAPPER.createObjectNode();
			m_Order.put("OrderNo", m_TradingNo + String.format("%02d", ++m_Index));
			m_Order.put("TradingNo", m_TradingNo);
			m_Order.put("CustomerID", m_CustomerId);
			m_Order.put("BusinessID", m_Group.path("BusinessID").getIntValue());
			m_Order.put("BusinessName", m_Group.path("BusinessName").asText());
			m_Order.put("OrderStatus", STATUS_UNPAID);
			m_Order.put("OrderStatusName", "待付款");
			m_Order.put("TotalAmount", m_Group.path("ShopProductTotal").getDoubleValue() + m_Group.path("ShopFreight").getDoubleValue());
			m_Order.put("ActualFreight", m_Group.path("ShopFreight").getDoubleValue());
			m_Order.put("OrderItemList", text(m_Items));
			m_Order.put("RealName", m_Address.path("ReceiveName").asText());
			m_Order.put("Mobile", m_Address.path("Mobile").asText());
			m_Order.put("DeliveryAddress", new ICustomerBaseDataApi(m_Store).address(m_Address).path("RegionAddress").asText() + m_Address.path("StreetAddress").asText());
			m_Order.put("ReceiveAddressID", m_Address.path("ID").getIntValue());
			m_Order.put("ExpressID", opt(p_Params, "expressid"));
			m_Order.put("LeaveMessage", opt(p_Params, "leavemessage"));
			m_Order.put("IdentityCardName", opt(p_Params, "IdentityCardName"));
			m_Order.put("IdentityCardNumber", opt(p_Params, "IdentityCardNumber"));
			m_Order.put("AddTime", m_AddTime);
			m_Order.put("AddTimeString", m_AddTime);
			m_Order.put("isLongDate", false);
			m_Store.insert("orders", m_Order);
		}
		m_Message = "提交订单成功";
		return m_TradingNo;
	}

	/** The amount still to pay for a trading number (its unpaid orders), as number text. */
	public Object GetPayTotalAmountByTradingNo(Map<String, String> p_Params) {
		List<ObjectNode> m_Orders = orders(need(p_Params, "TradingNo"));
		if (m_Orders.isEmpty()) {
			throw new ApiError(CODE_REFUSED, "订单不存在");
		}
		if (amount(m_Orders) == 0) {
			throw new ApiError(CODE_REFUSED, "该订单已支付");
		}
		return String.format("%.2f", amount(m_Orders));
	}

	/** The orders of a trading number, or the one order (product or service order) of an order number. */
	List<ObjectNode> orders(final String p_No) {
		List<ObjectNode> m_Orders = filter(m_Store.table("orders"), o -> o.path("TradingNo").asText().equals(p_No));
		if (m_Orders.isEmpty()) {
			m_Orders = filter(m_Store.table("orders"), o -> o.path("OrderNo").asText().equals(p_No));
		}
		return m_Orders.isEmpty() ? filter(m_Store.table("serviceOrders"), o -> o.path("OrderNo").asText().equals(p_No)) : m_Orders;
	}

	/** The total of the given orders' unpaid ones. */
	static double amount(List<ObjectNode> p_Orders) {
		double m_Total = 0;
		for (ObjectNode m_Order : p_Orders) {
			if (m_Order.path("OrderStatus").getIntValue() == STATUS_UNPAID) {
				m_Total += number(m_Order.path("TotalAmount"));
			}
		}
		return m_Total;
	}

	/** Service order statuses (the app's EnumServiceOrderStatus): 1 待付款, 2 已付款, 3 退款. */
	static final String[] SERVICE_ORDER_STATUS = { "全部", "待付款", "已付款", "退款" };

	static final String VOUCHER_UNUSED = "未使用";
	static final String VOUCHER_REFUNDED = "已退款";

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
