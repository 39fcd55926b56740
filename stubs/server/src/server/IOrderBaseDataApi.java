// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's order interface. An "orders" record holds the fields of the app's
 * ProductOrderListItemModels and ProductOrderDetailInfoModels (OrderItemList as JSON text of
 * ProductOrderProductItemModels), plus CustomerID, TradingNo (one checkout, one order per merchant),
 * ReceiveAddressID, LeaveMessage, AddTime.
 */
public class IOrderBaseDataApi extends Api {

	static final int STATUS_UNPAID = 1;
	static final int STATUS_PAID = 2;

	public IOrderBaseDataApi(Store p_Store) {
		super(p_Store);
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
				m_Item.put("ItemState", "");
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
			m_Order.put("DeliveryAddress", m_Address.path("RegionAddress").asText() + m_Address.path("StreetAddress").asText());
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

	/** The orders of a trading number, or the one order of an order number. */
	List<ObjectNode> orders(final String p_No) {
		List<ObjectNode> m_Orders = filter(m_Store.table("orders"), o -> o.path("TradingNo").asText().equals(p_No));
		return m_Orders.isEmpty() ? filter(m_Store.table("orders"), o -> o.path("OrderNo").asText().equals(p_No)) : m_Orders;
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
}
