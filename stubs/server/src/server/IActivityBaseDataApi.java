// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's activity (活动) interface: circles, activities, their approves (点赞) and comments.
 */
public class IActivityBaseDataApi extends Api {

	public IActivityBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** The comments of an activity (the online service board reads activity 22), newest first, as CommentModels. */
	public Object GetActivityCommentListByActivityID(Map<String, String> p_Params) {
		final int m_ActivityId = needInt(p_Params, "activityid");
		if (m_Store.find("activities", m_ActivityId) == null) {
			throw new ApiError(CODE_BAD_PARAM, "活动不存在");
		}
		List<ObjectNode> m_List = filter(m_Store.table("comments"), c -> c.path("RelationID").getIntValue() == m_ActivityId
				&& c.path("BusinessType").getIntValue() == 1 && c.path("CommentID").getIntValue() == 0);
		Collections.sort(m_List, byInt("ID"));
		Collections.reverse(m_List);
		ICommentBaseDataApi m_Comments = new ICommentBaseDataApi(m_Store);
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Comment : m_List) {
			m_Result.add(m_Comments.model(m_Comment));
		}
		return page(m_Result, p_Params);
	}

	/** 圈子 of a city (and district), recommended ones only with isrecommend=1, by Sort, as ActivityCircleModels. */
	public Object GetActivityCircleList(Map<String, String> p_Params) {
		final String m_City = opt(p_Params, "cityname");
		final String m_District = opt(p_Params, "districtname");
		final boolean m_Recommend = opt(p_Params, "isrecommend").equals("1");
		List<ObjectNode> m_List = filter(m_Store.table("activityCircles"), c -> sameCity(c.path("CityName").asText(), m_City)
				&& inDistrict(c.path("DistrictName").asText(), m_District) && (!m_Recommend || c.path("IsRecommend").asBoolean()));
		Collections.sort(m_List, byInt("Sort"));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Circle : m_List) {
			m_Result.add(pick(m_Circle, "ID", "CircleName", "CirclePic"));
		}
		return page(m_Result, p_Params);
	}

	/** 活动 of a circle (circleid) or of all circles, in a city (and district), newest first, as ActivityModels. */
	public Object GetActivityList(Map<String, String> p_Params) {
		final int m_CircleId = optInt(p_Params, "circleid", 0);
		if (m_CircleId != 0 && m_Store.find("activityCircles", m_CircleId) == null) {
			throw new ApiError(CODE_BAD_PARAM, "圈子不存在");
		}
		final String m_City = opt(p_Params, "cityname");
		final String m_District = opt(p_Params, "districtname");
		String m_Customer = opt(p_Params, "customerid");
		List<ObjectNode> m_List = filter(m_Store.table("activities"), a -> !a.path("IsConsult").asBoolean()
				&& (m_CircleId == 0 || a.path("CircleID").getIntValue() == m_CircleId)
				&& sameCity(a.path("CityName").asText(), m_City) && inDistrict(a.path("DistrictName").asText(), m_District));
		Collections.sort(m_List, (a, b) -> b.path("AddTime").asText().compareTo(a.path("AddTime").asText()));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Activity : m_List) {
			m_Result.add(model(m_Activity, m_Customer));
		}
		return page(m_Result, p_Params);
	}

	/** One 活动 as ActivityModels, with the customer's (id or device guid) approve state. */
	public Object GetActivityInfoByID(Map<String, String> p_Params) {
		return model(activity(p_Params), opt(p_Params, "customerid"));
	}

	/** 点赞 or takes it back for the customer (id or device guid); the new approve count as text. */
	public Object AddOrCancelApprove(Map<String, String> p_Params) {
		ObjectNode m_Activity = activity(p_Params);
		String m_Customer = need(p_Params, "customerid");
		List<ObjectNode> m_Mine = approves(m_Activity, m_Customer);
		if (m_Mine.isEmpty()) {
			ObjectNode m_Approve = Store.MAPPER.createObjectNode();
			m_Approve.put("ActivityID", m_Activity.path("ID").getIntValue());
			m_Approve.put("CustomerID", m_Customer);
			m_Store.insert("approves", m_Approve);
			m_Message = "点赞成功";
		} else {
			m_Store.table("approves").removeAll(m_Mine);
			m_Message = "已取消点赞";
		}
		return String.valueOf(approves(m_Activity, null).size());
	}

	private ObjectNode activity(Map<String, String> p_Params) {
		ObjectNode m_Activity = m_Store.find("activities", needInt(p_Params, "id"));
		if (m_Activity == null) {
			throw new ApiError(CODE_BAD_PARAM, "活动不存在");
		}
		return m_Activity;
	}

	/** The approves of an activity, those of one customer when p_Customer is given. */
	private List<ObjectNode> approves(final ObjectNode p_Activity, final String p_Customer) {
		return filter(m_Store.table("approves"), a -> a.path("ActivityID").getIntValue() == p_Activity.path("ID").getIntValue()
				&& (p_Customer == null || a.path("CustomerID").asText().equals(p_Customer)));
	}

	private ObjectNode model(ObjectNode p_Activity, String p_Customer) {
		ObjectNode m_Item = pick(p_Activity, "ID", "Subject", "BusinessID", "ActivityPic", "BeginDate", "EndDate", "Address",
				"AddressDetail", "Content", "AddTime", "Summary", "Province", "City", "District");
		ObjectNode m_Merchant = m_Store.find("merchants", p_Activity.path("BusinessID").getIntValue());
		m_Item.put("BusinessName", m_Merchant == null ? "" : m_Merchant.path("BusinessName").asText());
		m_Item.put("BusinessLogo", m_Merchant == null ? "" : m_Merchant.path("BusinessLogo").asText());
		m_Item.put("ApproveCount", String.valueOf(approves(p_Activity, null).size()));
		m_Item.put("IsApprove", String.valueOf(!p_Customer.equals("") && !approves(p_Activity, p_Customer).isEmpty()));
		final int m_Id = p_Activity.path("ID").getIntValue();
		m_Item.put("ReviewsCount", String.valueOf(filter(m_Store.table("comments"),
				c -> c.path("RelationID").getIntValue() == m_Id && c.path("BusinessType").getIntValue() == 1).size()));
		return m_Item;
	}

	/** An empty wanted district (the whole city) or an empty own district matches all. */
	private static boolean inDistrict(String p_Have, String p_Want) {
		return p_Want.equals("") || p_Have.equals("") || p_Have.equals(p_Want);
	}
}
