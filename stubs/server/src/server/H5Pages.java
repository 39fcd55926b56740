// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the backend's H5 pages (/Mobile/...): plain HTML made from the store.
 */
public class H5Pages {

	public static final String AES_KEY = "YOUR_AES_KEY_016";
	public static final String AES_IV = "YOUR_AES_IV_0016";

	/** An answer: HTTP status and HTML. */
	public static class Page {
		Page(int p_Status, String p_Html) {
			status = p_Status;
			html = p_Html;
		}

		public final int status;
		public final String html;
	}

	/** Item pages by lower-case path: title and the table whose record (param id) they show. */
	private static final Map<String, String[]> ITEM_PAGES = new HashMap<String, String[]>();
	static {
		ITEM_PAGES.put("/mobile/product/productdetail", new String[] { "商品详情", "products" });
		ITEM_PAGES.put("/mobile/business/businessbrand", new String[] { "商家详情", "merchants" });
		ITEM_PAGES.put("/mobile/business/businessinfo", new String[] { "商家详情", "merchants" });
		ITEM_PAGES.put("/mobile/business/serviceinfo", new String[] { "服务详情", "services" });
	}

	public H5Pages(Store p_Store) {
		m_Store = p_Store;
	}

	/** The page for a path and its raw query (param=<AES> and/or plain key=value pairs). */
	public Page render(String p_Path, String p_RawQuery) {
		Map<String, String> m_Params;
		try {
			m_Params = params(p_RawQuery);
		} catch (Exception e) {
			return page(400, "参数错误", "<p>参数无法解密</p>");
		}
		String m_Path = p_Path.toLowerCase();
		Page m_Discovery = discovery(m_Path, m_Params);
		if (m_Discovery != null) {
			return m_Discovery;
		}
		if (m_Path.equals("/mobile/product/addcart")) {
			return addCart(m_Params);
		}
		if (m_Path.equals("/index_all.html")) {
			return track(m_Params.get("type"), m_Params.get("postid"));
		}
		String[] m_Item = ITEM_PAGES.get(m_Path);
		if (m_Item != null) {
			String m_Id = m_Params.get("id");
			if (m_Id == null) {
				return page(200, m_Item[0], "");
			}
			ObjectNode m_Node = m_Id.matches("\\d+") ? m_Store.find(m_Item[1], Integer.parseInt(m_Id)) : null;
			if (m_Node == null) {
				return page(404, m_Item[0], "<p>内容不存在</p>");
			}
			if (m_Item[1].equals("products")) {
				return page(200, m_Item[0], item(m_Node) + productButtons(m_Node, m_Params, p_RawQuery));
			}
			if (m_Item[1].equals("merchants")) {
				return page(200, m_Item[0], item(m_Node) + merchantItems(m_Node, m_Params));
			}
			return page(200, m_Item[0], item(m_Node));
		}
		for (ObjectNode m_Node : m_Store.table("pages")) {
			if (m_Node.path("Path").asText().equalsIgnoreCase(p_Path)) {
				return page(200, m_Node.path("Title").asText(), "<div class=\"content\">" + escape(m_Node.path("Content").asText()) + "</div>");
			}
		}
		return page(404, "页面不存在", "");
	}

	/** The record's name, picture, price and text. */
	private static String item(JsonNode p_Node) {
		StringBuilder m_Html = new StringBuilder("<div id=\"item\">");
		String m_Name = first(p_Node, "ProductName", "Subject", "BusinessName", "ServiceName");
		m_Html.append("<h2>").append(escape(m_Name)).append("</h2>");
		String m_Pic = first(p_Node, "ProductPhoto", "PicUrl", "BusinessPic", "ServicePic");
		if (!m_Pic.equals("")) {
			m_Html.append("<img src=\"").append(escape(m_Pic)).append("\" alt=\"").append(escape(m_Name)).append("\"/>");
		}
		String m_Price = first(p_Node, "ProductPrice", "CurrentPrice");
		if (!m_Price.equals("")) {
			m_Html.append("<p class=\"price\">¥ ").append(escape(m_Price)).append("</p>");
		}
		m_Html.append("<p class=\"content\">").append(escape(first(p_Node, "Content", "ProductIntro", "BusinessIntro", "ServiceIntroduction", "Summary"))).append("</p>");
		return m_Html.append("</div>").toString();
	}

	/**
	 * The product page's buttons, calling the app's bridge as WebViewActivity reads it: 4 the cart, 5 buy now
	 * (producttobuystr = {"ProductID","ProductNum","SkuID"}), 10 the comments (BusinessType 2 = 商品), and 9 from
	 * getproductid() (share and favourite, CollectType 1 = 商品). Logged in, 加入购物车 opens /Mobile/Product/AddCart.
	 */
	private String productButtons(JsonNode p_Product, Map<String, String> p_Params, String p_RawQuery) {
		int m_Id = p_Product.path("ID").getIntValue();
		ObjectNode m_Op = Store.MAPPER.createObjectNode();
		m_Op.put("OPType", "1,2");
		m_Op.put("ID", String.valueOf(m_Id));
		m_Op.put("CollectType", "1");
		m_Op.put("Title", p_Product.path("ProductName").asText());
		m_Op.put("Summary", p_Product.path("ProductIntro").asText());
		m_Op.put("ImgUrl", p_Product.path("ProductPhoto").asText());
		m_Op.put("Url", "/Mobile/Product/ProductDetail?id=" + m_Id);
		ObjectNode m_Buy = Store.MAPPER.createObjectNode();
		m_Buy.put("ProductID", m_Id);
		m_Buy.put("ProductNum", 1);
		m_Buy.put("SkuID", 0);
		ObjectNode m_Comment = Store.MAPPER.createObjectNode();
		m_Comment.put("RelationID", m_Id);
		m_Comment.put("BusinessType", 2);
		boolean m_LoggedIn = !p_Params.getOrDefault("customerid", "0").matches("0?");
		StringBuilder m_Html = new StringBuilder("<p class=\"stock\">库存 ").append(p_Product.path("Stock").getIntValue()).append(" 件</p>");
		m_Html.append("<script>function IsShowTop(){}\nfunction getproductid(){android.clickOnAndroid(9,'")
				.append(Api.text(m_Op).replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/")).append("');}</script>");
		m_Html.append("<div class=\"buttons\">");
		m_Html.append(m_LoggedIn ? "<a id=\"addcart\" href=\"" + escape("/Mobile/Product/AddCart?" + p_RawQuery + "&num=1") + "\">"
				: "<a id=\"addcart\" href=\"javascript:void(0)\" onclick=\"android.clickOnAndroid(4,'')\">").append("加入购物车</a>");
		m_Html.append(button("buynow", 5, Api.text(m_Buy), "立即购买"));
		m_Html.append(button("cart", 4, "", "购物车"));
		m_Html.append(button("comments", 10, Api.text(m_Comment), "查看评论"));
		return m_Html.append("</div>").toString();
	}

	/** A button calling android.clickOnAndroid(p_Type, 'p_Params'). */
	private static String button(String p_Id, int p_Type, String p_Params, String p_Text) {
		return "<a id=\"" + p_Id + "\" href=\"javascript:void(0)\" onclick=\"android.clickOnAndroid(" + p_Type + ",'"
				+ escape(p_Params.replace("\\", "\\\\").replace("'", "\\'")) + "')\">" + p_Text + "</a>";
	}

	/** 加入购物车 from the product page: param's id and customerid, num; shows the result. */
	private Page addCart(Map<String, String> p_Params) {
		Map<String, String> m_Call = new HashMap<String, String>();
		m_Call.put("customerid", p_Params.get("customerid"));
		m_Call.put("productid", p_Params.get("id"));
		m_Call.put("productnum", p_Params.get("num"));
		try {
			new IShoppingCartBaseDataApi(m_Store).AddShoppingCart(m_Call);
		} catch (Api.ApiError e) {
			return page(200, "加入购物车", "<p id=\"result\">" + escape(e.getMessage()) + "</p>");
		}
		return page(200, "加入购物车", "<p id=\"result\">已加入购物车</p>" + button("cart", 4, "", "去购物车")
				+ "<a href=\"javascript:history.back()\">继续逛逛</a>");
	}

	/** The merchant page's list: its products (实物商家) or services, each linking to its page; a phone button (7). */
	private String merchantItems(JsonNode p_Merchant, Map<String, String> p_Params) {
		final int m_Id = p_Merchant.path("ID").getIntValue();
		boolean m_Services = p_Merchant.path("BusinessType").getIntValue() == 2;
		StringBuilder m_Html = new StringBuilder();
		if (p_Merchant.has("Tel")) {
			m_Html.append(button("tel", 7, p_Merchant.path("Tel").asText(), "联系商家"));
		}
		m_Html.append("<ul class=\"items\">");
		for (ObjectNode m_Node : m_Store.table(m_Services ? "services" : "products")) {
			if (m_Node.path("BusinessID").getIntValue() == m_Id) {
				String m_Url = (m_Services ? "/Mobile/business/ServiceInfo?id=" : "/Mobile/Product/ProductDetail?shopid=1&id=")
						+ m_Node.path("ID").getIntValue() + "&customerid=" + p_Params.getOrDefault("customerid", "0");
				m_Html.append("<li><a href=\"").append(escape(m_Url)).append("\">")
						.append(escape(first(m_Node, "ProductName", "ServiceName"))).append(" ¥ ")
						.append(escape(first(m_Node, "ProductPrice", "CurrentPrice"))).append("</a></li>");
			}
		}
		return m_Html.append("</ul>").toString();
	}

	private static String first(JsonNode p_Node, String... p_Fields) {
		for (String m_Field : p_Fields) {
			if (p_Node.has(m_Field)) {
				return p_Node.get(m_Field).asText();
			}
		}
		return "";
	}

	private static Page page(int p_Status, String p_Title, String p_Body) {
		return new Page(p_Status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
				+ escape(p_Title) + "</title></head><body><h1>" + escape(p_Title) + "</h1>" + p_Body + "</body></html>");
	}

	static String escape(String p_Text) {
		return p_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The query's plain pairs plus the pairs of its decrypted param. */
	static Map<String, String> params(String p_RawQuery) throws Exception {
		Map<String, String> m_Params = new LinkedHashMap<String, String>();
		if (p_RawQuery == null) {
			return m_Params;
		}
		for (String m_Pair : p_RawQuery.split("&")) {
			int m_Eq = m_Pair.indexOf('=');
			if (m_Eq <= 0) {
				continue;
			}
			String m_Key = URLDecoder.decode(m_Pair.substring(0, m_Eq), StandardCharsets.UTF_8);
			String m_Value = URLDecoder.decode(m_Pair.substring(m_Eq + 1), StandardCharsets.UTF_8);
			if (m_Key.equals("param")) {
				for (String m_Inner : decrypt(m_Value).split("&")) {
					int m_InnerEq = m_Inner.indexOf('=');
					if (m_InnerEq > 0) {
						m_Params.put(m_Inner.substring(0, m_InnerEq), m_Inner.substring(m_InnerEq + 1));
					}
				}
			} else {
				m_Params.put(m_Key, m_Value);
			}
		}
		return m_Params;
	}

	/** Base64 (line breaks allowed) of AES/CBC/PKCS5Padding over UTF-8 text. */
	public static String decrypt(String p_Base64) throws Exception {
		Cipher m_Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		m_Cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
				new IvParameterSpec(AES_IV.getBytes(StandardCharsets.US_ASCII)));
		return new String(m_Cipher.doFinal(Base64.getMimeDecoder().decode(p_Base64)), StandardCharsets.UTF_8);
	}

	/**
	 * The article (资讯) and activity (活动) pages, or null for another path. The article page's comment button
	 * calls android.clickOnAndroid(10, {RelationID, BusinessType:3}); the activity page's buttons call
	 * activityjs.clickOnAndroid(id, null, index) for its comments and (id, "true"/"false", index) after a 点赞.
	 */
	private Page discovery(String p_Path, Map<String, String> p_Params) {
		boolean m_Activity = p_Path.equals("/mobile/article/activityinfo");
		if (!m_Activity && !p_Path.equals("/mobile/article/articleinfo")) {
			return null;
		}
		String m_Title = m_Activity ? "活动详情" : "资讯详情";
		String m_Id = p_Params.get("id");
		ObjectNode m_Node = m_Id != null && m_Id.matches("\\d+") ? m_Store.find(m_Activity ? "activities" : "articles", Integer.parseInt(m_Id)) : null;
		if (m_Node == null) {
			return page(404, m_Title, "<p>内容不存在</p>");
		}
		int m_Type = m_Activity ? 1 : 3;
		int m_Comments = 0;
		for (ObjectNode m_Comment : m_Store.table("comments")) {
			if (m_Comment.path("RelationID").getIntValue() == m_Node.path("ID").getIntValue() && m_Comment.path("BusinessType").getIntValue() == m_Type) {
				m_Comments++;
			}
		}
		StringBuilder m_Html = new StringBuilder("<div id=\"item\"><h2>").append(escape(m_Node.path("Subject").asText())).append("</h2>");
		m_Html.append("<img src=\"").append(escape(m_Node.path(m_Activity ? "ActivityPic" : "PicUrl").asText())).append("\"/>");
		if (m_Activity) {
			m_Html.append("<p class=\"time\">").append(escape(m_Node.path("BeginDate").asText())).append(" 至 ").append(escape(m_Node.path("EndDate").asText())).append("</p>");
			m_Html.append("<p class=\"address\">").append(escape(m_Node.path("Address").asText() + m_Node.path("AddressDetail").asText())).append("</p>");
		}
		m_Html.append("<p class=\"content\">").append(escape(m_Node.path("Content").asText())).append("</p></div>");
		if (m_Activity) {
			String m_Customer = p_Params.containsKey("customerid") ? p_Params.get("customerid") : "0";
			boolean m_Approved = false;
			int m_Approves = 0;
			for (ObjectNode m_Approve : m_Store.table("approves")) {
				if (m_Approve.path("ActivityID").getIntValue() == m_Node.path("ID").getIntValue()) {
					m_Approves++;
					m_Approved |= m_Approve.path("CustomerID").asText().equals(m_Customer);
				}
			}
			String m_Index = p_Params.containsKey("index") ? p_Params.get("index") : "0";
			m_Html.append("<p class=\"bar\"><a id=\"approve\" onclick=\"activityjs.clickOnAndroid(").append(m_Id).append(",'").append(!m_Approved)
					.append("',").append(escape(m_Index)).append(")\">赞(").append(m_Approves).append(")</a> <a id=\"comment\" onclick=\"activityjs.clickOnAndroid(")
					.append(m_Id).append(",null,").append(escape(m_Index)).append(")\">评论(").append(m_Comments).append(")</a></p>");
		} else {
			m_Html.append("<p class=\"bar\"><a id=\"comment\" onclick=\"android.clickOnAndroid(10,'")
					.append(escape("{\"RelationID\":" + m_Id + ",\"BusinessType\":3}")).append("')\">评论(").append(m_Comments).append(")</a></p>");
		}
		return page(200, m_Title, m_Html.toString());
	}

	/** Stand-in of the parcel tracking page (/index_all.html?type=&lt;company code&gt;&amp;postid=&lt;number&gt;): the parcel's order from the store. */
	private Page track(String p_Type, String p_PostId) {
		if (p_Type == null || p_PostId == null || p_PostId.equals("")) {
			return page(400, "物流详情", "<p>缺少快递公司或快递单号</p>");
		}
		StringBuilder m_Html = new StringBuilder("<p id=\"type\">快递公司代码：").append(escape(p_Type)).append("</p><p id=\"postid\">快递单号：")
				.append(escape(p_PostId)).append("</p>");
		for (ObjectNode m_Order : m_Store.table("orders")) {
			if (m_Order.path("ExpressNumber").asText().equals(p_PostId)) {
				m_Html.append("<p id=\"company\">快递公司：").append(escape(m_Order.path("ExpressName").asText())).append("</p><p>订单号：")
						.append(escape(m_Order.path("OrderNo").asText())).append("，").append(escape(m_Order.path("OrderStatusName").asText())).append("</p>");
				return page(200, "物流详情", m_Html.toString());
			}
		}
		return page(200, "物流详情", m_Html.append("<p>暂无物流信息</p>").toString());
	}

	private final Store m_Store;
}
