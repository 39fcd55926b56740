// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's merchant interface: merchants, their services and categories.
 */
public class IBusinessBaseData extends Api {

	/** Fields of the app's MerchantModels. */
	static final String[] MERCHANT_FIELDS = { "ID", "BusinessName", "BusinessCategory", "Rebate", "BusinessLogo",
			"BusinessIntro", "BusinessPic", "BusinessShowPic", "Photo" };

	/** Fields of the app's MerchantServiceModels (BusinessLogo/BusinessName come from the merchant, range is worked out). */
	static final String[] SERVICE_FIELDS = { "ID", "ServicePic", "ServiceName", "OriginalPrice", "CurrentPrice",
			"ServiceIntroduction", "ServicePhotoList", "LngX", "LatY", "SalesCount" };

	public IBusinessBaseData(Store p_Store) {
		super(p_Store);
	}

	/** 商家列表: businesstype (EnumMerchantType), category (0 = all), cityname, districtname, isrecommend=1, order 1 默认 / 2 热门 / 3 折扣. */
	public Object GetBusinessInfoListByAreaName(Map<String, String> p_Params) {
		final int m_Type = needInt(p_Params, "businesstype");
		final int m_Category = optInt(p_Params, "category", 0);
		final String m_City = opt(p_Params, "cityname");
		final String m_District = opt(p_Params, "districtname");
		final boolean m_Recommend = opt(p_Params, "isrecommend").equals("1");
		List<ObjectNode> m_List = filter(m_Store.table("merchants"), m -> m.path("BusinessType").getIntValue() == m_Type
				&& (m_Category == 0 || inCategory(m.path("CategoryID").getIntValue(), m_Category))
				&& (!m.has("CityName") || sameCity(m.path("CityName").asText(), m_City))
				&& (m_District.equals("") || m_District.equals(m.path("DistrictName").asText()))
				&& (!m_Recommend || m.path("IsRecommend").asBoolean()));
		Collections.sort(m_List, merchantOrder(optInt(p_Params, "order", 1)));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Merchant : m_List) {
			m_Result.add(pick(m_Merchant, MERCHANT_FIELDS));
		}
		return page(m_Result, p_Params);
	}

	/**
	 * 服务列表: cityname, districtname (a district name; the app's numeric city ID is ignored), keyword,
	 * category, isrecommend=1, order 1 默认 / 2 热门 / 3 折扣; range in km from lngx/laty.
	 */
	public Object GetBusinessServiceListByPage(Map<String, String> p_Params) {
		final String m_City = opt(p_Params, "cityname");
		final String m_District = opt(p_Params, "districtname").matches("\\d*") ? "" : opt(p_Params, "districtname");
		final String m_Keyword = opt(p_Params, "keyword");
		final int m_Category = optInt(p_Params, "category", 0);
		final boolean m_Recommend = opt(p_Params, "isrecommend").equals("1");
		List<ObjectNode> m_List = filter(m_Store.table("services"), s -> sameCity(s.path("CityName").asText(), m_City)
				&& (m_District.equals("") || m_District.equals(s.path("DistrictName").asText()))
				&& s.path("ServiceName").asText().contains(m_Keyword)
				&& (m_Category == 0 || inCategory(s.path("CategoryID").getIntValue(), m_Category))
				&& (!m_Recommend || s.path("IsRecommend").asBoolean()));
		double m_Lng = parse(opt(p_Params, "lngx"));
		double m_Lat = parse(opt(p_Params, "laty"));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Service : m_List) {
			ObjectNode m_Item = pick(m_Service, SERVICE_FIELDS);
			ObjectNode m_Merchant = m_Store.find("merchants", m_Service.path("BusinessID").getIntValue());
			m_Item.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
			m_Item.put("BusinessLogo", m_Merchant == null ? "" : m_Merchant.path("BusinessLogo").asText());
			m_Item.put("Sort", m_Service.path("Sort").getIntValue());
			m_Item.put("range", Double.isNaN(m_Lng) || Double.isNaN(m_Lat) ? 0
					: Math.round(distance(m_Lat, m_Lng, m_Service.path("LatY").getDoubleValue(), m_Service.path("LngX").getDoubleValue()) * 10) / 10.0);
			m_Result.add(m_Item);
		}
		int m_Order = optInt(p_Params, "order", 1);
		Comparator<ObjectNode> m_Comparator;
		switch (m_Order) {
		case 1:
			m_Comparator = byInt("Sort");
			break;
		case 2:
			m_Comparator = byInt("SalesCount").reversed();
			break;
		case 3:
			m_Comparator = Comparator.comparingDouble(s -> number(s.path("CurrentPrice")) / Math.max(0.01, number(s.path("OriginalPrice"))));
			break;
		default:
			throw new ApiError(CODE_BAD_PARAM, "排序方式不正确：" + m_Order);
		}
		Collections.sort(m_Result, m_Comparator);
		for (ObjectNode m_Item : m_Result) {
			m_Item.remove("Sort");
		}
		return page(m_Result, p_Params);
	}

	/** 商家分类: the categories of a type (categorytype) under parentid, as a JSON array. */
	public Object GetBusinessCategoryByParentID(Map<String, String> p_Params) {
		final int m_Parent = needInt(p_Params, "parentid");
		final int m_Type = needInt(p_Params, "categorytype");
		List<ObjectNode> m_List = filter(m_Store.table("businessCategories"),
				c -> c.path("ParentID").getIntValue() == m_Parent && c.path("CategoryType").getIntValue() == m_Type);
		Collections.sort(m_List, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Category : m_List) {
			m_Result.add(pick(m_Category, "ID", "CategoryName", "ParentID", "CategoryIco"));
		}
		return m_Result;
	}

	private static double parse(String p_Value) {
		try {
			return Double.parseDouble(p_Value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km. */
	private static double distance(double p_Lat1, double p_Lng1, double p_Lat2, double p_Lng2) {
		double m_DLat = Math.toRadians(p_Lat2 - p_Lat1);
		double m_DLng = Math.toRadians(p_Lng2 - p_Lng1);
		double m_A = Math.sin(m_DLat / 2) * Math.sin(m_DLat / 2) + Math.cos(Math.toRadians(p_Lat1))
				* Math.cos(Math.toRadians(p_Lat2)) * Math.sin(m_DLng / 2) * Math.sin(m_DLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(m_A), Math.sqrt(1 - m_A));
	}

	/** 商家分类 of a categorytype (EnumMerchantType), as the app's CategoryModels with children ("全部" first). */
	public Object GetBusinessCategory(Map<String, String> p_Params) {
		final int m_Type = needInt(p_Params, "categorytype");
		return IProductBaseDataApi.categoryTree(filter(m_Store.table("businessCategories"), c -> c.path("CategoryType").getIntValue() == m_Type));
	}

	/** A-Z 索引: the merchants of a businesstype (in the city, where they have one) as SortModels {ID, Name}. */
	public Object GetBusinessLetterIndex(Map<String, String> p_Params) {
		final int m_Type = needInt(p_Params, "businesstype");
		final String m_City = opt(p_Params, "cityname");
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Merchant : filter(m_Store.table("merchants"), m -> m.path("BusinessType").getIntValue() == m_Type
				&& (!m.has("CityName") || sameCity(m.path("CityName").asText(), m_City)))) {
			ObjectNode m_Item = m_Result.addObject();
			m_Item.put("ID", m_Merchant.path("ID").getIntValue());
			m_Item.put("Name", m_Merchant.path("BusinessName").asText());
		}
		return m_Result;
	}

	/** 1 默认 (Sort), 2 热门 (most sold of its products and services first), 3 折扣 (lowest Rebate first). */
	private Comparator<ObjectNode> merchantOrder(int p_Order) {
		switch (p_Order) {
		case 1:
			return byInt("Sort");
		case 2:
			return Comparator.comparingInt((ObjectNode m) -> sales(m.path("ID").getIntValue())).reversed();
		case 3:
			return byDouble("Rebate");
		default:
			throw new ApiError(CODE_BAD_PARAM, "排序方式不正确：" + p_Order);
		}
	}

	private int sales(int p_BusinessId) {
		int m_Sales = 0;
		for (String m_Table : new String[] { "products", "services" }) {
			for (ObjectNode m_Node : m_Store.table(m_Table)) {
				if (m_Node.path("BusinessID").getIntValue() == p_BusinessId) {
					m_Sales += m_Node.path("SalesCount").getIntValue();
				}
			}
		}
		return m_Sales;
	}

	/** 商家联系方式: businessid -> BusinessContactModels {ID, QQ, Tel} (table businessContacts, ID = the merchant's ID). */
	public Object GetBusinessContactInfo(Map<String, String> p_Params) {
		ObjectNode m_Contact = m_Store.find("businessContacts", needInt(p_Params, "businessid"));
		if (m_Contact == null) {
			throw new ApiError(CODE_REFUSED, "商家不存在");
		}
		return pick(m_Contact, "ID", "QQ", "Tel");
	}

	/** Whether a record's category is p_Wanted or one of its sub-categories. */
	private boolean inCategory(int p_Have, int p_Wanted) {
		ObjectNode m_Category = m_Store.find("businessCategories", p_Have);
		return p_Have == p_Wanted || (m_Category != null && m_Category.path("ParentID").getIntValue() == p_Wanted);
	}
}
