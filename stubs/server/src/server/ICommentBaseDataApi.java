// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's comment (评论) interface. A comment record holds RelationID and BusinessType
 * (1 活动 -> activities, 2 商品 -> products, 3 资讯 -> articles), CustomerID, LeaveContent, AddTime, CommentID (the top comment of
 * its thread, 0 for a top comment) and ReplyID (the comment it answers, 0 for a top comment).
 */
public class ICommentBaseDataApi extends Api {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public ICommentBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** Top comments of a relation, newest first, each with its first replysize replies as CommentList. */
	public Object GetCommentListByIDAndType(Map<String, String> p_Params) {
		final int m_RelationId = needInt(p_Params, "relationid");
		final int m_Type = needInt(p_Params, "businesstype");
		relation(m_Type, m_RelationId);
		int m_ReplySize = optInt(p_Params, "replysize", 6);
		List<ObjectNode> m_Top = filter(m_Store.table("comments"), c -> c.path("RelationID").getIntValue() == m_RelationId
				&& c.path("BusinessType").getIntValue() == m_Type && c.path("CommentID").getIntValue() == 0);
		Collections.sort(m_Top, byInt("ID"));
		Collections.reverse(m_Top);
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Comment : m_Top) {
			ObjectNode m_Item = model(m_Comment);
			List<ObjectNode> m_Replies = replies(m_Comment.path("ID").getIntValue());
			m_Item.put("CommentList", text(array(m_Replies.subList(0, Math.min(m_ReplySize, m_Replies.size())))));
			m_Result.add(m_Item);
		}
		return page(m_Result, p_Params);
	}

	/** The replies of a top comment, oldest first. */
	public Object GetReplyListByCommentID(Map<String, String> p_Params) {
		int m_CommentId = needInt(p_Params, "commentid");
		if (m_Store.find("comments", m_CommentId) == null) {
			throw new ApiError(CODE_BAD_PARAM, "评论不存在");
		}
		return page(replies(m_CommentId), p_Params);
	}

	/** A new top comment (commentid 0) or a reply to comment commentid; a reply tells the answered customer. */
	public Object AddComment(Map<String, String> p_Params) {
		int m_RelationId = needInt(p_Params, "relationid");
		int m_Type = needInt(p_Params, "businesstype");
		ObjectNode m_Relation = relation(m_Type, m_RelationId);
		int m_CustomerId = needInt(p_Params, "customerid");
		ObjectNode m_Customer = m_Store.customer(m_CustomerId);
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "请先登录");
		}
		String m_Content = opt(p_Params, "content");
		if (m_Content.equals("")) {
			throw new ApiError(CODE_BAD_PARAM, "评论内容不能为空");
		}
		if (m_Content.length() > 500) {
			throw new ApiError(CODE_BAD_PARAM, "评论内容不能超过500字");
		}
		int m_ReplyId = optInt(p_Params, "commentid", 0);
		ObjectNode m_Answered = null;
		if (m_ReplyId != 0) {
			m_Answered = m_Store.find("comments", m_ReplyId);
			if (m_Answered == null || m_Answered.path("RelationID").getIntValue() != m_RelationId
					|| m_Answered.path("BusinessType").getIntValue() != m_Type) {
				throw new ApiError(CODE_BAD_PARAM, "回复的评论不存在");
			}
		}
		ObjectNode m_Comment = Store.MAPPER.createObjectNode();
		m_Comment.put("RelationID", m_RelationId);
		m_Comment.put("BusinessType", m_Type);
		m_Comment.put("CustomerID", m_CustomerId);
		m_Comment.put("LeaveContent", m_Content);
		m_Comment.put("AddTime", LocalDateTime.now().format(TIME));
		m_Comment.put("CommentID", m_Answered == null ? 0 : root(m_Answered));
		m_Comment.put("ReplyID", m_ReplyId);
		m_Store.insert("comments", m_Comment);
		if (m_Answered != null && m_Answered.path("CustomerID").getIntValue() != m_CustomerId) {
			ObjectNode m_Notice = Store.MAPPER.createObjectNode();
			m_Notice.put("CustomerID", m_Answered.path("CustomerID").getIntValue());
			m_Notice.put("MessageType", 2);
			m_Notice.put("BelongID", m_Comment.path("ID").getIntValue());
			m_Notice.put("IsRead", false);
			m_Notice.put("Title", m_Relation.has("Subject") ? m_Relation.path("Subject").asText() : m_Relation.path("ProductName").asText());
			m_Notice.put("ActivityID", m_Type == 1 ? m_RelationId : 0);
			m_Notice.put("NickName", m_Customer.path("NickName").asText());
			m_Notice.put("HeadPortrait", m_Customer.path("HeadPortrait").asText());
			m_Notice.put("CommentContent", m_Answered.path("LeaveContent").asText());
			m_Notice.put("Content", m_Content);
			m_Notice.put("AddTime", m_Comment.path("AddTime").asText());
			m_Store.insert("messages", m_Notice);
		}
		m_Message = "发布成功";
		return m_Comment.path("ID").getIntValue();
	}

	/** The commented record (活动 or 资讯), or a refusal. */
	private ObjectNode relation(int p_Type, int p_Id) {
		if (p_Type < 1 || p_Type > 3) {
			throw new ApiError(CODE_BAD_PARAM, "评论类型不正确");
		}
		ObjectNode m_Node = m_Store.find(new String[] { "activities", "products", "articles" }[p_Type - 1], p_Id);
		if (m_Node == null) {
			throw new ApiError(CODE_BAD_PARAM, new String[] { "活动不存在", "商品不存在", "资讯不存在" }[p_Type - 1]);
		}
		return m_Node;
	}

	private static int root(ObjectNode p_Comment) {
		int m_Root = p_Comment.path("CommentID").getIntValue();
		return m_Root == 0 ? p_Comment.path("ID").getIntValue() : m_Root;
	}

	/** The thread of a top comment as CommentModels, oldest first. */
	private List<ObjectNode> replies(final int p_CommentId) {
		List<ObjectNode> m_List = filter(m_Store.table("comments"), c -> c.path("CommentID").getIntValue() == p_CommentId);
		Collections.sort(m_List, byInt("ID"));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Reply : m_List) {
			m_Result.add(model(m_Reply));
		}
		return m_Result;
	}

	/** A comment as CommentModels: IsComment is true unless it answers another reply (UpCustomerName). */
	ObjectNode model(ObjectNode p_Comment) {
		ObjectNode m_Item = pick(p_Comment, "ID", "RelationID", "CustomerID", "LeaveContent");
		ObjectNode m_Customer = m_Store.customer(p_Comment.path("CustomerID").getIntValue());
		m_Item.put("CustomerName", m_Customer == null ? "" : m_Customer.path("NickName").asText());
		m_Item.put("CustomerHeadPortrait", m_Customer == null ? "" : m_Customer.path("HeadPortrait").asText());
		m_Item.put("DistanceTime", distance(p_Comment.path("AddTime").asText()));
		ObjectNode m_Answered = m_Store.find("comments", p_Comment.path("ReplyID").getIntValue());
		boolean m_ToReply = m_Answered != null && m_Answered.path("CommentID").getIntValue() != 0;
		m_Item.put("IsComment", !m_ToReply);
		if (m_ToReply) {
			ObjectNode m_Up = m_Store.customer(m_Answered.path("CustomerID").getIntValue());
			m_Item.put("UpCustomerName", m_Up == null ? "" : m_Up.path("NickName").asText());
			m_Item.put("ReplyContent", m_Answered.path("LeaveContent").asText());
		}
		return m_Item;
	}

	/** 刚刚, N分钟前, N小时前, N天前, or the date. */
	static String distance(String p_Time) {
		LocalDateTime m_Time = LocalDateTime.parse(p_Time, TIME);
		long m_Minutes = Duration.between(m_Time, LocalDateTime.now()).toMinutes();
		if (m_Minutes < 1) {
			return "刚刚";
		} else if (m_Minutes < 60) {
			return m_Minutes + "分钟前";
		} else if (m_Minutes < 60 * 24) {
			return (m_Minutes / 60) + "小时前";
		} else if (m_Minutes < 60 * 24 * 30) {
			return (m_Minutes / 60 / 24) + "天前";
		}
		return p_Time.substring(0, 10);
	}
}
