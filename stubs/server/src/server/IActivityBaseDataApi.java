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
}
