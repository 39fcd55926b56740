// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's shopping cart interface.
 */
public class IShoppingCartBaseDataApi extends Api {

	public IShoppingCartBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** The customer's cart grouped by merchant: BusinessModels with ProductListStr = JSON of ProductModels. */
	public Object GetShoppingCartListByCustomerIDToGroup(Map<String, String> p_Params) {
		int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		Map<Integer, List<ObjectNode>> m_Groups = new LinkedHashMap<Integer, List<ObjectNode>>();
		for (ObjectNode m_Line : m_Store.cart(m_CustomerId)) {
			ObjectNode m_Item = line(m_Line);
			int m_BusinessId = m_Item.path("BusinessID").getIntValue();
			if (!m_Groups.containsKey(m_BusinessId)) {
				m_Groups.put(m_BusinessId, new ArrayList<ObjectNode>());
			}
			m_Groups.get(m_BusinessId).add(m_Item);
		}
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (Map.Entry<Integer, List<ObjectNode>> m_Group : m_Groups.entrySet()) {
			ObjectNode m_Merchant = m_Store.find("merchants", m_Group.getKey());
			ObjectNode m_Business = m_Result.addObject();
			m_Business.put("BusinessID", m_Group.getKey());
			m_Business.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
			m_Business.put("BusinessLogo", m_Merchant == null ? "" : m_Merchant.path("BusinessLogo").asText());
			m_Business.put("ProductListStr", text(array(m_Group.getValue())));
		}
		return m_Result;
	}

	/** Sets a cart line's quantity; above the stock it answers "…超出库存" and changes nothing. */
	public Object ChangeShoppingCartNum(Map<String, String> p_Params) {
		ObjectNode m_Line = cartLine(needInt(p_Params, "id"));
		int m_Num = needInt(p_Params, "num");
		if (m_Num < 1) {
			throw new ApiError(CODE_BAD_PARAM, "商品数量不能小于1");
		}
		ObjectNode m_Product = m_Store.find("products", m_Line.path("ProductID").getIntValue());
		if (m_Num > m_Product.path("Stock").getIntValue()) {
			m_Message = "购买数量超出库存";
			return "0";
		}
		m_Line.put("ProductNum", m_Num);
		m_Message = "修改成功";
		return "1";
	}

	/** Removes a cart line. */
	public Object DeleteShoppingCart(Map<String, String> p_Params) {
		ObjectNode m_Line = cartLine(needInt(p_Params, "id"));
		m_Store.table("carts").remove(m_Line);
		m_Message = "删除成功";
		return "1";
	}

	private ObjectNode cartLine(int p_Id) {
		ObjectNode m_Line = m_Store.find("carts", p_Id);
		if (m_Line == null) {
			throw new ApiError(CODE_REFUSED, "购物车中没有该商品");
		}
		return m_Line;
	}

	/** A cart line as the app's ProductModels (ID = cart line ID). */
	private ObjectNode line(ObjectNode p_Line) {
		ObjectNode m_Product = m_Store.find("products", p_Line.path("ProductID").getIntValue());
		ObjectNode m_Item = pick(p_Line, "ID", "CustomerID", "ProductID", "ProductNum", "SkuID", "SkuDetail", "AddTime");
		int m_BusinessId = m_Product.path("BusinessID").getIntValue();
		ObjectNode m_Merchant = m_Store.find("merchants", m_BusinessId);
		m_Item.put("BusinessID", m_BusinessId);
		m_Item.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
		m_Item.put("Price", number(m_Product.path("ProductPrice")));
		m_Item.put("ProductName", m_Product.path("ProductName").asText());
		m_Item.put("PicUrl", m_Product.path("ProductPhoto").asText());
		m_Item.put("StockNumber", m_Product.path("Stock").getIntValue());
		m_Item.put("ProductStatus", m_Product.path("ProductStatus").getIntValue());
		m_Item.put("IsAbroad", m_Product.path("IsAbroad").asBoolean());
		return m_Item;
	}

	/**
	 * 加入购物车 (the product page's button): customerid, productid, productnum (default 1), skuid, skudetail;
	 * the same product and sku already in the cart takes the added number.
	 */
	public Object AddShoppingCart(Map<String, String> p_Params) {
		int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "请先登录");
		}
		ObjectNode m_Product = m_Store.find("products", needInt(p_Params, "productid"));
		if (m_Product == null || m_Product.path("ProductStatus").getIntValue() != 1) {
			throw new ApiError(CODE_REFUSED, "商品不存在或已下架");
		}
		int m_Num = optInt(p_Params, "productnum", 1);
		if (m_Num < 1) {
			throw new ApiError(CODE_BAD_PARAM, "商品数量不能小于1");
		}
		int m_SkuId = optInt(p_Params, "skuid", 0);
		ObjectNode m_Line = null;
		for (ObjectNode m_Item : m_Store.cart(m_CustomerId)) {
			if (m_Item.path("ProductID").getIntValue() == m_Product.path("ID").getIntValue() && m_Item.path("SkuID").getIntValue() == m_SkuId) {
				m_Line = m_Item;
			}
		}
		int m_Total = m_Num + (m_Line == null ? 0 : m_Line.path("ProductNum").getIntValue());
		if (m_Total > m_Product.path("Stock").getIntValue()) {
			throw new ApiError(CODE_REFUSED, "购买数量超出库存");
		}
		if (m_Line == null) {
			m_Line = Store.MAPPER.createObjectNode();
			m_Line.put("CustomerID", m_CustomerId);
			m_Line.put("ProductID", m_Product.path("ID").getIntValue());
			m_Line.put("SkuID", m_SkuId);
			m_Line.put("SkuDetail", opt(p_Params, "skudetail"));
			m_Line.put("AddTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			m_Store.insert("carts", m_Line);
		}
		m_Line.put("ProductNum", m_Total);
		m_Message = "加入购物车成功";
		return String.valueOf(m_Line.path("ID").getIntValue());
	}

	/** Shops above this product total ship free; the others pay FREIGHT. */
	static final double FREE_FREIGHT = 299;
	static final double FREIGHT = 10;

	/**
	 * The lines to check out, grouped by merchant as BusinessModels with ShopProductTotal and ShopFreight:
	 * the customer's cart lines named in id ("3, 7"), or "buy now" lines in producttobuystr, a JSON
	 * object (or array of them) {"ProductID":5,"ProductNum":1,"SkuID":0,"SkuDetail":""}.
	 */
	public Object GetCheckCartListToGroup(Map<String, String> p_Params) {
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		Map<Integer, List<ObjectNode>> m_Groups = new LinkedHashMap<Integer, List<ObjectNode>>();
		for (ObjectNode m_Item : checkedLines(p_Params)) {
			int m_BusinessId = m_Item.path("BusinessID").getIntValue();
			if (!m_Groups.containsKey(m_BusinessId)) {
				m_Groups.put(m_BusinessId, new ArrayList<ObjectNode>());
			}
			m_Groups.get(m_BusinessId).add(m_Item);
		}
		for (Map.Entry<Integer, List<ObjectNode>> m_Group : m_Groups.entrySet()) {
			ObjectNode m_Merchant = m_Store.find("merchants", m_Group.getKey());
			double m_Total = 0;
			for (ObjectNode m_Item : m_Group.getValue()) {
				m_Total += m_Item.path("Price").getDoubleValue() * m_Item.path("ProductNum").getIntValue();
			}
			ObjectNode m_Business = m_Result.addObject();
			m_Business.put("BusinessID", m_Group.getKey());
			m_Business.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
			m_Business.put("BusinessLogo", m_Merchant == null ? "" : m_Merchant.path("BusinessLogo").asText());
			m_Business.put("ProductListStr", text(array(m_Group.getValue())));
			m_Business.put("ShopProductTotal", m_Total);
			m_Business.put("ShopFreight", m_Total >= FREE_FREIGHT ? 0 : FREIGHT);
		}
		return m_Result;
	}

	/** The checkout lines as ProductModels (ID = cart line ID, 0 for "buy now"); refuses an empty choice. */
	List<ObjectNode> checkedLines(Map<String, String> p_Params) {
		int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		List<ObjectNode> m_Lines = new ArrayList<ObjectNode>();
		for (String m_Id : opt(p_Params, "id").split(",")) {
			if (m_Id.trim().equals("")) {
				continue;
			}
			ObjectNode m_Line;
			try {
				m_Line = cartLine(Integer.parseInt(m_Id.trim()));
			} catch (NumberFormatException e) {
				throw new ApiError(CODE_BAD_PARAM, "参数id的值不正确：" + m_Id);
			}
			if (m_Line.path("CustomerID").getIntValue() != m_CustomerId) {
				throw new ApiError(CODE_REFUSED, "购物车中没有该商品");
			}
			m_Lines.add(line(m_Line));
		}
		String m_ToBuy = opt(p_Params, "producttobuystr");
		if (!m_ToBuy.equals("")) {
			JsonNode m_Node;
			try {
				m_Node = Store.MAPPER.readTree(m_ToBuy);
			} catch (IOException e) {
				throw new ApiError(CODE_BAD_PARAM, "参数producttobuystr的值不正确：" + m_ToBuy);
			}
			ArrayNode m_Buys = Store.MAPPER.createArrayNode();
			if (m_Node.isArray()) {
				m_Buys.addAll((ArrayNode) m_Node);
			} else {
				m_Buys.add(m_Node);
			}
			for (JsonNode m_Buy : m_Buys) {
				if (m_Store.find("products", m_Buy.path("ProductID").asInt()) == null || m_Buy.path("ProductNum").asInt(1) < 1) {
					throw new ApiError(CODE_REFUSED, "商品不存在或数量不正确");
				}
				ObjectNode m_Line = Store.MAPPER.createObjectNode();
				m_Line.put("ID", 0);
				m_Line.put("CustomerID", m_CustomerId);
				m_Line.put("ProductID", m_Buy.path("ProductID").asInt());
				m_Line.put("ProductNum", m_Buy.path("ProductNum").asInt(1));
				m_Line.put("SkuID", m_Buy.path("SkuID").asInt());
				m_Line.put("SkuDetail", m_Buy.path("SkuDetail").asText());
				m_Lines.add(line(m_Line));
			}
		}
		if (m_Lines.isEmpty()) {
			throw new ApiError(CODE_REFUSED, "请选择要结算的商品！");
		}
		return m_Lines;
	}
}
