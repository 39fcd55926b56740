/*
 * Holds one message or comment entry as bound from JSON. It records the author's ID, name and head
 * portrait, the text, the relative time, a reply and the replied-to name, plus a nested comment
 * list kept as a string. IsComment tells whether the entry is a comment, and RelationID links it
 * to the record it belongs to. Being Serializable lets an instance travel whole through Java
 * serialization.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD) 
public class CommentModels implements Serializable {

	/**
	 * 留言ID
	 */
	@JsonProperty("ID")
	private int ID;
	
	/**
	 * 是否为评论
	 */
	@JsonProperty("IsComment")
	private boolean IsComment;
	
	/**
	 * 关联ID
	 */
	@JsonProperty("RelationID")
	private int RelationID;
	
	/**
	 * 客户ID
	 */
	@JsonProperty("CustomerID")
	private int CustomerID;
	
	/**
	 * 客户名称
	 */
	@JsonProperty("CustomerName")
	private String CustomerName;
	
	/**
	 * 客户头像
	 */
	@JsonProperty("CustomerHeadPortrait")
	private String CustomerHeadPortrait;
	
	/**
	 * 留言内容
	 */
	@JsonProperty("LeaveContent")
	private String LeaveContent;
	
	/**
	 * 距离发布时间
	 */
	@JsonProperty("DistanceTime")
	private String DistanceTime;
	
	/**
	 * 回复内容
	 */
	@JsonProperty("ReplyContent")
	private String ReplyContent;
	
	/**
	 * 被回复客户名称
	 */
	@JsonProperty("UpCustomerName")
	private String UpCustomerName;
	
	/**
	 * 评论列表
	 */
	@JsonProperty("CommentList")
	private String CommentList;
	
	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}
	
	/**
	 * Uses get rather than is for the boolean. Jackson still binds the "IsComment" key through the
	 * field, and the value is false when the key is missing.
	 */
	public boolean getIsComment() {
		return IsComment;
	}

	public void setIsComment(boolean isComment) {
		IsComment = isComment;
	}
	
	/**
	 * RelationID and CustomerID are ints, so an absent key leaves them at 0.
	 */
	public int getRelationID() {
		return RelationID;
	}

	public void setRelationID(int relationID) {
		RelationID = relationID;
	}
	
	public int getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}
	
	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	
	public String getCustomerHeadPortrait() {
		return CustomerHeadPortrait;
	}

	public void setCustomerHeadPortrait(String headPortrait) {
		CustomerHeadPortrait = headPortrait;
	}
	
	public String getLeaveContent() {
		return LeaveContent;
	}

	public void setLeaveContent(String leaveContent) {
		LeaveContent = leaveContent;
	}
	
	/**
	 * DistanceTime is stored and returned as given; this class computes no elapsed time.
	 */
	public String getDistanceTime() {
		return DistanceTime;
	}

	public void setDistanceTime(String distanceTime) {
		DistanceTime = distanceTime;
	}
	
	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	
	public String getUpCustomerName() {
		return UpCustomerName;
	}

	public void setUpCustomerName(String upCustomerName) {
		this.UpCustomerName = upCustomerName;
	}
	
	/**
	 * CommentList is a String, not a list, so nested comments stay as raw text here until a caller
	 * decodes them.
	 */
	public String getCommentList() {
		return CommentList;
	}

	public void setCommentList(String commentList) {
		CommentList = commentList;
	}
	
}
