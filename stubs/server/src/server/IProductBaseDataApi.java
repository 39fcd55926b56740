// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's product interface: products and their categories.
 */
public class IProductBaseDataApi extends Api {

	/** Fields of the app's MerchantProductModels. */
	static final String[] PRODUCT_FIELDS = { "ID", "ProductName", "ProductPhoto", "ProductPrice", "ProductFlag",
			"MarketPriceStr", "CountryNameStr" };

	public IProductBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** 商品列表: category (0 = all, a parent takes its children), keyword, special flags, order 1 默认 / 2 热门 / 3 折扣. */
	public Object GetProductListByPage(Map<String, String> p_Params) {
		final int m_Category = optInt(p_Params, "category", 0);
		final String m_Keyword = opt(p_Params, "keyword");
		final boolean m_Special = opt(p_Params, "isspecial").equals("1");
		final boolean m_SpecialRecommend = opt(p_Params, "isspecialrecommend").equals("1");
		List<ObjectNode> m_List = filter(m_Store.table("products"), p -> inCategory(p, m_Category)
				&& p.path("ProductName").asText().contains(m_Keyword)
				&& (!m_Special || p.path("IsSpecial").asBoolean())
				&& (!m_SpecialRecommend || p.path("IsSpecialRecommend").asBoolean()));
		Collections.sort(m_List, order(optInt(p_Params, "order", 1)));
		return page(products(m_List), p_Params);
	}

	/** 首页分类商品: the top categories (paged) each with its products as a JSON string; menu=1 adds the menu as ID 0. */
	public Object GetCategoryAndProductListByPage(Map<String, String> p_Params) {
		List<ObjectNode> m_Tops = filter(m_Store.table("productCategories"), c -> c.path("ParentID").getIntValue() == 0);
		Collections.sort(m_Tops, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		if (opt(p_Params, "menu").equals("1")) {
			List<ObjectNode> m_Menu = new ArrayList<ObjectNode>();
			for (ObjectNode m_Category : m_Tops) {
				m_Menu.add(pick(m_Category, "ID", "CategoryName", "Sort", "IsDelete", "Enable"));
			}
			ObjectNode m_MenuItem = m_Result.addObject();
			m_MenuItem.put("ID", 0);
			m_MenuItem.put("CategoryName", text(array(m_Menu)));
		}
		List<ObjectNode> m_WithProducts = filter(m_Tops, c -> !productsOf(c.path("ID").getIntValue()).isEmpty());
		int m_Index = optInt(p_Params, "pageindex", 1);
		int m_Size = optInt(p_Params, "pagesize", 10);
		for (int i = (m_Index - 1) * m_Size; i >= 0 && i < Math.min(m_WithProducts.size(), m_Index * m_Size); i++) {
			ObjectNode m_Category = m_WithProducts.get(i);
			List<ObjectNode> m_Products = productsOf(m_Category.path("ID").getIntValue());
			ObjectNode m_Item = pick(m_Category, "ID", "CategoryName", "Sort", "IsDelete", "Enable");
			m_Item.put("Product", text(array(products(m_Products.subList(0, Math.min(6, m_Products.size()))))));
			m_Result.add(m_Item);
		}
		return m_Result;
	}

	private List<ObjectNode> productsOf(int p_Category) {
		List<ObjectNode> m_List = filter(m_Store.table("products"), p -> inCategory(p, p_Category));
		Collections.sort(m_List, byInt("Sort"));
		return m_List;
	}

	/** Whether the product is in the category or one of its sub-categories (0 = any). */
	boolean inCategory(JsonNode p_Product, int p_Category) {
		if (p_Category == 0) {
			return true;
		}
		int m_Id = p_Product.path("CategoryID").getIntValue();
		while (m_Id != 0) {
			if (m_Id == p_Category) {
				return true;
			}
			ObjectNode m_Category = m_Store.find("productCategories", m_Id);
			m_Id = m_Category == null ? 0 : m_Category.path("ParentID").getIntValue();
		}
		return false;
	}

	static Comparator<ObjectNode> order(int p_Order) {
		switch (p_Order) {
		case 1:
			return byInt("Sort");
		case 2:
			return byInt("SalesCount").reversed();
		case 3:
			return Comparator.comparingDouble(p -> number(p.path("ProductPrice")) / Math.max(0.01, number(p.path("MarketPriceStr"))));
		default:
			throw new ApiError(CODE_BAD_PARAM, "排序方式不正确：" + p_Order);
		}
	}

	static List<ObjectNode> products(List<ObjectNode> p_List) {
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Product : p_List) {
			m_Result.add(pick(m_Product, PRODUCT_FIELDS));
		}
		return m_Result;
	}

	/** 商品分类: the top categories, each with children = JSON of "全部" (its own ID) and its sub-categories. */
	public Object GetProductCategory(Map<String, String> p_Params) {
		return categoryTree(m_Store.table("productCategories"));
	}

	/**
	 * Top categories (ParentID 0) of p_Categories by Sort as the app's CategoryModels; children starts with "全部"
	 * whose ID and ParentID are the category's own, as ExpandTabBindData takes a child that points to itself.
	 */
	static ArrayNode categoryTree(List<ObjectNode> p_Categories) {
		List<ObjectNode> m_Tops = filter(p_Categories, c -> c.path("ParentID").getIntValue() == 0);
		Collections.sort(m_Tops, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Top : m_Tops) {
			final int m_Id = m_Top.path("ID").getIntValue();
			ArrayNode m_Children = Store.MAPPER.createArrayNode();
			ObjectNode m_All = m_Children.addObject();
			m_All.put("ID", m_Id);
			m_All.put("CategoryName", "全部");
			m_All.put("ParentID", m_Id);
			List<ObjectNode> m_Subs = filter(p_Categories, c -> c.path("ParentID").getIntValue() == m_Id);
			Collections.sort(m_Subs, byInt("Sort"));
			for (ObjectNode m_Sub : m_Subs) {
				m_Children.add(pick(m_Sub, "ID", "CategoryName", "ParentID", "CategoryIco"));
			}
			ObjectNode m_Item = pick(m_Top, "ID", "CategoryName", "ParentID", "CategoryIco");
			m_Item.put("children", text(m_Children));
			m_Result.add(m_Item);
		}
		return m_Result;
	}

	/** 积分商城专区: pointAreas by Sort, paged. */
	public Object GetPointsAreaListByPage(Map<String, String> p_Params) {
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (ObjectNode m_Area : m_Store.table("pointAreas")) {
			m_List.add(pick(m_Area, "ID", "AreaName", "AreaPic", "Sort"));
		}
		Collections.sort(m_List, byInt("Sort"));
		return page(m_List, p_Params);
	}

	/** 专区商品: the products of zone id (pointAreaProducts) with their least points, by Sort, paged. */
	public Object GetRelationProductListByPage(Map<String, String> p_Params) {
		final int m_AreaId = needInt(p_Params, "id");
		if (m_Store.find("pointAreas", m_AreaId) == null) {
			throw new ApiError(CODE_REFUSED, "专区不存在");
		}
		List<ObjectNode> m_Relations = filter(m_Store.table("pointAreaProducts"), r -> r.path("AreaID").getIntValue() == m_AreaId);
		Collections.sort(m_Relations, byInt("Sort"));
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (ObjectNode m_Relation : m_Relations) {
			ObjectNode m_Product = m_Store.find("products", m_Relation.path("ProductID").getIntValue());
			if (m_Product != null) {
				ObjectNode m_Item = pick(m_Relation, "ID", "ProductID", "MinNeedIntegral");
				m_Item.put("ProductName", m_Product.path("ProductName").asText());
				m_Item.put("ProductPhoto", m_Product.path("ProductPhoto").asText());
				m_List.add(m_Item);
			}
		}
		return page(m_List, p_Params);
	}
}
