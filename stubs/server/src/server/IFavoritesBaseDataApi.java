// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's favourites interface. Table "favorites": CustomerID, FavoritesType (1 商品, 2 圈子),
 * FavoritesID (the product or circle ID), AddTime.
 */
public class IFavoritesBaseDataApi extends Api {

	public IFavoritesBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** Whether the customer has the item among the favourites of the type: "true" / "false". */
	public Object IsFavorites(Map<String, String> p_Params) {
		return String.valueOf(!favorites(p_Params).isEmpty());
	}

	/** Adds the item to the customer's favourites, or takes it out when it is there already. */
	public Object AddOrCancelFavorites(Map<String, String> p_Params) {
		List<ObjectNode> m_Found = favorites(p_Params);
		int m_Type = needInt(p_Params, "favoritestype");
		int m_Id = needInt(p_Params, "favoritesid");
		if (!m_Found.isEmpty()) {
			m_Store.table("favorites").removeAll(m_Found);
			m_Message = "取消收藏成功";
			return "0";
		}
		if (m_Type == 1 && m_Store.find("products", m_Id) == null) {
			throw new ApiError(CODE_REFUSED, "商品不存在");
		}
		ObjectNode m_Favorite = Store.MAPPER.createObjectNode();
		m_Favorite.put("CustomerID", needInt(p_Params, "customerid"));
		m_Favorite.put("FavoritesType", m_Type);
		m_Favorite.put("FavoritesID", m_Id);
		m_Favorite.put("AddTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		m_Store.insert("favorites", m_Favorite);
		m_Message = "添加收藏成功";
		return "1";
	}

	/** The customer's favourite records of the type and item (checked: customer, type 1 or 2). */
	private List<ObjectNode> favorites(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		final int m_Type = needInt(p_Params, "favoritestype");
		final int m_Id = needInt(p_Params, "favoritesid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		if (m_Type != 1 && m_Type != 2) {
			throw new ApiError(CODE_BAD_PARAM, "收藏类型不正确：" + m_Type);
		}
		return filter(m_Store.table("favorites"), f -> f.path("CustomerID").getIntValue() == m_CustomerId
				&& f.path("FavoritesType").getIntValue() == m_Type && f.path("FavoritesID").getIntValue() == m_Id);
	}

	/** 收藏的商品: the customer's product favourites (type 1), newest first, as the app's MerchantProductModels, paged. */
	public Object GetFavoritesProductList(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		List<ObjectNode> m_Favorites = filter(m_Store.table("favorites"), f -> f.path("CustomerID").getIntValue() == m_CustomerId
				&& f.path("FavoritesType").getIntValue() == 1);
		m_Favorites.sort(Comparator.comparing((ObjectNode f) -> f.path("AddTime").asText()).reversed());
		List<ObjectNode> m_Products = new ArrayList<ObjectNode>();
		for (ObjectNode m_Favorite : m_Favorites) {
			ObjectNode m_Product = m_Store.find("products", m_Favorite.path("FavoritesID").getIntValue());
			if (m_Product != null) {
				m_Products.add(m_Product);
			}
		}
		return page(IProductBaseDataApi.products(m_Products), p_Params);
	}

	/** The customer's favourite 圈子 (favoritestype 2), newest first, as ActivityCircleModels. */
	public Object GetFavoritesList(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		if (needInt(p_Params, "favoritestype") != 2) {
			throw new ApiError(CODE_BAD_PARAM, "收藏类型不正确：" + p_Params.get("favoritestype"));
		}
		List<ObjectNode> m_List = filter(m_Store.table("favorites"),
				f -> f.path("CustomerID").getIntValue() == m_CustomerId && f.path("FavoritesType").getIntValue() == 2);
		java.util.Collections.sort(m_List, (a, b) -> b.path("AddTime").asText().compareTo(a.path("AddTime").asText()));
		List<ObjectNode> m_Result = new java.util.ArrayList<ObjectNode>();
		for (ObjectNode m_Favorite : m_List) {
			ObjectNode m_Circle = m_Store.find("activityCircles", m_Favorite.path("FavoritesID").getIntValue());
			if (m_Circle != null) {
				m_Result.add(pick(m_Circle, "ID", "CircleName", "CirclePic"));
			}
		}
		return page(m_Result, p_Params);
	}
}
